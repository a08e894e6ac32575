/*
 * Plays a video content item in a VideoView once the user confirms in a dialog. onCreate inflates
 * the video layout and applies the full-screen layout if the screen starts in landscape. It then
 * shows a progress dialog that a static Handler closes after 15 seconds, and sets up the player so
 * that the end of playback finishes the activity. Accept runs VideoPrepareTask for this activity.
 * Cancel shows a toast, closes the progress dialog and finishes. onConfigurationChanged switches
 * between the full-screen landscape layout and the portrait layout with header, footer and
 * padding.
 */
package com.zennetec.agm28.a3interaction.activities.content;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.comscore.analytics.comScore;
import com.norrarex.trespuntocero.core.model.android.VideoADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.VideoMediaController;

public class VideoContentActivity extends BaseContentActivity<VideoADTO> {
	protected VideoMediaController mediaController;
	protected VideoView videoView = null;
	protected LinearLayout headLayout;
	protected RelativeLayout footerLayout;
	protected RelativeLayout extLayout;
	protected RelativeLayout intLayout;
	protected LinearLayout specificLayout;
	/**
	 * Static, like dismissHandler, so the static hideProgress can reach the dialog without an
	 * instance. Each showProgress call replaces it with the newest dialog.
	 */
	private static Dialog loadingDialog;
	private static Handler dismissHandler = new Handler() {
		public void handleMessage(Message msg) {
			hideProgress();
		};
	};

	// Shows the progress dialog and closes it again after 15 seconds
	private void showProgress(AsyncTask<Void, Void, Void> task) {
		AppLog.logDebug("BaseFragmentActivity", "show");
        // The task is passed on to AppUtils; onCreate passes null.
        loadingDialog = AppUtils.showProgressDialog(this, task);
        dismissHandler.sendEmptyMessageDelayed(0, 15000);
	}

	/**
	 * A final wrapper around finish() that the completion and Cancel listeners call.
	 */
	final void closeActivity() {
	    finish();
	}
	
	static void hideProgress() {
		AppLog.logDebug("BaseFragmentActivity", "close");
		AppUtils.dismissProgressDialog(loadingDialog);
    }
	
	@Override
	protected String getSectionId() {
	    return AppState.videoContentType;
	}
	
	/**
	 * Android calls this instead of recreating the activity only for configuration changes the
	 * activity is declared to handle. onCreate repeats the landscape branch because no such call
	 * is made for the orientation the screen starts in.
	 */
	@Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onConfigurationChanged(Configuration newConfig) {

	    super.onConfigurationChanged(newConfig);
	    AppLog.logDebug("CONTENT", "onConfigurationChanged");
	    //Si se cambia la orientacion a horizontal
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        headLayout.setVisibility(View.GONE);
	        footerLayout.setVisibility(View.GONE);
	        extLayout.setPadding(0, 0, 0, 0);
	        intLayout.setPadding(0, 0, 0, 0);
	        
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// setSystemUiVisibility exists from Honeycomb on, and STATUS_BAR_HIDDEN is applied
			// only below Ice Cream Sandwich. Newer versions rely on FLAG_FULLSCREEN alone.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				specificLayout.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
	        }
	    } else {
	    	// The banner ad is requested again only on a change back to portrait.
	    	loadBannerAd();
	        headLayout.setVisibility(View.VISIBLE);
	        footerLayout.setVisibility(View.VISIBLE);
	        // Portrait padding is in pixels: 9 on the outer layout and 3 on the inner one. The
	        // landscape branch sets both back to 0.
	        extLayout.setPadding(9, 9, 9, 9);
	        intLayout.setPadding(3, 3, 3, 3);
			
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	        	specificLayout.setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
	        }
	    }
	}
	
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return;
		
		extLayout = (RelativeLayout) findViewById(R.id.content_ext);
        intLayout = (RelativeLayout) findViewById(R.id.content_int);
        
		specificLayout = (LinearLayout) findViewById(R.id.content_specific);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.content_video_layout, null, false);
        // The video layout goes first in content_specific, and it is added before the head and
        // footer are looked up.
        specificLayout.addView(view, 0);
        
		headLayout = (LinearLayout) findViewById(R.id.content_head);
        footerLayout = (RelativeLayout) findViewById(R.id.content_footer);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        headLayout.setVisibility(View.GONE);
	        footerLayout.setVisibility(View.GONE);
	        extLayout.setPadding(0, 0, 0, 0);
	        intLayout.setPadding(0, 0, 0, 0);
	        
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				specificLayout.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
	        }
	    }
        specificLayout.setGravity(Gravity.CENTER);
		// Shown with no task. The delayed message closes it after 15 seconds unless Cancel closes
		// it first.
		showProgress(null);
        videoView = (VideoView) findViewById(R.id.content_video);
		mediaController = new VideoMediaController(this);

		videoView.setMediaController(mediaController);
		// When playback ends the activity finishes, so the screen closes on its own.
		videoView.setOnCompletionListener(new OnCompletionListener() {
		    @Override
		    public void onCompletion(MediaPlayer mp) {
		        closeActivity();
		    }
		});
		
		final Dialog dialog = new Dialog(this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.accept_cancel_dialog);
	    // A tap outside does not close this dialog; it ends through Accept, Cancel or back.
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    
	    TextView text = (TextView) dialog.findViewById(R.id.message);
	    TextView title = (TextView) dialog.findViewById(R.id.title);
	    ImageView image_header = (ImageView) dialog.findViewById(R.id.image);
	    image_header.setVisibility(View.GONE);
	    
	    title.setText(content.getTitle());
	    text.setText(getString(R.string.video_text_dialog));
	    
	    Button accept_button = (Button) dialog.findViewById(R.id.accept_bt);
	    accept_button.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {          
	        	// The prepare task receives this activity, and the confirmation dialog closes
	        	// right after the task starts.
	        	new VideoPrepareTask(VideoContentActivity.this).execute((Void)null);  
	        	dialog.dismiss();
	        }
	    });
	    
	    Button cancel_button = (Button) dialog.findViewById(R.id.cancel_bt);
	    cancel_button.setVisibility(View.VISIBLE);
	    cancel_button.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {          
	            Toast.makeText(getApplication(), getString(R.string.video_canceled), Toast.LENGTH_SHORT).show();
	            // Cancel closes the progress dialog at once and finishes the activity, so nothing
	            // is played.
	            hideProgress();
	            closeActivity();
	            dialog.dismiss();
	        }
	    });
	    
	    dialog.show();	
	}
    
    /**
     * comScore foreground tracking follows this screen's pause and resume.
     */
    public void onPause() {
    	super.onPause();
        comScore.onExitForeground();
    }

    public void onResume() {
    	super.onResume();
        comScore.onEnterForeground();
    }
}
