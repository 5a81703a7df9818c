/*
 * Shows the "message" extra of each received broadcast as a long toast and logs it under the Push
 * tag, holding a wake lock around that work.
 */
package dk.torrevex.denfedepingvin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

final class MessageReceiver extends BroadcastReceiver
{
    final FedepingvinActivity activity;

    MessageReceiver(FedepingvinActivity fedepingvinActivity)
    {
        super();
        activity = fedepingvinActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String message = intent.getExtras().getString("message");
        ScreenWakeLock.acquireWakeLock(activity.getApplicationContext());
        Log.v("Push", message + "\n");
        Toast.makeText(activity.getApplicationContext(), "New Message: " + message, Toast.LENGTH_LONG).show();
        // Released right after show() returns; the lock covers only this method, not the time the
        // toast stays on screen.
        ScreenWakeLock.releaseWakeLock();
    }
}
