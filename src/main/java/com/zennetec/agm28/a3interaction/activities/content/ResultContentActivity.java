/*
 * Shows a result content item in one of two forms, chosen by its result type. Type "1" loads the
 * content's web address in an embedded WebView with a page-load progress bar. Type "2" shows a
 * message in a TextView filled by a ResultLoadTask while a loading bar is visible. Any other type
 * adds nothing to the layout. The loading bar sits in a static field that a static Handler clears
 * after 15 seconds, and the back key walks the WebView's page history before leaving the screen.
 */
package com.zennetec.agm28.a3interaction.activities.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.norrarex.trespuntocero.core.model.android.ResultADTO;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.R;

@SuppressLint("SetJavaScriptEnabled")
public class ResultContentActivity extends BaseContentActivity<ResultADTO> {
	/**
	 * Static so the static hideHandler can reach it. A message to hideHandler hides the bar and
	 * lets it go. showLoading looks it up in the layout; onCreate drops an earlier screen's bar.
	 */
	private static ProgressBar loadingBar;
	private static Handler hideHandler = new Handler(){public void handleMessage(Message msg) {
		hideLoading();
	};};
	
	private WebView webView;
	ProgressBar webProgressBar;
	
	Handler mainHandler;
	
	String resultText;
    
    @Override
    protected String getSectionId() {
        return AppState.resultContentType;
    }

    private void loadMessage(TextView messageTextView) {
        ResultLoadTask rlt = new ResultLoadTask(this);
        rlt.execute(messageTextView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        // loadingBar is static, so a bar left by an earlier instance of this screen is dropped
        // before a new one is looked up.
        loadingBar = null;
        mainHandler = new Handler();
        if (content.getResultType().equals("1")) {
        	LinearLayout specificLayout = (LinearLayout) findViewById(R.id.content_specific);
    		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		
    		View view = inflater.inflate(R.layout.content_web_layout, null, false);
    		specificLayout.addView(view, 0);
    		
            webProgressBar = (ProgressBar)findViewById(R.id.progressbar);
            // Tints the horizontal bar with an app color; SRC_IN keeps the drawable's shape and
            // replaces its color.
            webProgressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.atresmedia_color), PorterDuff.Mode.SRC_IN);
          
            webView = (WebView)findViewById(R.id.content_web);
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // progress runs from 0 to 100. The bar hides only at 100 and reappears if a
                    // later page load reports less.
                    if (progress == 100) {
                        webProgressBar.setVisibility(View.GONE);
                    } else {
                        webProgressBar.setVisibility(View.VISIBLE);
                        webProgressBar.setProgress(progress);
                    }
                        super.onProgressChanged(view, progress);
                }
            });
            
            // A plain WebViewClient keeps followed links inside this WebView instead of handing
            // them to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            // Overview mode with a wide viewport scales pages to fit the screen width, and the
            // zoom settings let the user enlarge them.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDomStorageEnabled(true);

            webView.loadUrl(content.getWebUrl());

        } else if (content.getResultType().equals("2")) {
        	// The bar is shown before the load task starts, and the queued hide ends it after 15
        	// seconds at the latest.
        	showLoading();
        	content.setImageUrl("http://www.broadcaster.example/static/webview/resources/");
        	LinearLayout specificLayout = (LinearLayout) findViewById(R.id.content_specific);
    		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View view = inflater.inflate(R.layout.content_message_layout, null, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            specificLayout.addView(view, 0);
            TextView text  = (TextView) findViewById(R.id.content_message);
        	loadMessage(text);
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back first steps through the WebView's own history. The default back handling runs only
	    // when that history is empty, or when there is no WebView, as in the message form.
	    if ((webView != null) && (keyCode == KeyEvent.KEYCODE_BACK)) {
	        if (webView.canGoBack()) {
	        	webView.goBack();
	            return true;
	        }
	    }
	    return super.onKeyDown(keyCode, event);
	}
    
	
	/**
	 * Static so the static handler can call it without an instance. Clearing the field lets
	 * showLoading look the bar up again on its next call.
	 */
	static void hideLoading(){
		if(loadingBar != null){
			loadingBar.setVisibility(View.INVISIBLE);
			loadingBar = null;
		}
	}

	// Shows the loading bar and hides it again after 15 seconds
	private void showLoading(){
		// Looks the bar up only when none is held or the held one is already hidden. Each call
		// still queues one more delayed hide, so two calls give two hide messages.
		if((loadingBar == null) || (loadingBar.getVisibility() == View.INVISIBLE)){
			loadingBar = (ProgressBar)findViewById(R.id.progressbar);
			loadingBar.setVisibility(View.VISIBLE);
		}
	    hideHandler.sendEmptyMessageDelayed(0, 15000);
	}
    
    public void onPause() {
    	super.onPause();
        comScore.onExitForeground();
    }

    public void onResume() {
    	super.onResume();
        comScore.onEnterForeground();
    }
}
