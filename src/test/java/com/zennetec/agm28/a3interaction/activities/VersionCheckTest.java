/*
 * Checks the update prompt that every screen runs on resume, using HelpFragmentActivity as that
 * screen and a test backend that serves a versions document. The check's result lives in static
 * AppState fields. resetVersionState clears them before and after each test, and also in the
 * middle of a test that opens a second screen. openScreen waits until the check has set
 * AppState.appUpdate and its worker thread has ended, then drains the main looper. versionScreen
 * picks up the VersionActivity the check started, compares its AppUpdate extra, and builds it so
 * its dialog can be driven.
 */
package com.zennetec.agm28.a3interaction.activities;

import static com.zennetec.agm28.a3interaction.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.AppTestSupport;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.models.VersionControl.AppUpdate;
import com.zennetec.agm28.a3interaction.services.ServiceAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * The version check of every screen, against the versions document of stubs/backend; the installed
 * version (manifest versionName) is 1.0.0.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	private Backend backend;
	/**
	 * The shadow of this application records the activities started and the broadcasts sent.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetVersionState() {
		AppState.versionControl = null;
		AppState.versionChecked = false;
		// Without clearing these, the check would count as already done and would open nothing.
		AppState.appUpdate = null;
	}

	@After
	public void stopBackend() {
		// A test can end before openScreen has run, which leaves backend null.
		if (backend != null) {
			backend.stop();
		}
		resetVersionState();
	}

	/** Serves the versions document (null: none) and opens a screen; the check runs on its resume. */
	private HelpFragmentActivity openScreen(String versions) throws Exception {
		if (backend != null) {
			backend.stop();
		}
		// An empty object stands for a backend with no versions document.
		backend = AppTestSupport.startBackend(versions == null ? "{}" : "{\"versions\": " + versions + "}");
		HelpFragmentActivity screen = Robolectric.buildActivity(HelpFragmentActivity.class).setup().get();
		// Wait for ApiService's worker to end, so that all it sent is delivered.
		waitUntil("the version check", () -> AppState.appUpdate != null && !workerAlive());
		// Idling the main looper delivers the broadcasts and posted work the worker left behind,
		// so whatever they start can be read.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static boolean workerAlive() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Worker threads are found among every live thread of the process by their class's
			// simple name, ApiServiceWorker.
			if (thread.getClass().getSimpleName().equals("ApiServiceWorker") && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/** The VersionActivity the check opened, started, with the update it was given. */
	private VersionActivity versionScreen(AppUpdate expected) throws Exception {
		// The activity may be started after openScreen returns, so the test waits for it rather
		// than reading it at once.
		waitUntil("the update screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(VersionActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(expected, intent.getSerializableExtra("EXTRA_DATA"));
		return Robolectric.buildActivity(VersionActivity.class, intent).setup().get();
	}

	@Test
	public void newerVersionOffersTheUpdateAndAcceptOpensTheStore() throws Exception {
		// The installed 1.0.0 meets min 1.0.0 but is behind actual 1.1.0, so the update is
		// OPTIONAL.
		openScreen("{\"device\": \"ANDROID\", \"min\": \"1.0.0\", \"actual\": \"1.1.0\", \"blocked\": []}");
		String loaded = ServiceAction.ACTION_LOAD_VERSION.getIntentAction();
		// Exactly one load broadcast shows that the check fetched the document once for this
		// screen.
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(sent -> loaded.equals(sent.getAction())).count());
		VersionActivity screen = versionScreen(AppUpdate.OPTIONAL);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(screen.getString(R.string.update_optional), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.accept_bt).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Accept opens the store's details page for the app's package through a market: URI.
		assertEquals("market://details?id=com.zennetec.agm28.a3interaction", store.getDataString());

		// Closing an optional update only leaves the dialog's screen.
		dialog.findViewById(R.id.cancel_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void belowMinimumOrBlockedTheUpdateIsMandatoryAndClosingGoesHome() throws Exception {
		// Min 1.0.1 is above the installed 1.0.0, so the update is MANDATORY even though actual
		// "1.2" has only two parts.
		openScreen("{\"device\": \"ANDROID\", \"min\": \"1.0.1\", \"actual\": \"1.2\", \"blocked\": []}");
		versionScreen(AppUpdate.MANDATORY);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_mandatory), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.cancel_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Closing a mandatory update sends the user to the home screen instead of only finishing.
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

		resetVersionState();
		// Here 1.0.0 passes min but appears in blocked, which alone makes the update MANDATORY.
		openScreen("{\"device\": \"ANDROID\", \"min\": \"1.0.0\", \"actual\": \"1.2\", \"blocked\": [\"1.0.0\"]}");
		versionScreen(AppUpdate.MANDATORY);
	}

	@Test
	public void newestVersionOrNoDocumentOpensNothing() throws Exception {
		// An actual of "1.0" is not treated as newer than the installed 1.0.0, so nothing opens.
		openScreen("{\"device\": \"ANDROID\", \"min\": \"0.9\", \"actual\": \"1.0\", \"blocked\": []}");
		assertEquals(AppUpdate.NONE, AppState.appUpdate);
		assertNull(shadowOf(app).getNextStartedActivity());

		// Without the document nothing opens, and the next screen asks for it again.
		resetVersionState();
		openScreen(null);
		// Without the document the check still sets appUpdate, since openScreen waited for it, but
		// versionControl stays null.
		assertNull(AppState.versionControl);
		assertNull(shadowOf(app).getNextStartedActivity());
		backend.stop();
		// There is no resetVersionState here: the next screen checks again by itself, and this
		// document, which has no device field, still yields OPTIONAL.
		backend = AppTestSupport.startBackend("{\"versions\": {\"min\": \"1.0.0\", \"actual\": \"1.0.1\"}}");
		Robolectric.buildActivity(HelpFragmentActivity.class).setup();
		versionScreen(AppUpdate.OPTIONAL);
	}
}
