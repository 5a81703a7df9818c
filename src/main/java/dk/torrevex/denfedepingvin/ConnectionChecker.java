/*
 * Reports whether the device has a connected network by asking the system connectivity service for
 * its active network on every call, so the answer is never cached.
 */
package dk.torrevex.denfedepingvin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectionChecker {
	private final Context context;

	ConnectionChecker(Context context) {
		this.context = context;
	}

	// true when the device has a connected network
	boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// When there is no active network, getActiveNetworkInfo gives null, and that counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
