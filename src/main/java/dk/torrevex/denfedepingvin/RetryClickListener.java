/*
 * Same steps as the reset handler: cancel the dialog, call unlockAllCards on the activity, then
 * drawNextCard, in that order.
 */
package dk.torrevex.denfedepingvin;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
	final PlayActivity activity;
	
	RetryClickListener(PlayActivity activity) {
		this.activity = activity;	
	}

	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		activity.unlockAllCards();
		activity.drawNextCard();
	}
}
