/*
 * Runs a small header state machine across touch events. dispatchTouchEvent arms a pull on
 * ACTION_DOWN only when the list is at its top and not refreshing, grows the header's top padding
 * while the finger moves, and on release either refreshes or resets. Inside this class, only
 * onRefreshComplete leaves REFRESHING, so the owner must call it when its load ends.
 */
package com.zennetec.agm28.a3interaction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a refresh header. Tapping the header (RefreshClickListener) or pulling the list
 * down from its top past a threshold and releasing calls the Callback set with
 * setOnRefreshListener.
 */
public class PullToRefreshListView extends ListView {

	// Estados de la cabecera
	static final int TAP_TO_REFRESH = 1;
	static final int PULL_TO_REFRESH = 2;
	static final int RELEASE_TO_REFRESH = 3;
	static final int REFRESHING = 4;

	// Distancia (dp) que hay que tirar para que al soltar se refresque
	private static final int PULL_THRESHOLD_DP = 60;
	private static final int HEADER_PADDING_DP = 10;

	/**
	 * Package-visible. It starts at TAP_TO_REFRESH and is written by touch handling, refresh and
	 * onRefreshComplete.
	 */
	int state = TAP_TO_REFRESH;

	private final TextView header;
	private final int headerPadding;
	private final int pullThreshold;
	private Callback onRefreshListener;
	// Y of the touch that started at the top of the list; -1 while no pull is possible
	private float pullStartY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels with the screen density. At density 2.0 the padding is 20 px and
		// the threshold 120 px.
		headerPadding = (int) (HEADER_PADDING_DP * density);
		pullThreshold = (int) (PULL_THRESHOLD_DP * density);

		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
		header.setText(R.string.pull_to_refresh_tap_label);
		header.setOnClickListener(new RefreshClickListener(this));
		// Added in the constructor, before any adapter is set, so the header is position 0 of the
		// list.
		addHeaderView(header);
	}

	public void setOnRefreshListener(Callback onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * Shows the refreshing state and calls the Callback.
	 */
	public void refresh() {
		state = REFRESHING;
		// Drops any pull offset so the header goes back to its resting height while the refreshing
		// text shows.
		setHeaderPull(0);
		header.setText(R.string.pull_to_refresh_refreshing_label);
		if (onRefreshListener != null) {
			onRefreshListener.onAction();
		}
	}

	/**
	 * Back to the resting header, ready for the next tap or pull.
	 */
	public void onRefreshComplete() {
		state = TAP_TO_REFRESH;
		setHeaderPull(0);
		header.setText(R.string.pull_to_refresh_tap_label);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the start only when a pull may begin. The value -1 disables the MOVE branch
			// for the whole gesture.
			pullStartY = (state != REFRESHING && isAtTop()) ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pullStartY >= 0) {
				// La cabecera baja la mitad de lo que se tira
				int pull = Math.max(0, (int) ((event.getY() - pullStartY) / 2));
				setHeaderPull(pull);
				// Example at density 2.0: a finger 300 px below the start gives a pull of 150,
				// which passes 120 and asks for release. Moving above the start clamps the pull to
				// 0 and leaves the state unchanged.
				if (pull > pullThreshold) {
					state = RELEASE_TO_REFRESH;
					header.setText(R.string.pull_to_refresh_release_label);
				} else if (pull > 0) {
					state = PULL_TO_REFRESH;
					header.setText(R.string.pull_to_refresh_pull_label);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL never refreshes; it only resets a header that was being pulled.
			// TAP_TO_REFRESH and REFRESHING are left as they are.
			if (state == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
				refresh();
			} else if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
				onRefreshComplete();
			}
			// Disarms the pull until the next ACTION_DOWN at the top.
			pullStartY = -1;
			break;
		}
		// The event is always passed on, so the list still scrolls and handles clicks during a
		// pull.
		return super.dispatchTouchEvent(event);
	}

	private boolean isAtTop() {
		// The list counts as at the top when position 0 is first and its view is not scrolled
		// above the top padding. An empty list also counts as at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private void setHeaderPull(int pull) {
		// Only the top padding changes, so the header grows downward by exactly pull pixels.
		header.setPadding(headerPadding, headerPadding + pull, headerPadding, headerPadding);
	}
}
