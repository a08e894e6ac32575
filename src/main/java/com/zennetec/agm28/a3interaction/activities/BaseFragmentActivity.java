/*
 * Base activity for screens that react to the app's version-control record and report a screen
 * view. onResume registers a receiver for the load-version broadcast, then either checks the
 * record already held in AppState or asks SpecificAppInstance to load it; when the record arrives,
 * the receiver stores it and runs the same check. checkVersion decides whether VersionActivity is
 * started with the computed AppUpdate. onStart and onStop report to the application instance, and
 * onDestroy cleans the image cache when this activity is the task root.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.androidquery.util.AQUtility;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.Analytics;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.zennetec.agm28.a3interaction.models.VersionControl;
import com.zennetec.agm28.a3interaction.models.VersionControl.AppUpdate;
import com.zennetec.agm28.a3interaction.services.ServiceAction;

/**
 * Base activity that checks whether the application has to be updated and
 * tracks the screen it shows.
 */
public abstract class BaseFragmentActivity extends SherlockFragmentActivity {

	/*
	 * Private fields
	 */
	private BroadcastReceiver versionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getExtras() is used without a null check, so the broadcast has to carry the
			// serializable "EXTRA_DATA" extra. The record replaces the shared AppState copy seen
			// by every activity.
			AppState.versionControl = (VersionControl) intent.getExtras().getSerializable("EXTRA_DATA");
			AppLog.logInfo("BaseFragmentActivity", "versionControlReceiver");
			checkVersion();
		}
	};

	/*
	 * Private methods
	 */
	private void checkVersion() {
		AppUpdate appUpdate = AppUtils.getUpdateStatus(this);
		AppState.appUpdate = appUpdate;
		AppLog.logInfo("BaseFragmentActivity", "appUpdate=" + appUpdate);
		// versionChecked is a latch set here. Once it is set, later checks only refresh
		// AppState.appUpdate and never reopen VersionActivity.
		if (!AppState.versionChecked && AppState.versionControl != null) {
			// comprobamos si se debe mostrar la pantalla de actualizar
			// versión
			AppState.versionChecked = true;
			if (appUpdate != AppUpdate.NONE) {
				// mostramos la actividad con el diálogo de actualizar versión
				AppLog.logInfo("BaseFragmentActivity", "go to VersionActivity");
				Intent versionIntent = new Intent(this, VersionActivity.class);
				// The status travels as the serializable "EXTRA_DATA" extra that VersionActivity
				// reads in onCreate.
				versionIntent.putExtra("EXTRA_DATA", appUpdate);
				// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
				// VersionActivity in the task instead of stacking a second one.
				versionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(versionIntent);
			} else {
				AppLog.logInfo("BaseFragmentActivity", "stay in this activity");
			}
		}
	}

	private void trackOmniture(){
		try {
			// Subclasses supply the screen ids: indexes 0 and 1 go to Analytics.trackScreen, so a
			// non-null array needs at least two elements, and null means no screen is reported.
			// Any exception here, such as one from a shorter array, is logged and not rethrown, so
			// tracking cannot break onResume.
			String[] paths = getTrackingIds();
	        if(paths!=null){	        	
				Analytics.trackScreen(paths[0],paths[1]);
	        } else{
				AppLog.logDebug("OMNITURE", "No se ha enviado ningún tipo de identificador al servicio.");
	        }	        
		 }catch(Exception e){
			 AppLog.logErrorWithThrowable("OMNITURE","OMNITURE ERROR",e);		 
		 }
	}

	protected abstract String[] getTrackingIds();


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the activity at the root of the task cleans the AQuery file cache when it is
		// destroyed. The cleanup runs asynchronously with the two byte limits given.
		if (isTaskRoot()) {
			AQUtility.cleanCacheAsync(this, 3000000L, 2000000L);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver only listens while this screen
		// is in the foreground. A record that arrives while the screen is paused is not handled
		// here; the check runs again on the next onResume.
		unregisterReceiver(versionReceiver);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered before loadVersion is requested, so the broadcast that
		// answers the request can reach it.
		registerReceiver(versionReceiver, new IntentFilter(ServiceAction.ACTION_LOAD_VERSION.getIntentAction()));
		if (AppState.versionControl != null) {
			AppLog.logInfo("BaseFragmentActivity", "onResume versionControl loaded");
			checkVersion();
		} else {
			AppLog.logInfo("BaseFragmentActivity", "onResume versionControl not loaded");
			// The result comes back later through versionReceiver, which then runs checkVersion.
			SpecificAppInstance.loadVersion();
		}
		// Runs on every resume, so the screen is reported again each time the user comes back to
		// it.
		trackOmniture();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		((SpecificAppInstance) getApplication()).onActivityStarted();
		AppLog.logWarning("ACT_COUNT", "class=BaseFragmentActivity");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		((SpecificAppInstance) getApplication()).onActivityStopped();
	}

}
