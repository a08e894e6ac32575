/*
 * A compose screen for a short post. The HASHTAG extra prefills the message, the USER extra is
 * shown as the sender, and a counter shows how many of 140 characters remain after each edit.
 * onSubmit hands the text to TwitterApi.postToTwitter and closes the screen.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.twitter.TwitterApi;

public class TwitterComposeActivity extends Activity implements TextWatcher {

	TextView countView, userView;
	EditText messageInput;
	Button updateButton;
	String user, hashtag;

	/**
	 * Called with the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.twitter_compose_layout);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			user = extras.getString("USER");
			hashtag = extras.getString("HASHTAG");
		}
		messageInput = (EditText) findViewById(R.id.editText);
		updateButton = (Button) findViewById(R.id.buttonUpdate);
		userView = (TextView) findViewById(R.id.user);
		countView = (TextView) findViewById(R.id.textCount);
		// Starts at the full 140 before any text is present.
		countView.setText(Integer.toString(140));
		countView.setTextColor(Color.GRAY);
		// The watcher is attached before the hashtag is appended, so the prefill updates the
		// counter. For example, a hashtag of "#abc" becomes "#abc " (5 characters) and the counter
		// shows 135. The cursor is then moved to the end.
		messageInput.addTextChangedListener(this);
		messageInput.append(hashtag + " ");
		messageInput.setSelection(messageInput.getText().length());
		userView.setText("De: " + user);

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
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Drops below zero once the text exceeds 140 characters; for example, 150 characters shows
		// -10.
		int leftCount = 140 - s.length();

		countView.setText(Integer.toString(leftCount));

	}

	/**
	 * Finishes right after handing the text to postToTwitter, without waiting for or checking its
	 * result here.
	 */
	public void onSubmit(View v) {
		String msgString = messageInput.getText().toString();


		TwitterApi tw = new TwitterApi(this);
		tw.postToTwitter(msgString);
		finish();
	}

}
