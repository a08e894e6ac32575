/*
 * Dismisses the dialog it was built with when its view is clicked; showAcceptDialog attaches it to
 * the accept button.
 */
package com.zennetec.agm28.a3interaction;

import android.app.Dialog;
import android.view.View;

class AcceptDialogListener implements View.OnClickListener {

    private final Dialog dialog;

    AcceptDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
