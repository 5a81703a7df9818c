/*
 * Dialog button handler that leaves the play screen through the activity's exitPlayScreen; the
 * dialog is not cancelled here.
 */
package dk.torrevex.denfedepingvin;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
	final PlayActivity activity;
	
	OkClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int id) {
		activity.exitPlayScreen();
	}
}
