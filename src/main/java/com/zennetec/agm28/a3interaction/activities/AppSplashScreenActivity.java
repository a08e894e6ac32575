package com.zennetec.agm28.a3interaction.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.comscore.analytics.comScore;
import com.zennetec.agm28.a3interaction.R;

public class AppSplashScreenActivity extends Activity {

	private final int splashDelayMs = 1000; // Initial start up splash delay in ms
	private Thread splashThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_splash);

		// Holds the splash for splashDelayMs (1000 ms = 1 s) off the UI thread, then closes this
		// screen and opens HomeFragmentActivity.
		splashThread = new Thread() {
			final AppSplashScreenActivity launcher = AppSplashScreenActivity.this;

			@Override
			public void run() {
				try {
					// The thread waits on itself, the same object onTouchEvent notifies, so a
					// touch ends the wait early. An interrupt also just ends the wait.
					synchronized (this) {
						wait(splashDelayMs);
					}
				} catch (InterruptedException ex) {
				}

				finish();
				/* Here you ask your Android system to call the main Activity */
				Intent intent = new Intent();
				intent.setClass(launcher, HomeFragmentActivity.class);
				startActivity(intent);
			}
		};

		splashThread.start();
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
	public boolean onTouchEvent(MotionEvent evt) {
		// A touch wakes the splash thread so the splash ends early
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (splashThread) {
				splashThread.notifyAll();
			}
		}
		return true;
	}

}
