/*
 * Tests the preroll ad flow against stubs/backend serving an ad list. LaunchPrerollActivity
 * resolves a page id, through a wrapper where there is one, to an inline ad, and starts
 * PrerollVideoActivity with a media URL. The video plays in a shadowed VideoView, whose prepared,
 * completion and error listeners the test calls itself. Progress starts VastPixelService to hit
 * tracking pixels, which the backend records in order, and a task on the main looper updates the
 * countdown text. At the end, or on failure, the pending content intent kept in
 * SpecificAppInstance is started; setUp resets that shared state and AppUtils' player state before
 * each test.
 */
package com.zennetec.agm28.a3interaction.activities;

import static com.zennetec.agm28.a3interaction.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorroria.multimedia.data.parser.vast.VastHandler;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.AppTestSupport;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.zennetec.agm28.a3interaction.services.VastPixelService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/**
 * The preroll ad: LaunchPrerollActivity asks the ad stand-in, PrerollVideoActivity plays the ad
 * with its countdown and pixels, then the pending content opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PrerollVideoActivityTest {

	/**
	 * Single quotes are swapped for double quotes so the JSON needs no escapes. wrap1 wraps ad1,
	 * which has mp4 files at bitrates 300 and 800. 'none' wraps an id that does not exist, so its
	 * page yields no ad.
	 */
	private static final String ADS = ("{'ads': ["
			+ "{'id': 'wrap1', 'pageId': '276196', 'wrapperOf': 'ad1'},"
			+ "{'id': 'ad1', 'pageId': 'inline', 'title': 'Anuncio', 'duration': '00:00:20', 'clickThrough': '{base}/pixel/ad1/landing', 'mediaFiles': ["
			+ "  {'url': 'http://media.example/ads/ad1_300.mp4', 'type': 'video/mp4', 'bitrate': 300},"
			+ "  {'url': 'http://media.example/ads/ad1_800.mp4', 'type': 'video/mp4', 'bitrate': 800}]},"
			+ "{'id': 'none', 'pageId': 'no-media', 'wrapperOf': 'missing'}]}").replace('\'', '"');

	private Backend backend;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Started intents are compared with this one through filterEquals, which checks action, data,
	 * type, class and categories but not extras.
	 */
	private Intent content;
	/**
	 * Kept in a field so tearDown can reach the activity even when a test fails part-way.
	 */
	private PrerollVideoActivity preroll;

	@Before
	public void setUp() {
		backend = AppTestSupport.startBackend(ADS);
		// As the home screen leaves it; the invitation's join then keeps the content for after the ad
		AppUtils.resetPlayerState();
		content = new Intent(app, LaunchContentActivity.class).putExtra("PROGRAM_ID", "p2").putExtra("PREROLL_FROM_INVITATION", false);
		SpecificAppInstance.setPendingIntent(content);
	}

	@After
	public void tearDown() {
		// A failed test must not leave the countdown task holding AsyncTask's executor
		if (preroll != null) {
			preroll.playing = false;
		}
		backend.stop();
	}

	@Test
	public void prerollPlaysWithPixelsAndOpensTheContent() throws Exception {
		ActivityController<PrerollVideoActivity> screen = startPreroll("276196");
		preroll = screen.get();
		ShadowVideoView video = shadowOf(preroll.videoView);
		// Of ad1's two files, the one with bitrate 300 is the one played.
		assertEquals("http://media.example/ads/ad1_300.mp4", video.getVideoURIString());

		// The player has the video ready and plays it to its last quarter
		video.setDuration(20000);
		// The activity's own prepared listener is called directly with a null player, since no
		// real media plays under Robolectric.
		video.getOnPreparedListener().onPrepared(null);
		// Turning the phone keeps this screen and its player: no second impression
		Configuration land = new Configuration(preroll.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		screen.configurationChange(land);
		// assertSame shows that the same activity instance survived the configuration change
		// instead of being recreated.
		assertSame(preroll, screen.get());
		// In landscape the window carries the fullscreen flag.
		assertTrue((preroll.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// 16000 of 20000 ms is 80%, past the three-quarter mark, so the third-quartile pixel is
		// due and the countdown shows 20 - 16 = 4 seconds.
		preroll.videoView.seekTo(16000);
		TextView ads = (TextView) preroll.findViewById(R.id.text_ads);
		waitUntil("the third quartile pixel", () -> backend.pixelHits().contains("/pixel/ad1/thirdQuartile"));
		waitUntil("the countdown", () -> ads.getText().toString().equals("Publicidad 00:04"));

		// A tap opens the click-through page, once
		long now = SystemClock.uptimeMillis();
		preroll.videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		preroll.videoView.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 10, 10, 0));
		// idle runs the click handling posted on the main looper before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + backend.port() + "/pixel/ad1/landing", page.getStringExtra("EXTRA_WEB_URL"));
		// The tap started exactly one page.
		assertNull(shadowOf(app).getNextStartedActivity());

		video.getOnCompletionListener().onCompletion(null);
		waitUntil("the complete pixel", () -> backend.pixelHits().contains("/pixel/ad1/complete"));
		// Each event hits the wrapper's pixel before the ad's, in the order impression, start,
		// quartiles, complete; complete comes from the onCompletion call above.
		assertEquals(Arrays.asList("/pixel/wrap1/impression", "/pixel/ad1/impression", "/pixel/wrap1/start", "/pixel/ad1/start",
				"/pixel/wrap1/firstQuartile", "/pixel/ad1/firstQuartile", "/pixel/wrap1/midpoint", "/pixel/ad1/midpoint",
				"/pixel/wrap1/thirdQuartile", "/pixel/ad1/thirdQuartile", "/pixel/wrap1/complete", "/pixel/ad1/complete"), backend.pixelHits());
		assertTrue(preroll.isFinishing());
		assertTrue(content.filterEquals(shadowOf(app).getNextStartedActivity()));
		// Completion clears AppState's playing flag as well as starting the content.
		assertFalse(AppState.isPrerollPlaying);
	}

	@Test
	public void anEmptyAdOrAPlayerErrorOpensTheContentAtOnce() throws Exception {
		// The wrapper leads to no ad: no preroll, the content opens
		Robolectric.buildActivity(LaunchPrerollActivity.class, new Intent(app, LaunchPrerollActivity.class).putExtra("PREROLL_PAGE_ID", "no-media")).setup();
		waitUntil("the content", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(content.filterEquals(shadowOf(app).getNextStartedActivity()));
		assertEquals(Arrays.asList("/pixel/none/error"), backend.pixelHits());

		// The player fails: the content opens without the complete pixel
		preroll = startPreroll("inline").get();
		shadowOf(preroll.videoView).getOnErrorListener().onError(null, 1, 0);
		waitUntil("the content", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(content.filterEquals(shadowOf(app).getNextStartedActivity()));
		assertTrue(preroll.isFinishing());
		// The player error adds no pixel: the list holds only the earlier error pixel.
		assertEquals(Arrays.asList("/pixel/none/error"), backend.pixelHits());
	}

	@Test
	public void trackProgressSendsOneEventPerCallByPositionAndHistory() throws Exception {
		// Loads ad1's media files straight from the backend's VAST address, bypassing
		// LaunchPrerollActivity.
		AppState.vastMediaFiles = new VastHandler("http://127.0.0.1:" + backend.port() + "/vast/ad1", app).loadVasts();
		// Started from a notification, the home screen never set up the history
		AppState.trackingEvents = null;
		AppState.isPrerollPlaying = true;
		List<String> sent = new ArrayList<String>();
		// Positions in seconds of a 20-second ad, with one event at most per call: 1 sends start,
		// 4 nothing, the first 10 firstQuartile (due since 5), the second 10 midpoint, the third
		// 10 nothing, 15 thirdQuartile, and 20 nothing, since complete is not sent here.
		int[] positions = {1, 4, 10, 10, 10, 15, 20};
		for (int position : positions) {
			// trackProgress is static and works from AppState, so no activity is needed.
			PrerollVideoActivity.trackProgress(20, position, app);
			sent.add(sentEvent());
		}
		assertEquals(Arrays.asList("start", null, "firstQuartile", "midpoint", null, "thirdQuartile", null), sent);
		// trackProgress leaves isPrerollPlaying set; only completion is seen clearing it.
		assertTrue(AppState.isPrerollPlaying);
	}

	@Test
	public void countdownShowsTheRemainingTimeOnlyWhilePlaying() throws Exception {
		preroll = Robolectric.buildActivity(PrerollVideoActivity.class,
				new Intent(app, PrerollVideoActivity.class).putExtra("EXTRA_VAST_PREROLL_URL", "http://media.example/ads/ad1_300.mp4")).setup().get();
		TextView ads = (TextView) preroll.findViewById(R.id.text_ads);
		// Pairs of duration and position in ms: at 0 and at the end the label stands alone, while
		// at 12000 of 30000 it shows the 18 seconds left as 00:18.
		int[][] times = {{30000, 0}, {30000, 12000}, {30000, 30000}};
		List<String> texts = new ArrayList<String>();
		for (int[] time : times) {
			preroll.updateAdsCountdown(time[0], time[1], "Publicidad", ads, preroll.formatBuilder, preroll.formatter, preroll.handler);
			// idle runs whatever updateAdsCountdown posted to the handler before the text is read.
			shadowOf(Looper.getMainLooper()).idle();
			texts.add(ads.getText().toString());
		}
		assertEquals(Arrays.asList("Publicidad", "Publicidad 00:18", "Publicidad"), texts);
	}

	/** LaunchPrerollActivity for the page: the PrerollVideoActivity it starts, set up. */
	private ActivityController<PrerollVideoActivity> startPreroll(String pageId) throws Exception {
		// setup runs the launch activity, which asks the backend for the page's ad and starts the
		// player asynchronously, hence the poll below.
		Robolectric.buildActivity(LaunchPrerollActivity.class, new Intent(app, LaunchPrerollActivity.class).putExtra("PREROLL_PAGE_ID", pageId)).setup();
		// peek leaves the intent queued, so getNextStartedActivity below still returns it.
		waitUntil("the preroll", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PrerollVideoActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PrerollVideoActivity.class, intent).setup();
	}

	/** The tracking event of the pixel service started last since the previous call, or null. */
	private String sentEvent() {
		String event = null;
		Intent intent;
		// Drains every started service so that the next call only sees later ones, keeping the
		// last pixel service's type with the "TRACKING " prefix removed.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(VastPixelService.class.getName())) {
				event = intent.getStringExtra("EXTRA_VAST_PIXEL_TYPE").replace("TRACKING ", "");
			}
		}
		return event;
	}
}
