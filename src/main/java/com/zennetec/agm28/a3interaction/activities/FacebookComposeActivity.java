/*
 * Lets the user edit a prefilled status text and share it, with an optional image, through
 * FacebookShareTask, then closes at once. showProgress shows a static progress dialog. A static
 * handler closes that dialog either when dismissProgress is called or 15 seconds after it was
 * shown.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.facebook.FacebookShareActivity;

public class FacebookComposeActivity extends FacebookShareActivity {
	EditText messageField;
	Button submitButton;
	String message;
	String imageUrl;

	/**
	 * The dialog and its timeout handler are static, so they outlive the activity that showed
	 * them. dismissProgress clears the reference after closing.
	 */
	private static Dialog progressDialog;
	private static Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
        }
    };

	FacebookShareTask postTask;

	final void showProgress(AsyncTask<Void, Void, Void> task) {
        progressDialog = AppUtils.showProgressDialog(this, task) ;
		// An earlier share's timeout is dropped, so it cannot close this dialog early.
		dismissHandler.removeMessages(0);
		dismissHandler.sendEmptyMessageDelayed(0, 15000);
	}

	static void dismissProgress() {
		AppUtils.dismissProgressDialog(progressDialog);
		progressDialog = null;
	}

	@Override
	protected String[] getTrackingIds() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_compose_layout);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			message = extras.getString("MESSAGE");
			imageUrl = extras.getString("IMAGE");
		}

		messageField = (EditText) findViewById(R.id.editText);
		submitButton = (Button) findViewById(R.id.buttonUpdate);

		messageField.setText(message);
		// Places the cursor after the prefilled text.
		messageField.setSelection(messageField.getText().length());
	}

	public void onSubmit(View v) {

		final Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		String statusText = messageField.getText().toString();

		postTask = new FacebookShareTask(this, statusText, toast, imageUrl);
		// The activity finishes without waiting. The task receives the edited text, the image URL
		// and an empty toast to report through.
		postTask.execute((Void) null);

		finish();
	}
}
