/*
 * Shows an update prompt over the splash layout for the AppUpdate passed in "EXTRA_DATA". onCreate
 * locks portrait and reads the status. onResume builds the accept/cancel dialog only when none is
 * held, so later resumes do not stack another one. The dialog's dismiss listener sends a mandatory
 * update to the home screen through AppUtils.goToHome and otherwise finishes this activity. The
 * back key never closes the screen.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.comscore.analytics.comScore;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.models.VersionControl.AppUpdate;

public class VersionActivity extends Activity {

	/*
	 * Fields.
	 */
	AppUpdate appUpdate;
	Dialog dialog;
	/**
	 * Lets the anonymous dismiss listener reach this activity, since this inside the listener
	 * refers to the listener.
	 */
	Activity activity;

	/**
	 * When the screen is rotated.
	 * 
	 * @param newConfig
	 *            The new configuration of the activity.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.app_splash);
		this.activity = this;
		// The value is null when the extra is absent. The code only compares it with MANDATORY, so
		// null is handled like an optional update.
		this.appUpdate = (AppUpdate) getIntent().getSerializableExtra("EXTRA_DATA");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starting from true reports the back key as consumed in both branches: a mandatory update
		// moves the task to the background, and otherwise the key does nothing.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With a mandatory update the back key only sends the app to the background
			if (appUpdate == AppUpdate.MANDATORY) {
				moveTaskToBack(true);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onEnterForeground in onResume, so each visible period is reported as one
		// foreground span.
		comScore.onExitForeground();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
		if (dialog == null) {
			AppLog.logInfo("VersionActivity", "appUpdate=" + appUpdate);
			if (appUpdate == AppUpdate.MANDATORY) {
				dialog = AppUtils.showAcceptCancelDialog(this, getString(R.string.update_mandatory), null, R.drawable.ic_error);
			} else {
				dialog = AppUtils.showAcceptCancelDialog(this, getString(R.string.update_optional), null, R.drawable.ic_ok);
			}
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					if (appUpdate == AppUpdate.MANDATORY) {
						AppUtils.goToHome(activity);
					} else {
						activity.finish();
					}
					// Clearing the field lets a later onResume build a fresh dialog if this
					// activity is still alive.
					dialog = null;
				}
			});
		}
	}

}
