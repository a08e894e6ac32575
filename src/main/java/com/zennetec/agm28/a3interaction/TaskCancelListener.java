/*
 * On dialog dismissal, cancels the held AsyncTask with interruption unless it is null or already
 * finished. showProgressDialog registers it, so dismissing the loading dialog stops its work.
 */
package com.zennetec.agm28.a3interaction;

import android.content.DialogInterface;
import android.os.AsyncTask;

class TaskCancelListener implements DialogInterface.OnDismissListener {

    private final AsyncTask task;

    TaskCancelListener(AsyncTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (task != null && !task.getStatus().equals(AsyncTask.Status.FINISHED)) {
            task.cancel(true);
            AppLog.logInfo("Utils", "task cancelled");
        }
    }
}
