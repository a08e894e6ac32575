/*
 * Shows a short toast with the text carried in the intent's EXTRA_MESSAGE, after logging it.
 */
package com.zennetec.agm28.a3interaction.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zennetec.agm28.a3interaction.AppLog;

/**
 * Receives ApiService's explicit intent after a save or an answer and shows its EXTRA_MESSAGE as a
 * toast.
 */
public class ToastBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("EXTRA_MESSAGE");
		AppLog.logInfo("ToastBroadcast", "message=" + message);
		// onReceive runs on the main thread, so the toast can be shown directly with the receiving
		// context.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
