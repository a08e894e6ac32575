// Stand-in for the SmartAdServer Android SDK's SASInterstitialView (not served): the full screen
// ad view; its requests answer "no ad" (see SASAdView), so nothing is ever shown over the screen.
package com.smartadserver.android.library;

import android.content.Context;
import android.util.AttributeSet;

import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {

	public SASInterstitialView(Context context) {
		super(context);
	}

	public SASInterstitialView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
