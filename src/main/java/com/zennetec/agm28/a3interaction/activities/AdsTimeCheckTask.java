/*
 * Polls the preroll video's playback position on a background thread while the activity's playing
 * flag stays true, pausing 200 ms between passes. Each pass reports whole-second progress through
 * trackProgress when AppState.isPrerollPlaying is set, then hands the raw millisecond values to
 * updateAdsCountdown together with the activity's formatter and handler.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.os.AsyncTask;

import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.R;

class AdsTimeCheckTask extends AsyncTask<Void, Void, Void> {

	final PrerollVideoActivity activity;

	AdsTimeCheckTask(PrerollVideoActivity activity) {
		this.activity = activity;
	}

	protected Void pollAdsTime(Void... voids) {
		while (activity.playing) {
			try {
				// Integer division truncates to whole seconds, so a duration of 15900 ms becomes
				// 15.
				int totalTime = activity.videoView.getDuration() / 1000;
				int actualTime = activity.videoView.getCurrentPosition() / 1000;
				if (AppState.isPrerollPlaying) {
					PrerollVideoActivity.trackProgress(totalTime, actualTime, activity.context);
				}

				int totalDuration = activity.videoView.getDuration();
				int currentPosition = activity.videoView.getCurrentPosition();

				activity.updateAdsCountdown(totalDuration, currentPosition, activity.context.getString(R.string.ads), activity.adsTextView,
						activity.formatBuilder, activity.formatter, activity.handler);
				Thread.sleep(200);
			} catch (Exception e) {
				AppLog.logErrorWithThrowable("PrerollVideoActivity", "Error checking ads time", e);
			}
		}
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return pollAdsTime(params);
	}
}
