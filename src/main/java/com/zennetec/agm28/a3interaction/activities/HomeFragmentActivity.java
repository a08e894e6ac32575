/*
 * Runs the home screen. It asks ApiService for the broadcast list on every resume and receives the
 * answer through a BroadcastReceiver registered between onStart and onStop. AppUtils.filterByDate
 * splits each answer into today's programs, shown by the featured fragment, and later ones, shown
 * by the next-programs fragment inside a sliding drawer. The drawer is toggled from its handle,
 * the back key and the menu items, and it opens only when upcoming programs exist. A startup
 * interstitial ad is prepared and requested once in onCreate, and comScore is told when the screen
 * enters and leaves the foreground.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorroria.model.broadcast.BroadcastProgram;
import com.comscore.analytics.comScore;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.Analytics;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.SlidingDrawer;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.zennetec.agm28.a3interaction.services.ApiService;
import com.zennetec.agm28.a3interaction.services.ServiceAction;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentActivity extends BaseFragmentActivity {

	private ImageView nextBroadcastsIcon;
	private ImageView drawerToggle;

	SlidingDrawer drawer;
	FragmentManager fragmentManager;
	NextProgramsListFragment nextProgramsFragment;
	FeaturedProgramsListFragment featuredFragment;
	/**
	 * Holds the latest full list from ApiService; it stays null until the first answer arrives.
	 */
	List<BroadcastProgram> broadcasts = null;
	/**
	 * Today's programs as last shown. onCreate sets it to an empty list, so the receiver's first
	 * size comparison has something to compare against.
	 */
	List<BroadcastProgram> previousBroadcasts = null;
	boolean initialLoad = true;
	private static Dialog loadingDialog;
	private static Handler closeHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
		}
	};
	private SASInterstitialView interstitialView;
	SASAdView.AdResponseHandler adResponseHandler;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// EXTRA_DATA carries the full list, and each fragment gets a filtered view of it.
			broadcasts = (List<BroadcastProgram>) intent.getSerializableExtra("EXTRA_DATA");

			List<BroadcastProgram> todayBroadcast = AppUtils.filterByDate(broadcasts, true);

			// The featured cards are rebuilt only when the number of today's programs changes. For
			// example, going from 2 to 3 programs redraws them, but going from 2 to 2 keeps the
			// old cards even if the programs differ.
			if (previousBroadcasts.size() != todayBroadcast.size()) {
				featuredFragment.showPrograms(todayBroadcast);
				previousBroadcasts = todayBroadcast;
			}

			// The upcoming list is refreshed on every answer.
			nextProgramsFragment.showPrograms(AppUtils.filterByDate(broadcasts, false));

			dismissLoadingDialog();

		}
	};

	/**
	 * Builds the interstitial view with a white rotating loader, a state listener that only logs,
	 * and a load callback that only logs success or failure. Any exception is logged and
	 * swallowed. If that leaves interstitialView unset, the later load call fails inside its own
	 * try block and is logged as well.
	 */
	private void initInterstitialView() {

		try {
			// Set infos for interstitial

			AppLog.logInfo("PUBLI", "initInterstitialView");

			interstitialView = new SASInterstitialView(this);

			// Set rotating image loader
			SASRotatingImageLoader rotatingImageLoader = new SASRotatingImageLoader(this);
			rotatingImageLoader.setBackgroundColor(Color.WHITE);
			interstitialView.setLoaderView(rotatingImageLoader);

			// Add interstitial lifecycle event listener
			interstitialView.addStateChangeListener(new SASAdView.OnStateChangeListener() {
				@Override
				public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {

					switch (stateChangeEvent.getType()) {
					case 0: // the interstitial is expanded
						AppLog.logInfo("PUBLI", "Interstitial MRAID state : EXPANDED");
						break;
					case 1: // the interstitial is being shown again after expansion
						AppLog.logInfo("PUBLI", "Interstitial MRAID state : DEFAULT");
						break;
					case 2: // the interstitial is hidden
						AppLog.logInfo("PUBLI", "Interstitial MRAID state : HIDDEN");
						break;
					}
				}
			});

			// Set the ad loading callback
			adResponseHandler = new SASAdView.AdResponseHandler() {
				@Override
				public void adLoadingCompleted(SASAdElement adElement) {
					AppLog.logInfo("PUBLI", "Interstitial loading completed");
				}

				@Override
				public void adLoadingFailed(Exception e) {
					AppLog.logInfo("PUBLI", "Interstitial loading failed: " + e.getMessage());
				}
			};

		} catch (Exception e) {
			AppLog.logErrorWithThrowable("PUBLI", "ERROR DE INTERSTITIAL", e);
		}
	}

	private void loadInterstitialAd() {

		try {

			// Requests the "startup" ad with the callback built above; errors are logged, not
			// rethrown.
			interstitialView.loadAd(39486, "276196", 17225, true, "startup", adResponseHandler);

		} catch (Exception e) {
			AppLog.logErrorWithThrowable("PUBLI", "ERROR DE INTERSTITIAL", e);

		}
	}

	/**
	 * Static so the static closeHandler can call it. It dismisses whatever loadingDialog currently
	 * refers to.
	 */
	static void dismissLoadingDialog() {
		AppLog.logDebug("BaseFragmentActivity", "close");
		AppUtils.dismissProgressDialog(loadingDialog);
	}

	/**
	 * Sends the action and time to ApiService, and onResume passes 0. The answer comes back as a
	 * broadcast on the action's intent action string, which the receiver listens for.
	 */
	public void requestBroadcasts(Long time) {
		Intent intent = new Intent(getApplicationContext(), ApiService.class);
		intent.putExtra("EXTRA_ACTION", ServiceAction.GET_BROADCASTS_ACTION);
		intent.putExtra("EXTRA_TIME", time);
		startService(intent);
	}

	@Override
	protected String[] getTrackingIds() {
		return new String[] { AppState.homeSection, "" };
	}

	@Override
	public void onBackPressed() {
		// While drawer.isOpened() is true, back runs onNextBroadcasts instead of leaving the screen.
		if (drawer.isOpened()) {
			onNextBroadcasts(drawerToggle);
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);

		drawer = (SlidingDrawer) findViewById(R.id.sliding_drawer);
		drawer.initDrawer();

		ActionBar actionBar = getSupportActionBar();
		// Shows the custom view, logo and home; the title is hidden on the next line.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setDisplayShowTitleEnabled(false);

		AppUtils.resetPlayerState();

		nextBroadcastsIcon = (ImageView) findViewById(R.id.next_broadcasts);
		drawerToggle = (ImageView) findViewById(R.id.myHandler);

		// Retrieve fragment objects
		fragmentManager = getSupportFragmentManager();
		nextProgramsFragment = (NextProgramsListFragment) fragmentManager.findFragmentById(R.id.content);
		featuredFragment = (FeaturedProgramsListFragment) fragmentManager.findFragmentById(R.id.highlight_fragment);

		// Must be set before the receiver can run, because the receiver calls size() on it.
		previousBroadcasts = new ArrayList<BroadcastProgram>();

		initInterstitialView();
		loadInterstitialAd();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.home_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// The ad view is null if initInterstitialView failed before creating it, hence the check.
		if (interstitialView != null) {
			interstitialView.onDestroy();
		}
		super.onDestroy();
	}

	public void onNextBroadcasts(View v) {

		// The drawer toggles only when filterByDate finds upcoming programs. Otherwise a toast
		// says there are none and to try again later.
		if (AppUtils.filterByDate(broadcasts, false) != null && AppUtils.filterByDate(broadcasts, false).size() > 0) {

			if (!drawer.isOpened()) {
				// Opening also selects both toggle icons and records an upcoming-broadcasts screen
				// view. Closing deselects them without tracking anything.
				drawer.animateOpen();
				drawerToggle.setSelected(true);
				nextBroadcastsIcon.setSelected(true);
				Analytics.trackScreen(AppState.upcomingBroadcastsSection, "");
			} else {
				drawer.animateClose();
				drawerToggle.setSelected(false);
				nextBroadcastsIcon.setSelected(false);
			}

		} else {

			Toast.makeText(getApplicationContext(), "No hay pr\u00f3ximas emisiones, prueba m\u00e1s tarde.", Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// When drawer.isOpened() is true, both items first run onNextBroadcasts and then open their
		// screen. Unhandled items go to the superclass.
		switch (item.getItemId()) {
		case R.id.about:
			// ActionBar: Start FAQs/About activity
			if (drawer.isOpened()) {
				onNextBroadcasts(drawerToggle);
			}
			Intent faqsIntent = new Intent(getApplicationContext(), HelpFragmentActivity.class);
			startActivity(faqsIntent);
			break;
		case R.id.programs:
			if (drawer.isOpened()) {
				onNextBroadcasts(drawerToggle);
			}
			Intent programsIntent = new Intent(getApplicationContext(), ProgramsListFragmentActivity.class);
			startActivity(programsIntent);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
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
		// Asking on every resume keeps both lists current after the user returns from another
		// screen. The receiver is already registered, because onStart runs before onResume.
		requestBroadcasts(Long.valueOf(0));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so answers are handled only while the screen
		// is visible and the two calls stay paired.
		registerReceiver(broadcastReceiver, new IntentFilter(ServiceAction.GET_BROADCASTS_ACTION.getIntentAction()));

		((SpecificAppInstance) getApplication()).onActivityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(broadcastReceiver);

		((SpecificAppInstance) getApplication()).onActivityStopped();
	}

}
