/*
 * Shows a fixed layout and keeps the comScore foreground state in step with this activity's
 * lifecycle.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.os.Bundle;

import com.comscore.analytics.comScore;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.R;

/**
 * How-it-works screen, opened from the home menu.
 */
public class HelpFragmentActivity extends BaseFragmentActivity {

	@Override
	protected String[] getTrackingIds() {
		// A new array is built on each call: the section id followed by an empty entry.
		return new String[] { AppState.howItWorksSection, "" };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onEnterForeground in onResume, so comScore sees this screen as foreground
		// only while it is resumed.
		comScore.onExitForeground();
	}

	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
	}
}
