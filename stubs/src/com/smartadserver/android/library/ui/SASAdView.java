// Stand-in for the SmartAdServer Android SDK's SASAdView (not served): an ad container that asks
// an ad service which has no ads, so every request answers "no ad" through adLoadingFailed.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

import java.util.ArrayList;
import java.util.List;

public class SASAdView extends FrameLayout {

	/**
	 * Answers of an ad request, delivered on the main thread.
	 */
	public interface AdResponseHandler {
		void adLoadingCompleted(SASAdElement adElement);

		void adLoadingFailed(Exception e);
	}

	/**
	 * Listener of the ad's display state changes.
	 */
	public interface OnStateChangeListener {
		void onStateChanged(StateChangeEvent stateChangeEvent);
	}

	/**
	 * A display state change of the ad; its type is 0 (expanded), 1 (default) or 2 (hidden).
	 */
	public static class StateChangeEvent {

		private final int type;

		public StateChangeEvent(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<OnStateChangeListener> stateChangeListeners = new ArrayList<OnStateChangeListener>();
	private View loaderView;
	private Runnable pendingAnswer;

	public SASAdView(Context context) {
		super(context);
	}

	public SASAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The view shown inside this one while an ad is loading.
	 */
	public void setLoaderView(View loaderView) {
		this.loaderView = loaderView;
	}

	public void addStateChangeListener(OnStateChangeListener listener) {
		synchronized (stateChangeListeners) {
			// Listeners are only stored and never called here, since no ad is ever shown, whereas
			// the SmartAdServer view reports its display state changes to them.
			stateChangeListeners.add(listener);
		}
	}

	/**
	 * Requests an ad for the site, page and format. The loader view shows until the answer, which
	 * comes later on the main thread: the ad service has no ad to give, so the handler's
	 * adLoadingFailed is called.
	 */
	public void loadAd(final int siteId, final String pageId, final int formatId, final boolean master, final String target, final AdResponseHandler handler) {
		cancelPendingAnswer();
		showLoader();
		// The answer is a failure whatever the arguments, and master is ignored, whereas the
		// SmartAdServer view sends the request to its ad server.
		pendingAnswer = new Runnable() {
			@Override
			public void run() {
				pendingAnswer = null;
				hideLoader();
				handler.adLoadingFailed(new Exception("No ad for site " + siteId + ", page " + pageId + ", format " + formatId + ", target \"" + target + "\""));
			}
		};
		mainHandler.post(pendingAnswer);
	}

	/**
	 * Releases the view: a pending answer is dropped and the listeners are forgotten.
	 */
	public void onDestroy() {
		cancelPendingAnswer();
		hideLoader();
		synchronized (stateChangeListeners) {
			stateChangeListeners.clear();
		}
	}

	private void cancelPendingAnswer() {
		if (pendingAnswer != null) {
			mainHandler.removeCallbacks(pendingAnswer);
			pendingAnswer = null;
		}
	}

	private void showLoader() {
		if (loaderView != null && loaderView.getParent() == null) {
			addView(loaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	private void hideLoader() {
		if (loaderView != null && loaderView.getParent() == this) {
			removeView(loaderView);
		}
	}
}
