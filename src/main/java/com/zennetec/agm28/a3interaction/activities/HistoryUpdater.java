/*
 * Runnable run on the UI thread that writes the unseen history count into the detail activity's
 * badge view and shows the badge only for counts above zero. A negative difference such as total 3
 * minus seen 5 gives -2, which hides it.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.view.View;

import com.zennetec.agm28.a3interaction.AppLog;

class HistoryUpdater implements Runnable {
    final ProgramHistoryTask task;
    private final Integer count;

    HistoryUpdater(ProgramHistoryTask task, Integer count) {
        this.task = task;
        this.count = count;
    }

    @Override
    public void run() {
        task.activity.historyCountView.setText("" + count);

        String TAG = "HISTORY";

        AppLog.logInfo(TAG, "unshownContents=" + count);

        if(count > 0){
            task.activity.historyCountView.setVisibility(View.VISIBLE);
        } else {
            task.activity.historyCountView.setVisibility(View.GONE);
        }
        // seenCount is the viewed total stored by the owning task, so more than four viewed items
        // triggers the version check.
        if (task.seenCount > 4) {
            task.activity.checkVersion();
        }
    }
}
