// Stand-in for the comScore analytics library's comScore class (not served): it keeps the
// foreground state the screens report and sends nothing.
package com.comscore.analytics;

public class comScore {

	private static int foregroundCount;

	/**
	 * A screen of the app came to the foreground.
	 */
	public static synchronized void onEnterForeground() {
		foregroundCount++;
	}

	/**
	 * A screen of the app left the foreground; the app is in the background once every screen
	 * that entered has left.
	 */
	public static synchronized void onExitForeground() {
		if (foregroundCount > 0) {
			foregroundCount--;
		}
	}
}
