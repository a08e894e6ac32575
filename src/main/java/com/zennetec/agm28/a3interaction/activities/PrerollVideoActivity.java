/*
 * Plays a VAST preroll ad and then hands over to the content activity. onCreate wires the
 * VideoView listeners and loads the URL from the intent. The first preparation sends impressions,
 * and each preparation starts an AdsTimeCheckTask, while trackProgress sends quartile tracking
 * events from shared AppState. Completion, the close button and errors all pass through
 * closePreroll, which sends the complete event only while AppState.isPrerollPlaying is set,
 * cancels the timer task and starts the pending intent from SpecificAppInstance. Pause suspends
 * the video and keeps its position, and resume reopens it and seeks back.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorroria.multimedia.data.parser.vast.VastHandler;
import com.comscore.analytics.comScore;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import java.util.Formatter;
import java.util.Locale;

public class PrerollVideoActivity extends Activity {

	private View contentView;
	private TextView skipTextView;
	/**
	 * Playback offset in milliseconds, taken in onPause and passed to seekTo in onResume; it stays
	 * 0 until the first pause, so the first resume seeks to the start.
	 */
	private int savedPosition;
	VideoView videoView;
	TextView adsTextView;
	StringBuilder formatBuilder;
	Formatter formatter;
	Handler handler;
	Context context;
	/**
	 * Guards the impression call, because onPrepared can run again when onResume reopens a
	 * suspended video, and impressions go out only once per activity instance.
	 */
	boolean sessionStarted;
	boolean playing;
	/**
	 * Created only once the video is prepared, so every stop path checks it for null before
	 * cancelling.
	 */
	AdsTimeCheckTask timerTask;

	/**
	 * Cierra la activity
	 */
	final void closePreroll() {
		
		//Enviamos el tracking de complete al terminar el preroll
		if(AppState.isPrerollPlaying){
			// launchContentActivity and onDestroy both clear the flag, so a second call to
			// closePreroll does not resend complete.
			VastHandler.sendVastTracking("complete", this);
			AppLog.logInfo("PrerollVideoActivity", "duration=position GlobalData.trackingPosition="+AppState.trackingPosition);
		}
		
		playing = false;
		if (timerTask != null)
			timerTask.cancel(true);
		
		// The next screen is started before finish so the user lands on the content activity, not
		// on whatever was below this one.
		launchContentActivity();
		finish();
	}

	/**
	 * Trackea el progreso del video
	 * 
	 * @param duration
	 * @param position
	 * @param context
	 */
	public static void trackProgress(int duration, int position, Context context) {
		// Thresholds are fractions of the duration. With a duration of 20000 ms they are 5000,
		// 10000 and 15000, so at position 6000 only the start and firstQuartile branches can pass
		// on position, and the list checks decide between them.
		double duracion = duration;
		double pos = position;
		
		double startPos = 0;
		double firstQuartile = 0.25*duracion;
		double midpoint = 0.5*duracion;
		double thirdQuartile = 0.75*duracion;
		
		// The subList calls below start at indexes up to 3, so trackingEvents needs at least 3
		// entries or subList throws.
		if(AppState.trackingEvents==null || AppState.trackingEvents.size()==0) {
			AppUtils.resetPlayerState();
			// The reset clears the flag, but this preroll is still playing
			AppState.isPrerollPlaying = true;
		}
		
		int eventCount = AppState.trackingEvents.size();
		// Only one event is sent per call. Event k is sent only when trackingPosition is absent
		// from index k onward. A non-negative position always passes the "start" test, so that
		// check is decided by trackingPosition alone.
		if(pos>=startPos && !AppState.trackingEvents.subList(0, eventCount).contains(AppState.trackingPosition)){
			VastHandler.sendVastTracking("start", context);
			AppLog.logInfo("PREROLL", "duration="+duracion+" position="+pos+" GlobalData.trackingPosition="+AppState.trackingPosition);
		}
		else if(pos>=firstQuartile && !AppState.trackingEvents.subList(1, eventCount).contains(AppState.trackingPosition)){
			VastHandler.sendVastTracking("firstQuartile", context);
			AppLog.logInfo("PREROLL", "duration="+duracion+" position="+pos+" GlobalData.trackingPosition="+AppState.trackingPosition);
		}
		else if(pos>=midpoint && !AppState.trackingEvents.subList(2, eventCount).contains(AppState.trackingPosition)){
			VastHandler.sendVastTracking("midpoint", context);
			AppLog.logInfo("PREROLL", "duration="+duracion+" position="+pos+" GlobalData.trackingPosition="+AppState.trackingPosition);
		}
		else if(pos>=thirdQuartile && !AppState.trackingEvents.subList(3, eventCount).contains(AppState.trackingPosition)){
			VastHandler.sendVastTracking("thirdQuartile", context);
			AppLog.logInfo("PREROLL", "duration="+duracion+" position="+pos+" GlobalData.trackingPosition="+AppState.trackingPosition);
		}
		
	}

	private void launchContentActivity() {
		
		AppLog.logInfo("PrerollVideoActivity", "launchContentActivity");
		// Cleared here as well as in onDestroy, so the flag is already off when the content
		// activity starts.
		if (AppState.isPrerollPlaying) {
			AppState.isPrerollPlaying = false;
		}
		
		// With no pending intent the preroll just closes and nothing else is launched.
		if (SpecificAppInstance.getPendingIntent() != null) {
			AppLog.logInfo("PrerollVideoActivity", "launchContentActivity starting intentToStart");
			startActivity(SpecificAppInstance.getPendingIntent());
		}else{
			AppLog.logInfo("PrerollVideoActivity", "launchContentActivity intentToStart null");
		}
	}

	final void openClickThrough() {
		try {
			// The click-through comes from the last entry of AppState.vastMediaFiles and its first
			// creative. An empty list or any null link in this chain throws into the catch, so the
			// tap opens nothing.
			String clickThroughUrl = AppState.vastMediaFiles.get(AppState.vastMediaFiles.size()-1).getAd().getInLine().getCreatives().getCreatives().get(0).getLinear().getVideoClicks().getClickThrough();

			AppLog.logInfo("PrerollVideoActivity", "opening ads website=" + clickThroughUrl);
			
			Intent clickThroughIntent = new Intent(this, WebViewActivity.class);
			clickThroughIntent.putExtra("EXTRA_WEB_URL", clickThroughUrl);
			startActivity(clickThroughIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the label wherever it is called and applies it through handler.post. The activity's
	 * own handler is created in onCreate on the main thread, so with that handler the view is
	 * changed only there.
	 */
	public void updateAdsCountdown(final int totalTime, final int position, final String adsString, final TextView adsView, StringBuilder formatBuilder, Formatter formatter, Handler handler) {

		try {
			final StringBuilder textAds = new StringBuilder();
			textAds.append(adsString);

			// Remaining time is shown only while it is strictly between zero and the total. With
			// totalTime 30000 and position 12000 it appends the formatted 18000; at position 0
			// (time equals total) or at the end (time 0 or less) the label is adsString alone.
			final int time = totalTime - position;
			if (time > 0 && time < totalTime) {
				textAds.append(" ");
				textAds.append(AppUtils.formatDuration(time, formatBuilder, formatter));
			}
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					adsView.setText(textAds.toString());
				}
			});
			
			} catch (Exception e) {
				AppLog.logErrorWithThrowable("PrerollVideoActivity", "error getting ads time", e);
			}
	}

	/**
	 * Launch when there is an error in preroll videoview
	 *
	 * @param e
	 */
	protected void onPrerollError(Exception e) {
		AppLog.logErrorWithThrowable("PrerollVideoActivity", "Error en preroll! Lanzamos activity correspondiente", e);
		// Cleared before closePreroll so a failed preroll never reports complete, while the user
		// still moves on to the content activity.
		AppState.isPrerollPlaying = false;
		closePreroll();
		finish();
	}

	public void onClickClose(View v) {
		AppLog.logInfo("PrerollVideoActivity", "onClickClose");
		closePreroll();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);

		AppLog.logDebug("CONTENT", "onConfigurationChanged");
		// Mirrors the orientation block in onCreate: landscape goes full screen and portrait
		// leaves it. The low-profile system UI flag is applied only on API levels 11 to 13, from
		// Honeycomb up to but not including Ice Cream Sandwich.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preroll_video);
		context = this;
		
		contentView = findViewById(android.R.id.content);
		videoView = (VideoView) findViewById(R.id.video);
		adsTextView = (TextView) findViewById(R.id.text_ads);
		skipTextView = (TextView) findViewById(R.id.text_skip);
		handler = new Handler();
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
			
		// handle orientation
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		}

		try {
			// A missing extras bundle throws here and goes to onPrerollError, which moves on to
			// the content activity.
			String url_videoToPlay = this.getIntent().getExtras().getString("EXTRA_VAST_PREROLL_URL");

			// Listeners are set before setVideoURI so that preparation, completion and error
			// reports for this URI reach them.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					videoView.start();
					if (!sessionStarted) {
						// Lanzamos el sessionStart en el primer OnPrepared del viewer
						VastHandler.sendVastImpressions(context);
						sessionStarted = true;
					}
					playing = true;
					// A new task is made on each preparation because an AsyncTask instance can be
					// executed only once.
					timerTask = new AdsTimeCheckTask(PrerollVideoActivity.this);
					timerTask.execute((Void) null);

				}
			});
			videoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openClickThrough();
				}
			});
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					closePreroll();
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaPlayer, int errorType, int error) {
					onPrerollError(new Exception("Error capturado por el lisener del videoview"));
					return false;
				}
			});
			videoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent evt) {
					// Once per tap: the whole gesture is taken here, so the click listener does not open it again
					if (evt.getAction() == MotionEvent.ACTION_DOWN)
						openClickThrough();
					return true;
				}
			});
			
			Uri uri = Uri.parse(url_videoToPlay);
			videoView.setVideoURI(uri);
		} catch (Exception e) {
			onPrerollError(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers exits that never reached closePreroll, such as the system destroying the
		// activity.
		AppState.isPrerollPlaying = false;
		playing = false;
		if (timerTask != null)
			timerTask.cancel(true);
	}

	/**
	 * Al pulsar HOME el preroll se pausa y cuando volvemos se reanuda
	 */
	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
		playing = false;
		if (timerTask != null)
			timerTask.cancel(true);
		
		try {
			if (videoView != null) {
				// The position is read before suspend, because suspend releases the media player.
				savedPosition = videoView.getCurrentPosition();
				videoView.suspend();
			}
		} catch (Exception e) {
			AppLog.logErrorWithThrowable("PrerollVideoActivity", "error pausing video", e);
		}
		AppState.trackingPosition = "";
		
		// Paired with onEnterForeground in onResume.
		comScore.onExitForeground();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (videoView != null) {
				// resume reopens the video released by suspend, which prepares it again and runs
				// onPrepared; seekTo and start then continue from savedPosition.
				videoView.resume();
				videoView.seekTo(savedPosition);
				videoView.start();
			}
		} catch (Exception e) {
			AppLog.logErrorWithThrowable("PrerollVideoActivity", "error resuming video", e);
		}		
		comScore.onEnterForeground();
	}
}
