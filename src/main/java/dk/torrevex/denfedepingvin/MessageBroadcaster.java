/*
 * Sends a DISPLAY_MESSAGE broadcast with the text under the "message" extra, the key
 * MessageReceiver reads back.
 */
package dk.torrevex.denfedepingvin;

import android.content.Context;
import android.content.Intent;

public final class MessageBroadcaster
{
    static void broadcastMessage(Context context, String message)
    {
        Intent intent = new Intent("dk.torrevex.denfedepingvin.DISPLAY_MESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
