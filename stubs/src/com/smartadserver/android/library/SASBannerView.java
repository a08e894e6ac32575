// Stand-in for the SmartAdServer Android SDK's SASBannerView (not served): the banner ad view
// placed in layouts; its requests answer "no ad" (see SASAdView).
package com.smartadserver.android.library;

import android.content.Context;
import android.util.AttributeSet;

import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerView extends SASAdView {

	public SASBannerView(Context context) {
		super(context);
	}

	public SASBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
