/*
 * Turns push-messaging callbacks from the GCM base service into in-app broadcasts through
 * MessageBroadcaster. Incoming and deleted-message callbacks also post a status-bar notification
 * built by showNotification. Registration callbacks only broadcast a line of text, and
 * unregistration also asks RegistrationStore to drop the id. Both error callbacks broadcast a
 * formatted string, and the recoverable one leaves the retry decision to the base class.
 */
package dk.torrevex.denfedepingvin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Builds and posts a notification that reopens FedepingvinActivity when tapped. sound must not
	 * be null because equals is called on it: "default" selects the system sound, and any other
	 * value is used as the name of a raw resource in this package.
	 */
	private static void showNotification(Context context, String message, String sound) {
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, message, when);
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, FedepingvinActivity.class);  
		// CLEAR_TOP with SINGLE_TOP reuses an existing FedepingvinActivity and clears what is
		// above it, instead of stacking a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, intent);
		// Auto-cancel removes the notification from the bar once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if(sound.equals("default")) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		} else {
			notification.sound = Uri.parse("android.resource://dk.torrevex.denfedepingvin/raw/"+sound);
		}
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// The fixed id 0 makes each new notification replace the previous one instead of adding
		// another entry.
		notificationManager.notify(0, notification);
	}

	// deleted messages notification
	@Override
	protected final void onDeletedMessages(Context context, int total) {
		Log.i("GCMIntentService", "Received deleted messages notification");
		// total is the number of messages the server discarded, and it is formatted into the
		// gcm_deleted string.
		String message = getString(R.string.gcm_deleted, total);
		MessageBroadcaster.broadcastMessage(context, message);
		showNotification(context, message, "default");
	}

	// incoming message
	@Override
	protected final void onMessage(Context context, Intent intent) {
		Log.i("GCMIntentService", "Received message");
		// offer is only logged. alert is both broadcast in the app and used as the notification
		// text. A message without a sound gets the default one.
		String offer = intent.getExtras().getString("offer");
		// Bundle.getString with a default returns "default" when the extra is missing, so
		// showNotification never receives null from here.
		String sound = intent.getExtras().getString("sound", "default");
		// alert is read without a default, so it is null when the extra is absent.
		String alert = intent.getExtras().getString("alert");
		MessageBroadcaster.broadcastMessage(context, alert);
		Log.v("GCMIntentService","offer:" + offer+" sound:"+sound);
		showNotification(context, alert, sound);
	}

	// recoverable error
	@Override
	protected final boolean onRecoverableError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received recoverable error: " + errorId);
		MessageBroadcaster.broadcastMessage(context, getString(R.string.gcm_recoverable_error, errorId));
		// The base class's answer decides whether the failed operation is retried.
		return super.onRecoverableError(context, errorId);
	}

	// error
	@Override
	public final void onError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received error: " + errorId);
		MessageBroadcaster.broadcastMessage(context, getString(R.string.gcm_error, errorId));
	}

	// device registered
	@Override
	protected final void onRegistered(Context context, String regId) {
		Log.v("GCMIntentService", "Device registered");
		MessageBroadcaster.broadcastMessage(context,"Your device registred with GCM");
	}

	// device unregistered
	@Override
	protected final void onUnregistered(Context context, String regId) {
		Log.v("GCMIntentService", "Device unregistered");
		MessageBroadcaster.broadcastMessage(context, getString(R.string.gcm_unregistered));
		// The removal from the store happens after the broadcast, using the id the service
		// reports.
		RegistrationStore.unregister(context, regId);
	}

}
