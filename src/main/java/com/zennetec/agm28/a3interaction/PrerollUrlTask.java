/*
 * Fetches a VAST response in the background and picks a media file URL from it. Back on the main
 * thread, it either starts PrerollVideoActivity with that URL or, when none was found, starts the
 * pending intent held by SpecificAppInstance if one exists. Results pass to onPostExecute through
 * the prerollUrl field, and vastMediaFiles and isPrerollPlaying are left in AppState for other
 * code.
 */
package com.zennetec.agm28.a3interaction;

import android.content.Intent;
import android.os.AsyncTask;

import com.dorroria.multimedia.data.parser.vast.VastHandler;
import com.zennetec.agm28.a3interaction.activities.PrerollVideoActivity;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

public class PrerollUrlTask extends AsyncTask<String, Void, Void> {

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(String... params) {
		// execute must be given at least one string, or this throws ArrayIndexOutOfBoundsException
		// before the try block is reached.
		String appParameter = params[0];
		prerollUrl = "";
		AppState.trackingPosition = "";

		try {

			String vastRequestUrl = String.format(SpecificAppInstance.getSetting("url.ads"), appParameter, AppUtils.randomInt(0, 10000));
			AppLog.logInfo(TAG, "urlVast=" + vastRequestUrl);

			VastHandler handler = new VastHandler(vastRequestUrl, SpecificAppInstance.getInstance()
					.getApplicationContext());

			AppState.vastMediaFiles = handler.loadVasts();
			boolean canPlayHighQuality = AppUtils.canPlayHighQuality(SpecificAppInstance.getInstance().getApplicationContext());

			prerollUrl = handler.getMediaFileUrl(AppState.vastMediaFiles, canPlayHighQuality, true);
			prerollUrl = AppUtils.stripWhitespace(prerollUrl);
			AppLog.logInfo(TAG, "mediaFile.getContentUrl()=" + prerollUrl);
		} catch (Exception ex) {
			AppState.vastMediaFiles = null;
			prerollUrl = "";
			AppLog.logErrorWithThrowable(TAG, "error getting preroll url", ex);
			ex.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(Void result) {
		if (prerollUrl != null && !prerollUrl.equals("")) {
			AppLog.logInfo(TAG, "playing prerollUrl=" + prerollUrl);
			AppState.isPrerollPlaying = true;
			Intent intent = new Intent(SpecificAppInstance.getInstance().getApplicationContext(), PrerollVideoActivity.class);
			intent.putExtra("EXTRA_VAST_PREROLL_URL", prerollUrl);
			// The activity is started from the application context rather than an Activity, which
			// Android allows only with FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SpecificAppInstance.getInstance().getApplicationContext().startActivity(intent);
		} else {
			AppState.isPrerollPlaying = false;
			if (SpecificAppInstance.getPendingIntent() != null) {
				SpecificAppInstance.getPendingIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SpecificAppInstance.getInstance().getApplicationContext().startActivity(SpecificAppInstance.getPendingIntent());
			}
		}
	}

	private String prerollUrl;
	private static final String TAG = "DoPrerollTask";
}
