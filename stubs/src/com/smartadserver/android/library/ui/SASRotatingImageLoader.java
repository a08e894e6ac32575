// Stand-in for the SmartAdServer Android SDK's SASRotatingImageLoader (not served): the spinning
// loader an ad view shows while its ad loads, here a plain indeterminate progress spinner.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.widget.ProgressBar;

public class SASRotatingImageLoader extends ProgressBar {

	public SASRotatingImageLoader(Context context) {
		super(context);
		setIndeterminate(true);
	}
}
