/*
 * Holds the app-wide objects built once in onCreate: the cached service client, the content
 * parser, the SQLite history store and the screen size. All of them are reached through the static
 * instance set there, so getInstance returns null until onCreate has run. Screens report onStart
 * and onStop through a shared counter that decides when the polling content service runs and when
 * push notices are switched. It also builds the intent that opens each content type's screen, and
 * reads server addresses from a class-path properties file on first use.
 */
package com.zennetec.agm28.a3interaction.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.DisplayMetrics;

import com.dorroria.content.CachedContentService;
import com.dorroria.content.ContentParser;
import com.dorroria.exception.api.ApiTvInteractivaException;
import com.norrarex.trespuntocero.core.model.ContentType;
import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.norrarex.trespuntocero.core.model.android.WebViewADTO;
import com.zennetec.agm28.a3interaction.Analytics;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.ImageSizes;
import com.zennetec.agm28.a3interaction.ListCache;
import com.zennetec.agm28.a3interaction.activities.WebViewActivity;
import com.zennetec.agm28.a3interaction.activities.content.AudioContentActivity;
import com.zennetec.agm28.a3interaction.activities.content.ImageContentActivity;
import com.zennetec.agm28.a3interaction.activities.content.MessageContentActivity;
import com.zennetec.agm28.a3interaction.activities.content.QuizContentActivity;
import com.zennetec.agm28.a3interaction.activities.content.RatingContentActivity;
import com.zennetec.agm28.a3interaction.activities.content.ResultContentActivity;
import com.zennetec.agm28.a3interaction.activities.content.VideoContentActivity;
import com.zennetec.agm28.a3interaction.dao.HistoryContentDao;
import com.zennetec.agm28.a3interaction.services.ApiService;
import com.zennetec.agm28.a3interaction.services.ContentService;
import com.zennetec.agm28.a3interaction.services.RegisterService;
import com.zennetec.agm28.a3interaction.services.ServiceAction;

import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * The application: holds the service client, the content parser and the seen-contents store, and
 * follows how many screens are started to switch the app between foreground and background.
 */
public class SpecificAppInstance extends Application {

	private static final String tag = "SpecificAppInstance";

	/**
	 * Lifetime in ms of the cached service answers that are stored without their own expiry.
	 */
	private static final long DEFAULT_EXPIRE_TIME = 30000;

	/**
	 * Static, so tasks and services can reach the application without holding a Context.
	 */
	private static SpecificAppInstance instance;
	/**
	 * Loaded on the first getSetting call and never reloaded. It stays an empty Properties, not
	 * null, when the file cannot be read.
	 */
	private static Properties settings;
	/**
	 * Kept statically between the screen that sets it and the one that reads it once the preroll
	 * ends.
	 */
	private static Intent pendingIntent;

	private CachedContentService pullApi;
	private ContentParser cache;
	private HistoryContentDao contentNavigator;
	private ImageSizes displayInfo;
	/**
	 * Number of screens between their onStart and onStop; 0 means no screen is visible.
	 */
	private int startedActivities;

	public static SpecificAppInstance getInstance() {
		return instance;
	}

