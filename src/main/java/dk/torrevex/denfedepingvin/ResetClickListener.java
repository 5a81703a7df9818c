/*
 * Dialog button handler that cancels the dialog, calls unlockAllCards on the activity and then
 * draws the next card, in that order.
 */
package dk.torrevex.denfedepingvin;

import android.content.DialogInterface;

final class ResetClickListener implements DialogInterface.OnClickListener {
	final PlayActivity activity;
	
	ResetClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		activity.unlockAllCards();
		activity.drawNextCard();
	}
}
