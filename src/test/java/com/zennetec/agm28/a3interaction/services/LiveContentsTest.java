/*
 * Runs ContentService against a local backend that publishes contents on request, and checks what
 * the app does with each one. The app may open it through LaunchContentActivity, post a
 * notification, show a join invitation or leave it closed. Robolectric only records started and
 * stopped services, so runServices drains those records: it creates ContentService once and feeds
 * it start commands, runs IntentServices to completion, and destroys ContentService when it is
 * stopped. The contentService field holds that single controller between calls and is null while
 * the service is not running. waitFor combines real-time sleeps with main-looper idling and
 * runServices, because polling runs on a separate thread.
 */
package com.zennetec.agm28.a3interaction.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrarex.trespuntocero.core.model.ContentType;
import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.norrarex.trespuntocero.core.model.android.UserPrefsADTO;
import com.norrarex.trespuntocero.core.model.android.UserProgramADTO;
import com.zennetec.agm28.a3interaction.AppTestSupport;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.activities.DialogContentFragmentActivity;
import com.zennetec.agm28.a3interaction.activities.HomeFragmentActivity;
import com.zennetec.agm28.a3interaction.activities.LaunchContentActivity;
import com.zennetec.agm28.a3interaction.activities.LaunchPrerollActivity;
import com.zennetec.agm28.a3interaction.activities.content.ImageContentActivity;
import com.zennetec.agm28.a3interaction.activities.content.MessageContentActivity;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Live contents: while a screen is started ContentService polls stubs/backend every 5 s
 * (real time, its own thread) and opens, notifies or offers what the TV producer publishes.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveContentsTest {

	/**
	 * Two programs, each with a broadcast on air, and no contents: every test publishes its own
	 * through backend.publish.
	 */
	private static final String DATA = "{\"programs\": ["
			+ "{\"id\": \"p1\", \"name\": \"Noche de Preguntas\", \"siteId\": 1}, {\"id\": \"p2\", \"name\": \"Club del Deporte\", \"siteId\": 6}],"
			+ "\"broadcasts\": [{\"id\": \"b1\", \"programId\": \"p1\", \"startOffsetMinutes\": -10, \"endOffsetMinutes\": 60},"
			+ "{\"id\": \"b2\", \"programId\": \"p2\", \"startOffsetMinutes\": -10, \"endOffsetMinutes\": 60}],"
			+ "\"versions\": {\"device\": \"ANDROID\", \"min\": \"1.0.0\", \"actual\": \"1.0.0\", \"blocked\": []}}";

	private Backend backend;
	private Application app;
	/**
	 * Non-null from the moment runServices creates ContentService until it sees the service
	 * stopped.
	 */
	private ServiceController<ContentService> contentService;
	/**
	 * Incremented for each start command so every command gets a new start id.
	 */
	private int startId;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetAppState();
		backend = AppTestSupport.startBackend(DATA);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		if (contentService != null) {
			// Destroyed before the reader threads are interrupted and joined, so no polling thread
			// outlives the test and reaches the next test's backend.
			contentService.destroy();
		}
		// The result is ignored here; interrupting first lets a thread in its pause end within the
		// join.
		readerThreadsEnd(true);
		backend.stop();
	}

	@Test
	public void publishedContentOpensByItselfOrIsNotifiedWhileAContentIsUp() throws Exception {
		setPreferences("p1", true, true);
		setPreferences("p2", true, true);
		ActivityController<HomeFragmentActivity> home = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		// Starting a screen only records the service start; runServices is what creates and starts
		// ContentService.
		runServices();
		assertNotNull("a started screen keeps ContentService running", contentService);

		// The last argument false publishes a regular content; the special-content test passes
		// true.
		String id = backend.publish("p1", "{\"contentType\": 5, \"title\": \"Aviso\", \"message\": \"Empieza la segunda parte\"}", false);
		// With p1 followed and joined and no content screen up, the content opens by itself
		// through LaunchContentActivity carrying the program id.
		Intent launch = waitForActivity(LaunchContentActivity.class);
		assertEquals("p1", launch.getStringExtra("PROGRAM_ID"));
		ActivityController<LaunchContentActivity> launchScreen = Robolectric.buildActivity(LaunchContentActivity.class, launch).setup();
		Intent shown = waitForActivity(MessageContentActivity.class);
		assertEquals(id, ((BaseContentADTO) shown.getSerializableExtra("EXTRA_CONTENT")).getId());
		// The launch screen is destroyed so that only the message screen is up for the next poll.
		launchScreen.pause().stop().destroy();

		ActivityController<MessageContentActivity> message = Robolectric.buildActivity(MessageContentActivity.class, shown).setup();
		assertEquals("Empieza la segunda parte", ((TextView) message.get().findViewById(R.id.content_message)).getText().toString());
		// Delivers the service intents the message screen recorded when it started.
		runServices();

		// With a content screen up, the next one is only notified.
		backend.publish("p1", "{\"contentType\": 5, \"title\": \"Otra pregunta\", \"message\": \"Ya\"}", false);
		waitFor("the new content's notification", () -> notification("p1") != null);
		Notification notification = notification("p1");
		// The notification's PendingIntent opens LaunchContentActivity for p1, not the content
		// screen directly.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(LaunchContentActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("p1", opens.getStringExtra("PROGRAM_ID"));
		// No screen was started: the content was only notified.
		assertNull(shadowOf(app).peekNextStartedActivity());
		// Another program's content: each notification still opens its own program.
		backend.publish("p2", "{\"contentType\": 5, \"title\": \"Gol\", \"message\": \"1-0\"}", false);
		waitFor("the other content's notification", () -> notification("p2") != null);
		assertEquals("p2", shadowOf(notification("p2").contentIntent).getSavedIntent().getStringExtra("PROGRAM_ID"));
		// Notifications are tagged by program, so posting p2's neither cancels nor replaces p1's
		// pending intent.
		assertFalse(shadowOf(notification.contentIntent).isCanceled());
		assertEquals("p1", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("PROGRAM_ID"));

		// The last screen stopped: the service stops, and with it its thread.
		message.pause().stop().destroy();
		home.pause().stop().destroy();
		// The destroyed screens record the service stop; runServices destroys the controller and
		// sets the field to null.
		runServices();
		assertNull(contentService);
		// Without an interrupt, the reader thread must end by itself within the join timeout.
		assertTrue(readerThreadsEnd(false));
	}

	@Test
	public void followedButNotJoinedProgramInvitesToJoin() throws Exception {
		// Followed (the stand-in's default) but not joined.
		startContentService();
		backend.publish("p2", "{\"contentType\": 1, \"title\": \"La foto\", \"imageUrl\": \"http://img.example/c1_\"}", false);
		// Because p2 is followed but not joined, the app starts the invitation dialog carrying the
		// program instead of opening the content.
		Intent invitation = waitForActivity(DialogContentFragmentActivity.class);
		assertEquals("p2", ((UserProgramADTO) invitation.getSerializableExtra("EXTRA_PROGRAM")).getId());

		// "no participar" closes and sends nothing.
		DialogContentFragmentActivity dialog = Robolectric.buildActivity(DialogContentFragmentActivity.class, invitation).setup().get();
		assertEquals("Club del Deporte", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
		button(dialog, 0).performClick();
		assertTrue(dialog.isFinishing());
		// Runs any recorded service work, so a PUT, had one been queued, would have reached the
		// backend before the empty check.
		runServices();
		assertTrue(backend.preferencePuts().isEmpty());

		// "participar" joins, saves and opens the content after the preroll.
		dialog = Robolectric.buildActivity(DialogContentFragmentActivity.class, invitation).setup().get();
		button(dialog, 1).performClick();
		assertTrue(dialog.isFinishing());
		waitFor("the join to reach the stand-in", () -> backend.preferencePuts().size() == 1);
		// The PUT body sets broadcastSubscribed to true, which is the join.
		assertTrue(backend.preferencePuts().get(0).contains("\"broadcastSubscribed\":true"));
		Intent launch = waitForActivity(LaunchContentActivity.class);
		assertEquals("p2", launch.getStringExtra("PROGRAM_ID"));
		// PREROLL_FROM_INVITATION marks this launch as coming from the dialog.
		assertTrue(launch.getBooleanExtra("PREROLL_FROM_INVITATION", false));
		Robolectric.buildActivity(LaunchContentActivity.class, launch).setup();
		waitForActivity(LaunchPrerollActivity.class);
		// While the preroll screen runs, the image content's screen is held as the app's pending
		// intent.
		assertEquals(ImageContentActivity.class.getName(), SpecificAppInstance.getPendingIntent().getComponent().getClassName());
	}

	@Test
	public void specialContentOpensWithoutSubscriptionChecks() throws Exception {
		// p2 is neither followed nor joined, yet the special content below still opens.
		setPreferences("p2", false, false);
		// Published before the service starts, so the first poll already finds it.
		String id = backend.publish("p2", "{\"contentType\": 5, \"title\": \"Lo más visto\", \"message\": \"El gol\"}", true);
		startContentService();
		Intent launch = waitForActivity(LaunchContentActivity.class);
		assertEquals("p2", launch.getStringExtra("PROGRAM_ID"));
		assertTrue(launch.getBooleanExtra("SPECIAL_CONTENTS", false));
		Robolectric.buildActivity(LaunchContentActivity.class, launch).setup();
		Intent shown = waitForActivity(MessageContentActivity.class);
		assertEquals(id, ((BaseContentADTO) shown.getSerializableExtra("EXTRA_CONTENT")).getId());
	}

	@Test
	public void contentSeenAtItsEventTimeDoesNotOpenAgain() throws Exception {
		setPreferences("p1", true, true);
		setPreferences("p2", true, true);
		// p2's content is published first and p1's second, so p1's is the newest, which the get(0)
		// assertion confirms.
		backend.publish("p2", "{\"contentType\": 5, \"title\": \"Nuevo\", \"message\": \"a\"}", false);
		String seen = backend.publish("p1", "{\"contentType\": 5, \"title\": \"Visto\", \"message\": \"b\"}", false);
		SpecificAppInstance instance = SpecificAppInstance.getInstance();
		// Parses the backend's pulling data with the app's own cache to get the same content
		// object the service would see.
		BaseContentADTO content = instance.getCache().parseContents(instance.getPullApi().getPullingData()).get(0);
		assertEquals(seen, content.getId());

		// Its screen showed it (opened from a push, say) before the first poll, and closed.
		ActivityController<MessageContentActivity> screen = Robolectric.buildActivity(MessageContentActivity.class,
				instance.createContentIntent(ContentType.MESSAGE, content, false, false)).setup();
		// runServices after setup and again after pause delivers whatever the screen recorded on
		// start and on pause.
		runServices();
		screen.pause();
		runServices();

		// p1's content, newest but seen at its time, stays closed; p2's, never seen, opens.
		Intent launch = waitForActivity(LaunchContentActivity.class);
		// Only p2 launches; p1's content is neither notified nor started, and no further screen
		// follows.
		assertEquals("p2", launch.getStringExtra("PROGRAM_ID"));
		assertNull(notification("p1"));
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	/** Follow and join flags of the device for a program, as the app's client PUTs them. */
	private void setPreferences(String programId, boolean followed, boolean joined) throws Exception {
		UserPrefsADTO prefs = new UserPrefsADTO();
		prefs.setId(programId);
		prefs.setSubscribed(followed);
		prefs.setBroadcastSubscribed(joined);
		// Goes through the app's own pull API, so the backend stores the flags exactly as the app
		// sends them.
		SpecificAppInstance.getInstance().getPullApi().setProgramPreferences(prefs);
	}

	/** Starts ContentService as the first started screen does. */
	private void startContentService() throws Exception {
		// The same intent the screens use to start ContentService.
		app.startService(SpecificAppInstance.getInstance().getContentServiceIntent());
		runServices();
	}

	/** Runs the services started and stopped: IntentServices, and ContentService from its start to its stop. */
	@SuppressWarnings("unchecked")
	private void runServices() throws Exception {
		Intent intent;
		// Started services first: ContentService is built once and receives every start as a new
		// command; each IntentService is built fresh and its intent handled synchronously; any
		// other class is consumed and ignored.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<?> type = Class.forName(intent.getComponent().getClassName());
			if (type == ContentService.class) {
				if (contentService == null) {
					contentService = Robolectric.buildService(ContentService.class, intent).create();
				}
				contentService.withIntent(intent).startCommand(0, ++startId);
			} else if (IntentService.class.isAssignableFrom(type)) {
				Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent();
			}
		}
		// Then stopped services: a stop of ContentService destroys its controller, so a later
		// start builds a new one.
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			if (contentService != null && ContentService.class.getName().equals(intent.getComponent().getClassName())) {
				contentService.destroy();
				contentService = null;
			}
		}
	}

	/** As AppTestSupport.waitUntil, with runServices (a poll comes every 5 s). */
	private void waitFor(String what, BooleanSupplier condition) throws Exception {
		// Fifteen seconds covers three 5 s polls; the condition is rechecked every 50 ms.
		for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(50)) {
			// Idling before runServices lets main-thread work record service starts; idling
			// afterwards lets the services' posts reach the UI before the check.
			shadowOf(Looper.getMainLooper()).idle();
			runServices();
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
		}
	}

	/** The next screen started, which must be of the given class. */
	private Intent waitForActivity(Class<? extends Activity> screen) throws Exception {
		waitFor(screen.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails rather than skipping when some other screen started first.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private Notification notification(String tag) {
		// Notifications are looked up with the program id as tag and id 2; null means none was
		// posted for that program.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(tag, 2);
	}

	/** The dialog's buttons (no ids in its layout): 0 "no participar", 1 "participar". */
	private static View button(Activity dialog, int index) {
		// Goes from title_text to its parent, takes that parent's third child as the button row
		// and returns its index-th child, so any change to that layout breaks this lookup.
		return ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.title_text).getParent()).getChildAt(2)).getChildAt(index);
	}

	/** Waits for the polling threads (interrupting them first if asked); true when all ended. */
	private static boolean readerThreadsEnd(boolean interrupt) throws InterruptedException {
		boolean ended = true;
		// Finds the polling threads by name among all live threads.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("ReaderThread")) {
				if (interrupt) {
					thread.interrupt();
				}
				// Joins each thread for up to 5 s; ended stays true only if every one has died,
				// and is true when there are none.
				thread.join(5000);
				ended &= !thread.isAlive();
			}
		}
		return ended;
	}
}
