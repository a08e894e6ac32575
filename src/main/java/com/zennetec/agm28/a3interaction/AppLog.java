/*
 * Wraps android.util.Log in static helpers that take a tag and a message; only the two error
 * methods write anything, and the verbose, warning, info and debug ones return without logging.
 */
package com.zennetec.agm28.a3interaction;

import android.util.Log;

public class AppLog {

	public static void logVerbose(String tag, String message) {
	}

	public static void logVerboseWithError(String tag, String message, Throwable exception) {
	}
	
	public static void logWarning(String tag, String message) {
	}
	
	public static void logErrorWithThrowable(String tag, String message, Throwable exception) {
			Log.e(tag, message, exception);
	}

	public static void logInfo(String tag, String message) {
	}
	
	public static void logDebug(String tag, String message) {
	}
	
	public static void logErrorMessage(String tag, String message) {
			Log.e(tag, message);
	}
}