	/**
	 * A setting of /resources/paths.properties (server addresses), read from the class path once.
	 */
	public static synchronized String getSetting(String key) {
		// settings is assigned even after a failed read. A missing file is therefore logged once,
		// and every later key gives null.
		if (settings == null) {
			Properties loaded = new Properties();
			try {
				// getResourceAsStream gives null when the file is absent. The resulting
				// NullPointerException is caught below like any other read error.
				InputStream in = SpecificAppInstance.class.getResourceAsStream("/resources/paths.properties");
				try {
					loaded.load(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				AppLog.logErrorWithThrowable(tag, "No se ha podido leer paths.properties", e);
			}
			settings = loaded;
		}
		return settings.getProperty(key);
	}

	/**
	 * The intent to start once the preroll ends.
	 */
	public static Intent getPendingIntent() {
		return pendingIntent;
	}

	public static void setPendingIntent(Intent intent) {
		pendingIntent = intent;
	}

	/**
	 * Asks ApiService for the versions document; the answer comes as the ACTION_LOAD_VERSION
	 * broadcast.
	 */
	public static void loadVersion() {
		Intent intent = new Intent(instance, ApiService.class);
		intent.putExtra("EXTRA_ACTION", ServiceAction.ACTION_LOAD_VERSION);
		// Starts the service through the static instance, so this only works after onCreate has
		// set it.
		instance.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so getInstance is non-null from here on.
		instance = this;

		Analytics.initMeasurement(this);

		cache = new ContentParser();
		contentNavigator = new HistoryContentDao(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		displayInfo = new ImageSizes(metrics.widthPixels, metrics.heightPixels);

		try {
			// Answers are cached for 30 s unless a lookup gives its own lifetime. If the client
			// cannot be built, the error is only logged and pullApi stays null. A caller such as
			// ResultLoadTask then fails inside its try and gets a null result.
			pullApi = new CachedContentService(getSetting("url.base"), getDeviceUuid(), getUserAgent(), DEFAULT_EXPIRE_TIME);
		} catch (ApiTvInteractivaException e) {
			AppLog.logErrorWithThrowable(tag, "No se ha podido crear el cliente de la API", e);
		}
	}

	/**
	 * The app's package and version name, e.g. "com.example.app/1.0.0".
	 */
	private String getUserAgent() {
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// A missing package entry gives a user agent such as "com.example.app/0" instead of
			// stopping the client setup.
			version = "0";
		}
		return getPackageName() + "/" + version;
	}

	/**
	 * A random id made on first use and kept in the preferences, so it lasts as long as the
	 * install. (Not getDeviceId: Context has an int getDeviceId() since API 34.)
	 */
	public synchronized String getDeviceUuid() {
		// synchronized, so two first callers cannot each create and store a different id.
		SharedPreferences prefs = getSharedPreferences("device", Context.MODE_PRIVATE);
		String deviceId = prefs.getString("DEVICE_ID", null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is on disk before it is returned.
			prefs.edit().putString("DEVICE_ID", deviceId).commit();
		}
		return deviceId;
	}

	public CachedContentService getPullApi() {
		return pullApi;
	}

	public ContentParser getCache() {
		return cache;
	}

	public HistoryContentDao getContentNavigator() {
		return contentNavigator;
	}

	public ImageSizes getDisplayInfo() {
		return displayInfo;
	}

	public Intent getContentServiceIntent() {
		return new Intent(this, ContentService.class);
	}

	/**
	 * The screen that shows a content of this type, with the content, its program (looked up in
	 * ListCache, which may load the programs over the network) and the two flags; null for a type
	 * without a screen.
	 */
	public Intent createContentIntent(ContentType type, BaseContentADTO content, boolean fromHistory, boolean readOnly) {
		Class<?> screen;
		// Only these eight types have a screen. Any other type is logged and gives null, which
		// launchContent skips.
		switch (type) {
		case IMAGE:
			screen = ImageContentActivity.class;
			break;
		case VIDEO:
			screen = VideoContentActivity.class;
			break;
		case AUDIO:
			screen = AudioContentActivity.class;
			break;
		case QUIZ:
			screen = QuizContentActivity.class;
			break;
		case MESSAGE:
			screen = MessageContentActivity.class;
			break;
		case WEBVIEW:
			screen = WebViewActivity.class;
			break;
		case RATING:
			screen = RatingContentActivity.class;
			break;
		case RESULT:
			screen = ResultContentActivity.class;
			break;
		default:
			AppLog.logDebug(tag, "Tipo de contenido sin pantalla: " + type);
			return null;
		}

		Intent intent = new Intent(this, screen);
		intent.putExtra("EXTRA_CONTENT", content);
		// Linear search of the cached programs by id. When none matches, EXTRA_PROGRAM is simply
		// absent from the intent.
		for (ProgramADTO program : ListCache.getPrograms(this)) {
			// A content whose program id is null matches no program here.
			if (program.getId().equals(content.getProgramId())) {
				intent.putExtra("EXTRA_PROGRAM", program);
				break;
			}
		}
		intent.putExtra("EXTRA_FROM_HISTORY", fromHistory);
		intent.putExtra("EXTRA_READ_ONLY", readOnly);
		if (type == ContentType.WEBVIEW) {
			// The cast relies on every WEBVIEW content being a WebViewADTO; any other class throws
			// ClassCastException.
			intent.putExtra("EXTRA_WEB_URL", ((WebViewADTO) content).getWebUrl());
		}
		return intent;
	}

	/**
	 * Opens the content's screen from the application context, so in a new task.
	 */
	public void launchContent(ContentType type, BaseContentADTO content, boolean fromHistory, boolean readOnly) {
		Intent intent = createContentIntent(type, content, fromHistory, readOnly);
		if (intent != null) {
			// The application context is not an Activity, and starting an activity from it
			// requires NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Called from each screen's onStart. The first screen started brings the app to the
	 * foreground: the content service starts polling and push notices are turned off.
	 */
	public void onActivityStarted() {
		// Example: screen A starts (count 1, service started, notices off), B starts (2), A stops
		// (1), B stops (0, service stopped, notices on).
		startedActivities++;
		AppLog.logWarning("ACT_COUNT", "started=" + startedActivities);
		if (startedActivities == 1) {
			startService(getContentServiceIntent());
			// The order string is sent as the intent type. DEACTIVATE is always paired with
			// starting the content service, and ACTIVATE with stopping it.
			startRegisterService("DEACTIVATE");
		}
	}

	/**
	 * Called from each screen's onStop. When the last one stops the app is in the background: the
	 * content service stops and push notices are turned on.
	 */
	public void onActivityStopped() {
		startedActivities--;
		AppLog.logWarning("ACT_COUNT", "started=" + startedActivities);
		if (startedActivities == 0) {
			stopService(getContentServiceIntent());
			startRegisterService("ACTIVATE");
		}
	}

	/**
	 * RegisterService reads its order from the intent type.
	 */
	private void startRegisterService(String order) {
		Intent intent = new Intent(this, RegisterService.class);
		// setType also clears any data URI on the intent; the order travels there rather than as
		// an extra.
		intent.setType(order);
		startService(intent);
	}
}
