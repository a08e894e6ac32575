/*
 * Dismisses its dialog on click; showAcceptCancelDialog uses it as the cancel button's listener.
 */
package com.zennetec.agm28.a3interaction;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {

    private final Dialog dialog;

    CancelDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
