/*
 * WebView callbacks for the sponsored section screen. Every page start shows the activity's
 * progress indicator. A page that finishes after the activity has flagged a back navigation clears
 * the WebView history and cache, including disk, and then resets the flag.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SponsoredWebViewClient extends WebViewClient {
    final SponsoredSectionActivity activity;

    SponsoredWebViewClient(SponsoredSectionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (activity.navigatedBack) {
            activity.webView.clearHistory();
            activity.webView.clearCache(true);
            // The flag is reset so that later page loads do not clear again until the activity
            // sets it once more.
            activity.navigatedBack = false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.showProgress(null);
    }
}
