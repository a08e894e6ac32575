/*
 * Drives the share flow against stubs/backend seeded with one program. The details screen's button
 * starts the compose activity with MESSAGE and IMAGE extras, and the compose activity prefills its
 * text field. Its send button posts to the backend's feed and finishes the activity at once; the
 * outcome arrives later as a toast. Because posting is asynchronous, results are awaited with
 * waitUntil on the latest toast rather than asserted straight after the click. Each test gets its
 * own backend, started in @Before and stopped in @After, and the failure test also stops it midway
 * to force a connection error.
 */
package com.zennetec.agm28.a3interaction.activities;

import static com.zennetec.agm28.a3interaction.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.zennetec.agm28.a3interaction.AppTestSupport;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The details' facebook button opens the compose screen with the share text, and send
 * posts it to the share feed of stubs/backend, the toast telling the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

	/**
	 * One program with a broadcast that began 20 minutes ago and ends in 70, so it is on air;
	 * {base} in imageUrl resolves to the running backend's address.
	 */
	private static final String DATA = "{\"programs\": [{\"id\": \"p1\", \"name\": \"Noche de Preguntas\", \"broadcast\": \"Lunes 22:00\","
			+ " \"siteId\": 1, \"hashtag\": \"NochePreguntas\", \"imageUrl\": \"{base}/img/p1_\", \"sponsored\": false}],"
			+ " \"broadcasts\": [{\"id\": \"b1\", \"programId\": \"p1\", \"startOffsetMinutes\": -20, \"endOffsetMinutes\": 70}]}";

	private Backend backend;
	private Application app;

	@Before
	public void startBackend() {
		backend = AppTestSupport.startBackend(DATA);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	@Test
	public void facebookButtonComposesAndPostsTheShare() throws Exception {
		Intent compose = openComposeFromDetails();
		String share = "Estoy viendo 'Noche de Preguntas' y participando desde el móvil.";
		assertEquals(share, compose.getStringExtra("MESSAGE"));
		// The image extra is the program's imageUrl with {base} replaced by the loopback address
		// and the backend's port.
		assertEquals("http://127.0.0.1:" + backend.port() + "/img/p1_", compose.getStringExtra("IMAGE"));

		FacebookComposeActivity activity = Robolectric.buildActivity(FacebookComposeActivity.class, compose).setup().get();
		assertEquals(share, ((EditText) activity.findViewById(R.id.editText)).getText().toString());
		activity.findViewById(R.id.buttonUpdate).performClick();
		// The activity finishes as soon as send is tapped, before the post's outcome is known,
		// which is why the toast is polled below.
		assertTrue(activity.isFinishing());

		String posted = app.getString(R.string.share_posted);
		waitUntil("the outcome toast", () -> posted.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, backend.feedPosts().size());
		// The post body is matched as text, and passing it as the message makes a failed assertion
		// print what was actually posted.
		assertTrue(backend.feedPosts().get(0), backend.feedPosts().get(0).contains("\"message\":\"" + share + "\""));
		assertTrue(backend.feedPosts().get(0).contains("/img/p1_"));
	}

	@Test
	public void refusedOrFailedPostShowsWhy() throws Exception {
		Intent compose = openComposeFromDetails();

		// The network refuses an empty message: its own text is shown.
		FacebookComposeActivity activity = Robolectric.buildActivity(FacebookComposeActivity.class, compose).setup().get();
		((EditText) activity.findViewById(R.id.editText)).setText("");
		activity.findViewById(R.id.buttonUpdate).performClick();
		// The backend refuses an empty message with an error whose text reaches the toast
		// unchanged.
		waitUntil("the refusal toast", () -> "(#100) Missing message".equals(ShadowToast.getTextOfLatestToast()));

		// No network: the connection error.
		backend.stop();
		activity = Robolectric.buildActivity(FacebookComposeActivity.class, compose).setup().get();
		activity.findViewById(R.id.buttonUpdate).performClick();
		String error = app.getString(R.string.error_connection);
		waitUntil("the connection error toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));
		// The feed stays empty: neither the refused post nor the unconnected one was recorded.
		assertTrue(backend.feedPosts().isEmpty());
	}

	/** Taps the details' facebook button and returns the compose screen's intent it starts. */
	private Intent openComposeFromDetails() throws Exception {
		// The loop keeps the last program the pull API returns, which with DATA is the only one,
		// p1.
		ProgramADTO program = null;
		for (ProgramADTO each : SpecificAppInstance.getInstance().getPullApi().getPrograms()) {
			program = each;
		}
		Intent details = new Intent(app, ProgramDetailsFragmentActivity.class).putExtra("EXTRA_PROGRAM", program);
		ProgramDetailsFragmentActivity activity = Robolectric.buildActivity(ProgramDetailsFragmentActivity.class, details).setup().get();
		activity.findViewById(R.id.bt_facebook).performClick();
		// A one-element array lets the lambda below store the intent it finds, since a lambda
		// cannot assign a local variable.
		Intent[] compose = new Intent[1];
		waitUntil("the compose screen", () -> {
			Intent next;
			// Drains started activities, skipping any that are not the compose screen; testing
			// compose[0] first stops the draining once it is found, so nothing after it is
			// consumed.
			while (compose[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
				if (next.getComponent().getClassName().equals(FacebookComposeActivity.class.getName())) {
					compose[0] = next;
				}
			}
			return compose[0] != null;
		});
		return compose[0];
	}
}
