// Stand-in for the GCM client library's GCMRegistrar (not served): keeps the registration id in
// the app's preferences. There is no push service here, so register() sends no request; the id is
// stored when a registration intent reaches GCMBaseIntentService.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;

public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	/**
	 * Throws UnsupportedOperationException when the device's Android is older than GCM's minimum
	 * (API 8).
	 */
	public static void checkDevice(Context context) {
		// Only the API level is checked; the GCM library also throws when the Google services
		// framework package is missing.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * Throws IllegalStateException when the manifest does not declare the service the push
	 * intents go to, the app's GCMIntentService.
	 */
	public static void checkManifest(Context context) {
		final String serviceName = context.getPackageName() + ".GCMIntentService";
		try {
			// Only the service is checked here; the GCM library checks the app's C2D_MESSAGE
			// permission and its receivers instead.
			context.getPackageManager().getServiceInfo(new ComponentName(context.getPackageName(), serviceName), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No service " + serviceName + " declared in the manifest", e);
		}
	}

	/**
	 * The stored registration id, or "" when the app is not registered.
	 */
	public static String getRegistrationId(Context context) {
		// The id is returned as stored; the GCM library gives "" once the app's version differs
		// from the one it registered with.
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Asks the push service to register the app for the senders. The answer comes as a
	 * registration intent to GCMBaseIntentService.
	 */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		Log.v(TAG, "Registering app " + context.getPackageName() + " of senders " + Arrays.toString(senderIds));
	}

	/**
	 * Stores the registration id and returns the one stored before.
	 */
	static String setRegistrationId(Context context, String registrationId) {
		final SharedPreferences preferences = getPreferences(context);
		final String oldRegistrationId = preferences.getString(PROPERTY_REG_ID, "");
		preferences.edit().putString(PROPERTY_REG_ID, registrationId).commit();
		return oldRegistrationId;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
