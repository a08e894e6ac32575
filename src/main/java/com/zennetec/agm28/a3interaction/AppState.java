package com.zennetec.agm28.a3interaction;

import com.dorroria.multimedia.data.parser.model.Vast;
import com.norrarex.trespuntocero.core.model.ContentType;
import com.zennetec.agm28.a3interaction.models.VersionControl;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

//lista de propiedades que definen estados naturales de la aplicacion
public class AppState {

	// cache de prerolls
	public static boolean isPrerollPlaying = false;
	/**
	 * Static fields live only as long as the process; all of these reset when it restarts. This
	 * one is the VAST tracking event sent last.
	 */
	public static String trackingPosition;
	/**
	 * PrerollUrlTask sets this from handler.loadVasts() and sets it to null when the load fails.
	 */
	public static List<Vast> vastMediaFiles;
		
	// eventos de seguimiento VAST, en el orden en que se envian
	public static Vector<String> trackingEvents;
	// cache de historial "vistos recientemente"
	public static int historyCount;
	
	// cache de control de versiones
	public static VersionControl versionControl;
	public static VersionControl.AppUpdate appUpdate;
	public static boolean contentUpdateAvailable;
	public static boolean versionChecked;
	public static boolean wifiConnected;

	// keys
	public static String timestampKey = "KEY_TIMESTAMP";
	/**
	 * These strings are non-final, so any code can reassign them and change every lookup that
	 * reads them.
	 */
	public static String appUpKey = "KEY_IS_APP_UP";
	public static String tokenKey = "KEY_TOKEN";
	public static String contentUpKey = "KEY_IS_CONTENT_UP";
	public static String historyKey = "KEY_HISTORY";

	// tipos de contenido
	public static String videoContentType = "contenido_video";
	/**
	 * Values compared as plain strings; their spelling must match exactly wherever they are
	 * checked.
	 */
	public static String audioContentType = "contenido_audio";
	public static String webContentType = "contenido_web";
	public static String textContentType = "contenido_texto";
	public static String imageContentType = "contenido_imagen";
	public static String quizContentType = "contenido_encuesta";
	public static String resultContentType = "contenido_resultado";
	public static String ratingContentType = "contenido_valoracion";

	// tipos de actividad
	public static String twitterTimelineSection = "twitter_timeline";
	public static String homeSection = "home";
	public static String programListSection = "lista_programas";
	public static String contentListSection = "lista_contenidos";
	public static String upcomingBroadcastsSection = "proximas_emisiones";
	public static String programSection = "programa";
	public static String programDescriptionSection = "descripcion_programa";
	public static String howItWorksSection = "como_funciona";

	// conjuntos de tipos de contenido
	public final static List<ContentType> videoTypes = Arrays.asList(ContentType.VIDEO);
	/**
	 * Arrays.asList gives fixed-size lists; add or remove on these, or on noIds, throws
	 * UnsupportedOperationException.
	 */
	public final static List<ContentType> interactiveTypes = Arrays.asList(ContentType.QUIZ, ContentType.RATING);

	// lista vacia de ids de contenido
	public final static List<Integer> noIds = Arrays.asList();

}
