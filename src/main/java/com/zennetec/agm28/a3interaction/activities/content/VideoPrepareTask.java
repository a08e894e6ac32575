/*
 * Turns the content's video URL into a Uri on a background thread. On the UI thread it hands the
 * Uri to the activity's VideoView, starts playback and closes the progress dialog.
 */
package com.zennetec.agm28.a3interaction.activities.content;

import android.net.Uri;
import android.os.AsyncTask;

import com.zennetec.agm28.a3interaction.AppLog;

/**
 * Run when the user accepts the video: parses the content's video URL off the UI thread, then
 * sets it on the VideoView, starts playing and closes the progress dialog.
 */
class VideoPrepareTask extends AsyncTask<Void, Void, Uri> {

	private final VideoContentActivity activity;

	VideoPrepareTask(VideoContentActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Uri doInBackground(Void... params) {
		AppLog.logInfo("CONTENT", "url de video=" + activity.content.getVideoUrl());
		// Uri.parse only builds the Uri from the string and opens nothing.
		return Uri.parse(activity.content.getVideoUrl());
	}

	@Override
	protected void onPostExecute(Uri videoUri) {
		// The source must be set before start, or the player has nothing to play.
		activity.videoView.setVideoURI(videoUri);
		activity.videoView.requestFocus();
		activity.videoView.start();
		VideoContentActivity.hideProgress();
	}
}
