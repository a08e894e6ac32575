/*
 * Shows a sponsored section made of a title, a sponsor image and a web page, all named by intent
 * extras. onCreate reads EXTRA_SECTION_TITLE, EXTRA_SECTION_URL and EXTRA_SPONSORED_IMAGE and
 * places the image through AQuery. When a URL was given, openWebsite configures the WebView and
 * loads it. The static progress dialog closes when the page reports 100% progress or when the
 * shared handler fires 15 seconds after showProgress. Pressing back while the WebView has history
 * reloads the starting URL instead of stepping back one page.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.comscore.analytics.comScore;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.R;

public class SponsoredSectionActivity extends BaseFragmentActivity {

	private String title;
	private String url;
	private String sponsoredImageUrl;
	WebView webView;
	boolean navigatedBack;

	private static Dialog progressDialog;
	/**
	 * Static and shared; any message dismisses the progress dialog through hideProgress.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
		}
	};

	private Activity activity;

	/**
	 * Stores the new dialog in the static field and queues a close on the shared handler 15
	 * seconds later.
	 */
	void showProgress(AsyncTask<Void, Void, Void> load) {
		AppLog.logDebug(SponsoredSectionActivity.class.getSimpleName(), "show");
		progressDialog = AppUtils.showProgressDialog(this, load);
		handler.sendEmptyMessageDelayed(0, 15000); // automatic close in 15s
	}

	/**
	 * Enables JavaScript and DOM storage, sets wide-viewport overview mode, then loads url. Any
	 * exception is logged, and the view keeps whatever settings were applied before it.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void openWebsite(String url) {

		try {
			AppLog.logInfo(SponsoredSectionActivity.class.getSimpleName(),
					"opening website=" + url);

			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// Closes the progress dialog once the page reaches 100%; the 15-second handler
					// may already have closed it.
					if (progress == 100) {
						hideProgress();
					}
					super.onProgressChanged(view, progress);
				}
			});

			webView.setWebViewClient(new SponsoredWebViewClient(this));
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			webView.getSettings().setLightTouchEnabled(false);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.loadUrl(url);
			webView.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			AppLog.logErrorWithThrowable(
					SponsoredSectionActivity.class.getSimpleName(),
					"Error loading webview", e);
		}

	}

	static void hideProgress() {
		AppLog.logDebug(SponsoredSectionActivity.class.getSimpleName(), "close");
		AppUtils.dismissProgressDialog(progressDialog);
	}

	@Override
	protected String[] getTrackingIds() {
		// No tracking ids are supplied for this section.
		return null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_section_webview);
		activity = this;

		// EXTRA_SECTION_TITLE is required because it is uppercased below; the URL and image extras
		// may be absent.
		title = getIntent().getStringExtra("EXTRA_SECTION_TITLE");
		url = getIntent().getStringExtra("EXTRA_SECTION_URL");
		sponsoredImageUrl = getIntent().getStringExtra("EXTRA_SPONSORED_IMAGE");

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.ab_custom_text);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);

		final AQuery aq = new AQuery(this);
		aq.id(R.id.sponsored_image).image(sponsoredImageUrl).visible();

		TextView myTextView = (TextView) findViewById(R.id.mytext);
		myTextView.setText(title.toUpperCase());

		Typeface customFont = Typeface.createFromAsset(getAssets(),
				"fonts/gothamMedium.ttf");
		myTextView.setTypeface(customFont);

		webView = (WebView) findViewById(R.id.content_web);
		// Long presses only log the hit-test extra and type. Returning false leaves the event
		// unconsumed, so the WebView still handles it.
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {

				WebView webView = (WebView) view;
				WebView.HitTestResult htr = webView.getHitTestResult();
				AppLog.logInfo(SponsoredSectionActivity.class.getSimpleName(),
						"getExtra = " + htr.getExtra() + "\t\t Type="
								+ htr.getType());
				return false;
			}
		});

		// Without a URL the WebView is never loaded and has no history, so the back key falls
		// through to the default handling.
		if (url != null) {
			openWebsite(url);
		} 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with history does not call goBack: it reloads the starting url and sets
		// navigatedBack. Otherwise the default back handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.loadUrl(url);
			navigatedBack = true;
			webView.setVisibility(View.VISIBLE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}

	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
	}
}
