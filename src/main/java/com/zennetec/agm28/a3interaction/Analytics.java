package com.zennetec.agm28.a3interaction;

import android.content.Context;

import com.adobe.adms.measurement.ADMS_Measurement;

/**
 * initMeasurement must run before any track method, or measurement is null and the call throws
 * NullPointerException.
 */
public class Analytics {

	static ADMS_Measurement measurement;

	public static void initMeasurement(Context context) {
		measurement = ADMS_Measurement.sharedInstance(context);
		measurement.configureMeasurement("REPORT_SUITE_ID", "metrics.example");		
		measurement.setDebugLogging(false);		
	}


	public static void trackScreen(String section, String nombreVideo) {
		// Seleccionamos el canal
		measurement.setChannel("TVAPP");

		// Seleccionamos prop1, la plataforma
		measurement.setProp(1, "Android");

		// Seleccionamos prop2, la seccion
		measurement.setProp(2, section);

		//Para que el appState tenga una estructura con nombre de la seccion y el video
		if(!"".equals(nombreVideo)){
			// Only an exact "" skips prop3; a null nombreVideo is not equal to "" and is set.
			measurement.setProp(3, nombreVideo);
			// AppState takes the form channel:platform:section:video, e.g.
			// "TVAPP:Android:home:Clip".
			measurement.setAppState(measurement.getChannel() + ":" + measurement.getProp(1) + ":" + measurement.getProp(2) + ":" + measurement.getProp(3));
		}
		else
			measurement.setAppState(measurement.getChannel() + ":" + measurement.getProp(1) + ":" + measurement.getProp(2));
		// track must come before clearVars, or the props set above are lost before sending.
		measurement.track();

		measurement.clearVars(); // Reiniciamos para una próxima invocación
	}

	public static void trackShareEvent(String network, String value) {
		// Each event method sets one prop and fires its event: prop6 with event1, prop7 with
		// event2, prop9 with event3.
		measurement.setProp(6, "Compartir " + value + " en: " + network);
		measurement.trackEvents("event1");
		measurement.clearVars(); // Reiniciamos para una próxima invocación
	}

	public static void trackContentEvent(String contentId, String itemName) {
		measurement.setProp(7, itemName + ": " + contentId);
		measurement.trackEvents("event2");
		measurement.clearVars(); // Reiniciamos para una próxima invocación
	}

	public static void trackOtherEvent(String value, String type) {
		measurement.setProp(9, type + ": " + value);
		measurement.trackEvents("event3");
		measurement.clearVars(); // Reiniciamos para una próxima invocación
	}
}
