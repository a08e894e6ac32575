// Stand-in for the GCM client library's GCMBaseIntentService (not served): the IntentService the
// push service's intents reach; it hands each one to the app's callbacks by its action.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Arrays;

public abstract class GCMBaseIntentService extends IntentService {

	private static final String TAG = "GCMBaseIntentService";

	/** A message pushed to this app. */
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	/** The answer to a registration or unregistration request. */
	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private final String[] senderIds;

	/**
	 * @param senderIds the projects allowed to push to this app
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + Arrays.toString(senderIds));
		this.senderIds = senderIds;
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		final Context context = getApplicationContext();
		final String action = intent.getAction();
		// Every RECEIVE intent goes to onMessage, deleted-messages notices included, which the GCM
		// library passes to onDeletedMessages instead; its retry action is not handled either.
		if (INTENT_FROM_GCM_MESSAGE.equals(action)) {
			onMessage(context, intent);
		} else if (INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			handleRegistration(context, intent);
		} else {
			Log.v(TAG, "Ignoring intent with action " + action + " (senders " + Arrays.toString(senderIds) + ")");
		}
	}

	/**
	 * A registration id is stored and reported; an unregistration clears the stored id and reports
	 * the old one; anything else is reported as the error it carries.
	 */
	private void handleRegistration(Context context, Intent intent) {
		final String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		final String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
		if (registrationId != null) {
			GCMRegistrar.setRegistrationId(context, registrationId);
			onRegistered(context, registrationId);
		} else if (unregistered != null) {
			final String oldRegistrationId = GCMRegistrar.setRegistrationId(context, "");
			onUnregistered(context, oldRegistrationId);
		} else {
			// Every error goes straight to onError, whereas the GCM library retries
			// SERVICE_NOT_AVAILABLE with backoff after asking onRecoverableError.
			onError(context, intent.getStringExtra(EXTRA_ERROR));
		}
	}
}
