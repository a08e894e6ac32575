/*
 * Sends GCMIntentService the intents the push service would deliver, runs it at once with
 * runStartedServices, and reads back what it left. That is the device record the backend keeps
 * under the app's device UUID, and the notifications posted with a program id as tag and id 2. The
 * first test follows one device through registration, background and foreground, content
 * notifications and join invitations; the second checks the texts used when extras are missing.
 * setUp clears ListCache's static settings and starts the backend with one program on air.
 */
package com.zennetec.agm28.a3interaction;

import static com.zennetec.agm28.a3interaction.AppTestSupport.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrarex.trespuntocero.core.model.android.UserProgramADTO;
import com.zennetec.agm28.a3interaction.activities.DialogContentFragmentActivity;
import com.zennetec.agm28.a3interaction.activities.HelpFragmentActivity;
import com.zennetec.agm28.a3interaction.activities.LaunchContentActivity;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/**
 * Push: the push service's intents reach GCMIntentService (messages become notifications,
 * the registration token reaches stubs/backend) and RegisterService tells stubs/backend whether
 * the app is in the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The version document has min and actual at 1.0.0, the installed version, which AppUtilsTest
	 * shows gives no update.
	 */
	private static final String DATA = "{\"programs\": [{\"id\": \"p1\", \"name\": \"Noche de Preguntas\", \"siteId\": 1}],"
			+ "\"broadcasts\": [{\"id\": \"b1\", \"programId\": \"p1\", \"startOffsetMinutes\": -10, \"endOffsetMinutes\": 60}],"
			+ "\"versions\": {\"device\": \"ANDROID\", \"min\": \"1.0.0\", \"actual\": \"1.0.0\", \"blocked\": []}}";

	private Backend backend;
	private Application app;

	@Before
	public void setUp() throws Exception {
		ListCache.clearSettings(); // static: it outlives a test in this JVM
		backend = AppTestSupport.startBackend(DATA);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void pushRegistersTheDeviceAndNotifies() throws Exception {
		// The first screen asks the push service to register; its answer brings the token.
		ActivityController<HelpFragmentActivity> screen = Robolectric.buildActivity(HelpFragmentActivity.class).setup();
		runStartedServices();
		// Before the registration intent, the backend has no record of this device.
		assertNull(backend.device(SpecificAppInstance.getInstance().getDeviceUuid()));
		// The registration_id extra is the token the backend then stores with status 1.
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-1"));
		assertDevice(1, "token-1");

		// Leaving the app puts the device in the background; coming back makes it active again.
		screen.pause().stop();
		runStartedServices();
		assertDevice(2, "token-1");
		screen.restart().resume();
		runStartedServices();
		assertDevice(1, "token-1");

		// A new content: the notification opens it.
		push(message("p1", "c7").putExtra("msg", "Nueva pregunta en directo"));
		Notification content = notification("p1");
		// The title is the program name in capitals; without msg the text falls back to the name
		// as written, as the second test shows.
		assertEquals("NOCHE DE PREGUNTAS", shadowOf(content).getContentTitle().toString());
		assertEquals("Nueva pregunta en directo", shadowOf(content).getContentText().toString());
		Intent opens = shadowOf(content.contentIntent).getSavedIntent();
		assertEquals(LaunchContentActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("p1", opens.getStringExtra("PROGRAM_ID"));
		// Another program's content: each notification still opens its own program.
		push(message("p2", "c8"));
		assertEquals("p2", shadowOf(notification("p2").contentIntent).getSavedIntent().getStringExtra("PROGRAM_ID"));
		// The p2 notification leaves p1's pending intent uncancelled and with its own PROGRAM_ID,
		// so every program's notification keeps its target.
		assertFalse(shadowOf(content.contentIntent).isCanceled());
		assertEquals("p1", shadowOf(content.contentIntent).getSavedIntent().getStringExtra("PROGRAM_ID"));

		// An invitation to join replaces it: the notification opens the invitation.
		push(message("p1", "-1").putExtra("sm", "¡Juega con nosotros!").putExtra("msg", "Participa ya"));
		// An idc of -1 marks the pushed message as an invitation. sm becomes the ticker, and msg
		// becomes both the text and the dialog's EXTRA_MESSAGE. It takes the place of p1's content
		// notification because it is posted under the same tag and id.
		Notification join = notification("p1");
		assertEquals("¡Juega con nosotros!", join.tickerText.toString());
		assertEquals("Participa ya", shadowOf(join).getContentText().toString());
		opens = shadowOf(join.contentIntent).getSavedIntent();
		assertEquals(DialogContentFragmentActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("p1", ((UserProgramADTO) opens.getSerializableExtra("EXTRA_PROGRAM")).getId());
		assertEquals("Participa ya", opens.getStringExtra("EXTRA_MESSAGE"));
		// As with contents, the p2 invitation leaves p1's pending intent live and still pointing
		// at p1.
		push(message("p2", "-1"));
		assertEquals("p2", shadowOf(notification("p2").contentIntent).getSavedIntent().getStringExtra("PROGRAM_ID"));
		assertFalse(shadowOf(join.contentIntent).isCanceled());
		assertEquals("p1", shadowOf(join.contentIntent).getSavedIntent().getStringExtra("PROGRAM_ID"));
	}

	@Test
	public void pushTextsDefaultToTheProgram() throws Exception {
		// No msg: the new content's text is the program name.
		push(message("p1", "c7"));
		assertEquals("Noche de Preguntas", shadowOf(notification("p1")).getContentText().toString());
		assertEquals(app.getString(R.string.notification_title_new_content), notification("p1").tickerText.toString());

		// No idc, sm or msg: a join with the default title and question.
		push(message("p1", null));
		// With no idc at all the message is treated as an invitation too, its question the
		// join_ask string filled with the program name.
		Notification join = notification("p1");
		String ask = String.format(app.getString(R.string.join_ask), "Noche de Preguntas");
		assertEquals(app.getString(R.string.notification_title_join), join.tickerText.toString());
		assertEquals(ask, shadowOf(join).getContentText().toString());
		assertEquals(ask, shadowOf(join.contentIntent).getSavedIntent().getStringExtra("EXTRA_MESSAGE"));
	}

	private static Intent message(String programId, String contentId) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("p", programId);
		// idc is left out entirely when null, which the second test relies on.
		return contentId != null ? intent.putExtra("idc", contentId) : intent;
	}

	/** What the push service hands to the app's GCMIntentService. */
	private void push(Intent intent) throws Exception {
		// setClass sends the intent straight to GCMIntentService, and runStartedServices runs it
		// synchronously.
		app.startService(intent.setClass(app, GCMIntentService.class));
		runStartedServices();
	}

	private void assertDevice(int status, String token) {
		JsonObject device = JsonParser.parseString(backend.device(SpecificAppInstance.getInstance().getDeviceUuid())).getAsJsonObject();
		assertEquals(status, device.get("status").getAsInt());
		assertEquals(token, device.get("token").getAsString());
	}

	private Notification notification(String tag) {
		// Notifications are looked up by program id as tag and the fixed id 2 the app posts them
		// under.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(tag, 2);
	}
}
