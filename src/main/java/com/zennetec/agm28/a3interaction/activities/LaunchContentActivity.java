/*
 * Shows a full-screen loading view while LoadContentTask opens a program's content, unless a
 * mandatory app update is pending. It reads the program id and two flags from the intent and
 * clears that program's notification on start. It finishes whenever it leaves the foreground.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;

import com.comscore.analytics.comScore;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.models.VersionControl;

public class LaunchContentActivity extends BaseFragmentActivity {

	String programId;
	private NotificationManager notificationManager;
	boolean specialContents;
	boolean prerollFromInvitation;
	
	@Override
	protected String[] getTrackingIds() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.full_screen_loading);

		notificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);

		prerollFromInvitation = getIntent().getBooleanExtra("PREROLL_FROM_INVITATION", false);
		specialContents = getIntent().getBooleanExtra("SPECIAL_CONTENTS", false);
		programId = getIntent().getStringExtra("PROGRAM_ID");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		comScore.onExitForeground();
		// Finishing on pause keeps this loading screen out of the back stack.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
		// With a mandatory update pending, the screen just closes. Otherwise each resume starts a
		// new LoadContentTask.
		if ((AppState.appUpdate != null) && (AppState.appUpdate.equals(VersionControl.AppUpdate.MANDATORY))) {
			finish();
		} else {
			new LoadContentTask(this).execute((Void) null);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Cancels the notification posted with tag programId and id 2.
		notificationManager.cancel(programId, 2);
	}
}
