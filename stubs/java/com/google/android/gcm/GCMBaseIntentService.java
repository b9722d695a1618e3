// Stand-in for Google Cloud Messaging's GCMBaseIntentService (com.google.android.gcm).
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/** Hands GCM's REGISTRATION and RECEIVE intents to the subclass's callbacks. */
public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	/** Whether a recoverable error should be retried. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				String old = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, old);
			} else if (error != null) {
				// Every error reaches onError; the library first retries SERVICE_NOT_AVAILABLE
				// when onRecoverableError agrees.
				onError(context, error);
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			// The library routes deleted_messages notices to onDeletedMessages; here every one
			// reaches onMessage.
			onMessage(context, intent);
		}
	}
}
