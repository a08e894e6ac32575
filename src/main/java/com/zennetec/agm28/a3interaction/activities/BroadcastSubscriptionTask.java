/*
 * Sets the broadcast-subscription flag of one program in the cached settings list on a background
 * thread. params[0] holds the new value. The first settings entry whose id equals the activity's
 * program id is changed. Nothing changes when the activity has no program, the list is null, or no
 * id matches. onPostExecute calls onTaskDone, whose body is empty.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.os.AsyncTask;

import com.norrarex.trespuntocero.core.model.android.UserProgramADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.ListCache;

class BroadcastSubscriptionTask extends AsyncTask<Boolean, Void, Void> {

	final DialogContentFragmentActivity activity;

	BroadcastSubscriptionTask(DialogContentFragmentActivity activity) {
		this.activity = activity;
	}

	protected Void subscribe(Boolean... userProgram) {
		// Unboxing requires execute to be called with one non-null Boolean; a missing or null
		// value throws here.
		boolean subscribed = userProgram[0];
		AppLog.logInfo(activity.logTag, "doInBackground suscribed=" + subscribed);
		if (activity.program != null && ListCache.getSettings(activity.getApplication()) != null) {
			String programId = activity.program.getId();

			for (UserProgramADTO program : ListCache.getSettings(activity.getApplication())) {
				if (program.getId().equals(programId)) {
					AppLog.logInfo(activity.logTag, "programa encontrado suscribed=" + subscribed);
					program.setBroadcastSubscribed(subscribed);
					break;
				}
			}
		}
		return null;
	}

	protected void onTaskDone(Void result) {
	}

	@Override
	protected Void doInBackground(Boolean... params) {
		return subscribe(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onTaskDone(result);
	}

}
