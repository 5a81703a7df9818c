// Stand-in for the push service's broadcast receiver: hands each push intent on to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		context.startService(service);
	}
}
