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
	protected abstract void a(Context context, int total);

	// message
	protected abstract void a(Context context, Intent intent);

	// recoverable error: true asks for the registration to be tried again
	protected boolean a(Context context, String errorId) {
		return true;
	}

	// error
	protected abstract void b(Context context, String errorId);

	// registered
	protected abstract void c(Context context, String regId);

	// unregistered
	protected abstract void d(Context context, String regId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (a.RECEIVE.equals(intent.getAction())) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				a(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
			} else {
				a(context, intent);
			}
		} else if (a.REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			if (intent.getStringExtra("registration_id") != null) {
				a.storeRegistrationId(context, intent.getStringExtra("registration_id"));
				c(context, intent.getStringExtra("registration_id"));
			} else if (intent.getStringExtra("unregistered") != null) {
				String regId = a.d(context);
				a.storeRegistrationId(context, "");
				d(context, regId);
			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				if (a(context, error)) {
					a.retry(context);
				}
			} else if (error != null) {
				b(context, error);
			}
		}
	}
}
