package com.zennetec.agm28.a3interaction;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the activity on any dismissal of the dialog, only when the flag was set.
 */
class ActivityFinishListener implements DialogInterface.OnDismissListener {

    private final boolean finishOnDismiss;
    private final Activity activity;

    ActivityFinishListener(boolean finish, Activity activity) {
        this.finishOnDismiss = finish;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (finishOnDismiss) {
            activity.finish();
        }
    }
}
