/*
 * Reads the url and an optional content from the intent and records the content in history. It
 * then loads the page into a WebView with JavaScript and DOM storage on, while a progress bar
 * follows the load. The comScore foreground state follows onResume and onPause.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.comscore.analytics.comScore;
import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.HistoryHandler;
import com.zennetec.agm28.a3interaction.R;

/**
 * Shows the page of the EXTRA_WEB_URL extra: web contents and the preroll's click-through.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseFragmentActivity {

	WebView webView;
	ProgressBar progressBar;

	@Override
	protected String[] getTrackingIds() {
		// The tracking ids are the web content type followed by an empty entry.
		return new String[] { AppState.webContentType, "" };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_web_layout);

		String url = getIntent().getStringExtra("EXTRA_WEB_URL");
		AppLog.logInfo("WebViewActivity", "opening website=" + url);

		// A web content is saved as seen like the other content screens; the click-through has none.
		BaseContentADTO content = (BaseContentADTO) getIntent().getSerializableExtra("EXTRA_CONTENT");
		if (content != null) {
			HistoryHandler.saveToHistory(content);
		}

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webView = (WebView) findViewById(R.id.content_web);
		// Settings are applied before loadUrl, so the first page already loads with them.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar follows the load and hides at 100.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}
				// After the bar is updated, the default handling still runs.
				super.onProgressChanged(view, progress);
			}
		});
		// Links open inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onEnterForeground in onResume, so comScore counts the screen as foreground
		// only while it is resumed.
		comScore.onExitForeground();
	}

	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
	}
}
