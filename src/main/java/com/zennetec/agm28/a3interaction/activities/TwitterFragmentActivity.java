/*
 * Shows a program's social timelines in tabs, with a compose action and an optional banner ad.
 * onCreate reads the ProgramADTO from EXTRA_PROGRAM, puts its uppercased name in the action bar,
 * builds the hashtags list, and connects TwitterPagerAdapter to the ViewPager and tab indicator.
 * Composing passes the current tab's title to TwitterApi.checkPostToTwitter. The banner is set up
 * and then loaded with the program's Android advertising value. The footer is hidden when that
 * value is missing or the ad fails to load.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.comscore.analytics.comScore;
import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.twitter.TwitterApi;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TwitterFragmentActivity extends BaseFragmentActivity {

	// ad server account ids (placeholders)
	private static final int AD_SITE_ID = 0;
	private static final int AD_FORMAT_ID = 0;

	public ProgramADTO program;
	ViewPager viewPager;
	FragmentStatePagerAdapter pagerAdapter;
	/**
	 * Starts as an empty mutable list. loadHashtags either replaces it with a fixed-size list from
	 * Arrays.asList or adds one default entry to it.
	 */
	List<String> hashtags = new ArrayList<String>();
	/**
	 * Replaced on every compose action.
	 */
	public TwitterApi shareHelper;
	/**
	 * Created on the main thread in onCreate, so runnables posted to it run on that thread.
	 */
	Handler handler;

	private SASBannerView bannerView;
	RelativeLayout footer;

	private SASAdView.AdResponseHandler adResponseHandler;

	/**
	 * Parses the comma-separated hashtag field. For example, " #a, #b,,#c" loses its whitespace to
	 * become "#a,#b,,#c", runs of commas collapse to give "#a,#b,#c", and split yields three
	 * entries. split drops trailing commas, but a leading comma yields an empty first entry, and
	 * an empty field yields one empty entry.
	 */
	private void loadHashtags() {
		if (program.getHashtag() != null) {
			String msgString = program.getHashtag().replaceAll("\\s+","");
			msgString = msgString.replaceAll(",,+", ",");
			String[] hashtagsTemp = msgString.split(",");
			hashtags = Arrays.asList(hashtagsTemp);

		} else {
			// With no hashtag field, the list holds only the share_twitter string.
			String programHashtag = getString(R.string.share_twitter);
			hashtags.add(programHashtag);
		}
	}

	private void openCompose() {
		shareHelper = new TwitterApi(TwitterFragmentActivity.this);
		// The cast requires the pager adapter's page titles to be Strings.
		shareHelper.checkPostToTwitter((String) pagerAdapter.getPageTitle(viewPager.getCurrentItem()));
	}

	@Override
	protected String[] getTrackingIds() {
		return new String[] { AppState.twitterTimelineSection,
				program.getName(), "" };
	}

	@Override
	protected void onDestroy() {
		// bannerView is still null if initBanner failed before finding it.
		if(bannerView != null)
			bannerView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_timeline_layout);
		// The program extra is required, because its name and hashtag are read below without a
		// null check.
		program = (ProgramADTO) getIntent().getSerializableExtra(
				"EXTRA_PROGRAM");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.ab_custom_text);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);

		TextView myTextView = (TextView) findViewById(R.id.mytext);
		myTextView.setText(program.getName().toUpperCase());

		loadHashtags();

		pagerAdapter = new TwitterPagerAdapter(this, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		
		this.footer = (RelativeLayout) findViewById(R.id.content_footer);

		handler = new Handler();	
		// The banner and its response handler must exist before loadBannerAd requests the ad.
		initBanner();
		loadBannerAd();

	}
	
	private void initBanner(){
		
		try{
			this.bannerView = (SASBannerView)findViewById(R.id.banner_content);
			final View loaderView = new SASRotatingImageLoader(this);
			// Alpha 0x66 over black gives a partly transparent dark backdrop while the ad loads.
			loaderView.setBackgroundColor(0x66000000);
			this.bannerView.setLoaderView(loaderView);
			this.adResponseHandler = new SASAdView.AdResponseHandler() {
				@Override
				public void adLoadingCompleted(SASAdElement adElement) {
					AppLog.logInfo("Sample", "Banner loading completed");
				}
				@Override
				public void adLoadingFailed(Exception e) {
					AppLog.logInfo("Sample", "Banner loading failed: " + e.getMessage());
					// A failed load hides the whole footer; the change is posted through the
					// handler so it runs on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							footer.setVisibility(View.GONE);
						}
					});
				}
			};
		}catch(Exception e){
			AppLog.logErrorWithThrowable("PUBLI", "ERROR DE INTERSTITIAL", e);
		}		
	}

	protected void loadBannerAd() {		
		try{
			// Only a non-null, non-empty advertising value triggers a request; otherwise the
			// footer is hidden at once. Exceptions, including one from a null bannerView, are
			// logged and leave the footer visible.
			if(program.getAdvertisingAndroid() != null && !"".equals(program.getAdvertisingAndroid())){

				bannerView.loadAd(AD_SITE_ID, program.getAdvertisingAndroid(), AD_FORMAT_ID, true, "",this.adResponseHandler);
			}else{
				footer.setVisibility(View.GONE);
			}
		}catch(Exception e){
			AppLog.logErrorWithThrowable("PUBLI", "ERROR DE INTERSTITIAL", e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.twitter_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home and compose both fall through to return true; any other item goes to the base
		// class.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.menu_compose) {
			openCompose();

		} else
			return super.onOptionsItemSelected(item);
		return true;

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
