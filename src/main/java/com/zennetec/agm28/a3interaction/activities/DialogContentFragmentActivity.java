/*
 * Shows a yes/no dialog inviting the user to join a program's broadcast. onCreate fills the title
 * and message from the launching intent's extras. The two click handlers either just close the
 * dialog or, on joining, start a subscription task, send the subscription preference to
 * ApiService, open LaunchContentActivity for the program and close. Both paths record an analytics
 * event named after the program.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.norrarex.trespuntocero.core.model.android.UserPrefsADTO;
import com.norrarex.trespuntocero.core.model.android.UserProgramADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.Analytics;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.zennetec.agm28.a3interaction.services.ApiService;
import com.zennetec.agm28.a3interaction.services.ServiceAction;

public class DialogContentFragmentActivity extends BaseFragmentActivity {

	String logTag = DialogContentFragmentActivity.class.getSimpleName();
	UserProgramADTO program;

	@Override
	protected String[] getTrackingIds() {
		return null;
	}
	
	public void cancelSuscribeToBroadcastOnClick(View v) {
		Analytics.trackOtherEvent("No participar", program.getName());
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.content_dialog_layout);
		AppLog.logInfo(logTag, "onCreate");
		
		// Retrieve extras from launching intent
		Intent intent = getIntent();
		// A missing EXTRA_PROGRAM is replaced below with an empty UserProgramADTO, so the later
		// calls on program do not meet null.
		program = (UserProgramADTO) intent.getSerializableExtra("EXTRA_PROGRAM");
		String message = getIntent().getStringExtra("EXTRA_MESSAGE");
		
		if (program == null) {
			program = new UserProgramADTO();
		}
		
		String broadcastName =  program != null ? program.getName() : "";
		
		AppLog.logInfo(logTag, program + " ");

		TextView dialogTitle = (TextView) findViewById(R.id.title_text);
		TextView dialogMessage = (TextView) findViewById(R.id.TextView01);
		
		// A null or empty name hides the title view rather than showing a blank title.
		if(broadcastName != null && !broadcastName.equals("")){
			dialogTitle.setText(broadcastName);
		}else{
			dialogTitle.setVisibility(View.GONE);
		}
		
		if(message != null && !message.equals("")){
			dialogMessage.setText(message);
		}else{
			// Without EXTRA_MESSAGE the text comes from the join_ask format string, with the
			// program name filled into its placeholder.
			dialogMessage.setText(String.format(getResources().getString(R.string.join_ask), broadcastName));
		}
		
		super.onCreate(savedInstanceState);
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

	public void suscribeToBroadcastAndShowContentOnClick(View v) {
		// Launch task asynchronous
		new BroadcastSubscriptionTask(this).execute(true);
				
		// Save user preferences
		AppLog.logInfo(logTag, "suscribeToBroadcastAndShowContentOnClick" + " program id=" + program.getId());
		// The preference is keyed by the program id and marks it as both subscribed and
		// broadcast-subscribed. It goes to ApiService as EXTRA_DATA with the single-config PUT
		// action.
		UserPrefsADTO userProgramPreference = new UserPrefsADTO();
		userProgramPreference.setId(program.getId());
		userProgramPreference.setSubscribed(true);
		userProgramPreference.setBroadcastSubscribed(true);
		
		Intent intent = new Intent(SpecificAppInstance.getInstance().getApplicationContext(), ApiService.class);
		intent.putExtra("EXTRA_ACTION", ServiceAction.PUT_USER_SINGLE_CONFIG_ACTION);
		intent.putExtra("EXTRA_DATA", userProgramPreference);
		startService(intent);		
		
		// Launch broadcast intent
		Intent broadcastIntent = new Intent(SpecificAppInstance.getInstance().getApplicationContext(), LaunchContentActivity.class);
		broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// LaunchContentActivity reads PREROLL_FROM_INVITATION with a default of false, so it is
		// set here to mark a launch from this invitation.
		broadcastIntent.putExtra("PROGRAM_ID", program.getId());
		broadcastIntent.putExtra("PREROLL_FROM_INVITATION", true);

		startActivity(broadcastIntent);

		Analytics.trackOtherEvent("Participar", program.getName());
		
		// Close this activity
		finish();
	}

}
