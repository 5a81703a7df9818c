// Stand-in for the push service's registrar: the local stand-in service answers each registration itself.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class GCMRegistrar {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final Handler retryHandler = new Handler(Looper.getMainLooper());

	private GCMRegistrar() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	// checks that the device has the push service's framework package
	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gsf", 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
		}
	}

	// the stored registration id, or "" when the device is not registered
	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	static void storeRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).commit();
	}

	// registers for the senders: the stand-in service answers with a new id in a REGISTRATION intent
	public static void register(Context context, String... senderIds) {
		prefs(context).edit().putString("senders", join(senderIds)).commit();
		Intent answer = new Intent(REGISTRATION);
		answer.setPackage(context.getPackageName());
		answer.addCategory(context.getPackageName());
		answer.putExtra("registration_id", UUID.randomUUID().toString());
		context.sendBroadcast(answer);
	}

	// registers again for the stored senders after a recoverable error, backing off
	static void retry(final Context context) {
		final String[] senders = prefs(context).getString("senders", "").split(",");
		retryHandler.postDelayed(new Runnable() {
			public void run() {
				register(context, senders);
			}
		}, 3000);
	}

	// on destroy: pending retries are dropped
	public static void onDestroy(Context context) {
		retryHandler.removeCallbacksAndMessages(null);
	}

	private static String join(String[] parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(sb.length() == 0 ? "" : ",").append(part);
		}
		return sb.toString();
	}
}
