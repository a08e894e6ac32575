/*
 * Fetches the user's preferences for the fragment's program from the pull API on a background
 * thread and stores them in fragment.userProgram. onPostExecute then calls
 * fragment.loadProgramData on the UI thread.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.os.AsyncTask;

import com.dorroria.content.TvInteractivaApi;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

class LoadSubscriptionTask extends AsyncTask<Void, Void, Void> {

	final ProgramDetailsFragment fragment;

	LoadSubscriptionTask(ProgramDetailsFragment fragment) {
		this.fragment = fragment;
	}

	protected Void loadSubscription(Void... voids) {
		try {
			TvInteractivaApi api = SpecificAppInstance.getInstance().getPullApi();
			fragment.userProgram = api.getProgramWithPreferences(fragment.program.getId());
			AppLog.logDebug("BroadcastReceiver",
					"isBroadcastSubscribed()" + fragment.userProgram.isBroadcastSubscribed() + " isSubscribed" + fragment.userProgram.isSubscribed());
		} catch (Exception e) {
			// loadProgramData still runs after a failure. userProgram is then null if the API
			// returned null, which makes the log call throw, or it keeps its earlier value if the
			// API call itself threw.
			e.printStackTrace();
		}
		return null;
	}

	protected void onSubscriptionLoaded(Void result) {
		fragment.loadProgramData();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadSubscription(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onSubscriptionLoaded(result);
	}
}
