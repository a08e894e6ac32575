package com.zennetec.agm28.a3interaction.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Returning true for every URL keeps the page that was loaded, so link taps open nothing new.
 */
class ProgramWebViewClient extends WebViewClient {

	final ProgramDetailsFragment fragment;

	ProgramWebViewClient(ProgramDetailsFragment fragment) {
		this.fragment = fragment;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.
	 * WebView, java.lang.String)
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links inside the web view are not followed
		return true;
	}

}
