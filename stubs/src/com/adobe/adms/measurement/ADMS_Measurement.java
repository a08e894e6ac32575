// Stand-in for the Adobe AppMeasurement library's ADMS_Measurement (not served): it keeps the
// variables set on it and logs each tracked hit; nothing is sent.
package com.adobe.adms.measurement;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ADMS_Measurement {

	private static final String TAG = "ADMS_Measurement";

	private static ADMS_Measurement sharedInstance;

	private final Context context;
	private String reportSuiteIDs;
	private String trackingServer;
	private boolean debugLogging;
	private String channel;
	private String appState;
	private final Map<Integer, String> props = new HashMap<Integer, String>();

	private ADMS_Measurement(Context context) {
		this.context = context;
	}

	/**
	 * The one measurement object of the application.
	 */
	public static synchronized ADMS_Measurement sharedInstance(Context context) {
		if (sharedInstance == null) {
			sharedInstance = new ADMS_Measurement(context);
		}
		return sharedInstance;
	}

	public synchronized void configureMeasurement(String reportSuiteIDs, String trackingServer) {
		this.reportSuiteIDs = reportSuiteIDs;
		this.trackingServer = trackingServer;
	}

	public synchronized void setDebugLogging(boolean debugLogging) {
		this.debugLogging = debugLogging;
	}

	public synchronized void setChannel(String channel) {
		this.channel = channel;
	}

	public synchronized String getChannel() {
		return channel;
	}

	public synchronized void setProp(int number, String value) {
		props.put(number, value);
	}

	public synchronized String getProp(int number) {
		return props.get(number);
	}

	public synchronized void setAppState(String appState) {
		this.appState = appState;
	}

	/**
	 * Records a page view hit with the variables set so far.
	 */
	public synchronized void track() {
		record(null);
	}

	/**
	 * Records an event hit (comma separated event names) with the variables set so far.
	 */
	public synchronized void trackEvents(String events) {
		record(events);
	}

	/**
	 * Forgets the channel, app state and props, as after a sent hit.
	 */
	public synchronized void clearVars() {
		channel = null;
		appState = null;
		props.clear();
	}

	private void record(String events) {
		final Map<String, String> hit = new HashMap<String, String>();
		hit.put("reportSuiteIDs", reportSuiteIDs);
		hit.put("trackingServer", trackingServer);
		hit.put("channel", channel);
		hit.put("appState", appState);
		if (events != null) {
			hit.put("events", events);
		}
		for (Map.Entry<Integer, String> prop : props.entrySet()) {
			hit.put("prop" + prop.getKey(), prop.getValue());
		}
		// A hit is logged only when debug logging is on and is otherwise built and dropped; either
		// way nothing reaches the tracking server, as it would with the Adobe library.
		if (debugLogging) {
			Log.d(TAG, context.getPackageName() + " hit " + hit);
		}
	}
}
