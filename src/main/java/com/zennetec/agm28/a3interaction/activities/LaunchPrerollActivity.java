/*
 * Shows a full-screen loading view and starts PrerollUrlTask once in onCreate with the
 * PREROLL_PAGE_ID extra. The activity finishes as soon as it is no longer visible, so it does not
 * remain in the back stack.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.os.Bundle;

import com.comscore.analytics.comScore;
import com.zennetec.agm28.a3interaction.PrerollUrlTask;
import com.zennetec.agm28.a3interaction.R;

public class LaunchPrerollActivity extends BaseFragmentActivity {

	private String prerollPageId;

	@Override
	protected String[] getTrackingIds() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.full_screen_loading);

		prerollPageId = getIntent().getStringExtra("PREROLL_PAGE_ID");
		
		new PrerollUrlTask().execute(prerollPageId);		
	}	
	
	
	@Override
	public void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}

	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}
}
