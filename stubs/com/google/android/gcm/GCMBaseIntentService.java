// Stand-in for the push service's base intent service: dispatches the push intents to the app's handlers.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	// deleted messages
	protected abstract void onDeletedMessages(Context context, int total);

	// message
	protected abstract void onMessage(Context context, Intent intent);

	// recoverable error: true asks for the registration to be tried again
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	// error
	protected abstract void onError(Context context, String errorId);

	// registered
	protected abstract void onRegistered(Context context, String regId);

	// unregistered
	protected abstract void onUnregistered(Context context, String regId);

	/**
	 * No wake lock is released here, unlike the library's service, which holds one taken by its
	 * receiver and lets it go after each intent.
	 */
	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (GCMRegistrar.RECEIVE.equals(intent.getAction())) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
			} else {
				onMessage(context, intent);
			}
		} else if (GCMRegistrar.REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			if (intent.getStringExtra("registration_id") != null) {
				GCMRegistrar.storeRegistrationId(context, intent.getStringExtra("registration_id"));
				onRegistered(context, intent.getStringExtra("registration_id"));
			} else if (intent.getStringExtra("unregistered") != null) {
				String regId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.storeRegistrationId(context, "");
				onUnregistered(context, regId);
			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				if (onRecoverableError(context, error)) {
					GCMRegistrar.retry(context);
				}
			} else if (error != null) {
				onError(context, error);
			}
		}
	}
}
