/*
 * Background task that gets a program's history count from the pull API, subtracts how many items
 * HistoryHandler says were already viewed, and passes the difference to HistoryUpdater through the
 * activity's uiHandler. The viewed total is kept in a field so the updater can read it after the
 * task finishes.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.os.AsyncTask;

import com.norrarex.trespuntocero.core.model.android.HistoryCountADTO;
import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.HistoryHandler;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

class ProgramHistoryTask extends AsyncTask<Void, Void, Integer> {
    final ProgramDetailsFragmentActivity activity;
    private ProgramADTO program;

    /**
     * Written in doInBackground and read later by HistoryUpdater; it stays 0 when the API returns
     * null or the call throws.
     */
    int seenCount;

    public ProgramHistoryTask(ProgramDetailsFragmentActivity activity, ProgramADTO program) {
        super();
        this.activity = activity;
        this.program = program;
    }

    @Override
    protected void onPreExecute() {

    }

    protected Integer doInBackground(Void... params) {

        String TAG = "HISTORY";

        AppLog.logInfo(TAG, "doInBackground");

        // Returned unchanged on a null count or any exception, so the badge is hidden in those
        // cases.
        Integer unseenNumber = 0;

        try {
            HistoryCountADTO historyCount = SpecificAppInstance.getInstance().getPullApi().getHistoryCount(program.getId());
            if(historyCount != null) {
                int totalNumber = historyCount.getCount();
                int seenNumber = 0;

                seenCount = HistoryHandler.countViewed(program.getId(), historyCount.getBroadcastId());
                seenNumber = seenCount;

                AppLog.logInfo(TAG, "numero de contenidos vistos=" + seenNumber);

                // For example, a count of 7 with 3 viewed gives 4 unseen. The result is not
                // clamped, so more viewed than total gives a negative number.
                unseenNumber = totalNumber - seenNumber;
            }
        } catch (Exception e) {
            AppLog.logErrorMessage(TAG, "No se ha podido obtener el numero de contenidos del historial de un programa: ");
            e.printStackTrace();
        }
        return  unseenNumber;
    }

    protected void showUnseenCount(Integer result) {

        // The updater reads seenCount from this task, so it is given the task as well as the
        // result.
        activity.uiHandler.post(new HistoryUpdater(this, result));

    }
    @Override
    protected void onPostExecute(Integer result) {
        showUnseenCount(result);
    }
}
