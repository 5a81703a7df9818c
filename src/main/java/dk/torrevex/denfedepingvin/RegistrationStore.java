package dk.torrevex.denfedepingvin;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class RegistrationStore {

	private RegistrationStore() {
	}

	// tells the push server that regId is gone. Blocks on the request: callers run off the main
	// thread, as GCMIntentService does. Failures are only logged.
	static void unregister(Context context, String regId) {
		String server = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("pushServer", "http://www.push-server.example");
		HttpGet get = new HttpGet(server + "/push_fede/pushdeleteandroid.php?app=afpdk&pid=" + regId);
		get.setHeader("User-Agent", "Den Fede Pingvin for Android");
		try {
			Log.v("DFP", "pushunreg result:" + EntityUtils.toString(new DefaultHttpClient().execute(get).getEntity()));
		} catch (IOException e) {
			Log.e("DFP", "pushunreg failed: " + e.getMessage());
		}
	}
}
