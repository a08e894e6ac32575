/*
 * Handler that closes the shared program info progress dialog on any message and acts as that
 * dialog's delayed timeout.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.os.Handler;
import android.os.Message;

class ProgressDismissHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        ProgramInfoFragment.closeProgress();
    }
}
