/*
 * Helpers for the tests: start the backend on the port the app's settings name, reset the app's
 * static state, and pump the main looper and the services Robolectric recorded until a condition
 * holds. Tests call waitUntil after anything asynchronous. runStartedServices is the step that
 * actually executes IntentServices, which otherwise never run.
 */
package com.zennetec.agm28.a3interaction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import backend.Backend;

/**
 * Runs what the app hands to Android: the services it starts (Robolectric only records them) and
 * the main looper, until a condition holds.
 */
public final class AppTestSupport {

	/** The port of the API base URL in the settings, where the app looks for stubs/backend. */
	public static final int PORT = java.net.URI.create(SpecificAppInstance.getSetting("url.base")).getPort();

	private AppTestSupport() {
	}

	/** Starts stubs/backend on the settings' port with the given data. */
	public static Backend startBackend(String json) {
		return Backend.start(PORT, json);
	}

	/**
	 * Clears what the app keeps in static fields (ListCache's lists, the version check in
	 * AppState), which outlive a test in this JVM: the next test starts as a new process would.
	 */
	public static void resetAppState() throws Exception {
		// The names must match ListCache's private static fields; a rename makes getDeclaredField
		// throw NoSuchFieldException.
		for (String name : new String[] { "shows", "programs", "settings" }) {
			Field field = ListCache.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		AppState.versionControl = null;
		AppState.versionChecked = false;
		AppState.appUpdate = null;
	}

	/**
	 * Runs every IntentService the app has started since the last call. Other services (the
	 * polling ContentService) are left to the tests that drive them.
	 */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Each getNextStartedService call removes the intent it returns, so the loop drains the
		// queue, including services started by the ones it runs.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			if (IntentService.class.isAssignableFrom(type)) {
				// handleIntent runs the service's work on this thread; other service types are
				// taken off the queue without running.
				Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent();
			}
		}
	}

	/** Idles the main looper and runs started services until the condition holds, or fails after 15 s. */
	public static void waitUntil(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling both before and after the services lets posted work that starts services, and
			// work the services post back, finish before the check.
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices();
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// The pause lets the backend's threads answer between rounds.
			Thread.sleep(50);
		}
	}
}
