/*
 * Posts a message and a link through the activity's postOnWall on a background thread. A progress
 * indicator is shown in onPreExecute and dismissed in onPostExecute through the static
 * dismissProgress.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.os.AsyncTask;
import android.widget.Toast;

class FacebookShareTask extends AsyncTask<Void, Void, Void> {

	final FacebookComposeActivity activity;

	private String message;
	private String link;
	private Toast toast;

	public FacebookShareTask(FacebookComposeActivity activity, String message, Toast toast, String link) {
		this.activity = activity;
		this.message = message;
		this.link = link;
		this.toast = toast;
	}

	protected Void publish(Void... none) {
		activity.postOnWall(toast, message, link);
		return null;
	}

	protected void onPublished(Void result) {
		FacebookComposeActivity.dismissProgress();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return publish(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onPublished(result);
	}

	@Override
	protected void onPreExecute() {
		// The activity's postTask field is passed here, not this task instance.
		activity.showProgress(activity.postTask);
	}
}
