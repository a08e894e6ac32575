// Stand-in for the SmartAdServer Android SDK's SASAdElement (not served): the loaded ad handed to
// AdResponseHandler.adLoadingCompleted. The stand-in ad service has no ads, so none is ever made.
package com.smartadserver.android.library.model;

public class SASAdElement {
}
