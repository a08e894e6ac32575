package com.zennetec.agm28.a3interaction.activities;

import android.os.AsyncTask;
import android.view.View;

import com.dorroria.model.broadcast.BroadcastProgram;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.ListCache;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import java.util.Date;

class CheckBroadcastActiveTask extends AsyncTask<Void, Void, Void> {

	final ProgramDetailsFragment fragment;

	CheckBroadcastActiveTask(ProgramDetailsFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * broadcastActive is set from the cached shows whose program matches. It is true when the
	 * current time falls inside that broadcast's range. Each match overwrites it, so the last
	 * matching entry decides, and with no match the value is left as it was.
	 */
	protected Void checkBroadcastActive(Void... voids) {
		ListCache.getShows(SpecificAppInstance.getInstance());
		Date date = new Date();
		long time = date.getTime();
		for (BroadcastProgram bp : ListCache.getShows(SpecificAppInstance.getInstance())) {
			if (bp.getProgram().getId().equals(fragment.program.getId())) {
				AppLog.logInfo("PROGRAM", "El programa está en la lista");
				if (AppUtils.isWithinDateRange(bp, time)) {
					fragment.broadcastActive = true;
				} else {
					fragment.broadcastActive = false;
				}
			}
		}
		return null;
	}

	protected void onBroadcastChecked(Void result) {
		AppLog.logInfo("ProgramDetailsFragment", "isBroadcastActive=" + fragment.broadcastActive);
		// userProgram stays null if the subscription load failed. The toggle is then shown without
		// changing its selected state.
		if (fragment.userProgram != null) {
			fragment.toggleButton.setSelected(fragment.userProgram.isSubscribed());
		}
		fragment.toggleButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return checkBroadcastActive(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onBroadcastChecked(result);
	}
}
