package dk.torrevex.denfedepingvin;

import android.os.AsyncTask;

/**
 * Runs sendRegistrationId on a background thread. When it finishes, onPostExecute clears pushTask on the
 * main thread.
 */
final class LoadTask extends AsyncTask {
	final FedepingvinActivity activity;
	private final String regId;

	LoadTask(FedepingvinActivity activity, String regId) {
		this.activity = activity;
		this.regId = regId;
	}
	
	final protected Object doInBackground(Object... nothing) {
		FedepingvinActivity.sendRegistrationId(activity, regId);
		return null;
	}
	
	final protected void onPostExecute(Object nothing) {
		activity.pushTask = null;
	}

}
