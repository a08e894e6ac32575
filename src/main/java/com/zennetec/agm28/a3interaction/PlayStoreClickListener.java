/*
 * On click, opens the app's Play Store listing from the held activity; used by the accept button
 * in showAcceptCancelDialog.
 */
package com.zennetec.agm28.a3interaction;

import android.app.Activity;
import android.view.View;

class PlayStoreClickListener implements View.OnClickListener {

    private final Activity activity;

    PlayStoreClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openPlayStore(activity);
    }

}
