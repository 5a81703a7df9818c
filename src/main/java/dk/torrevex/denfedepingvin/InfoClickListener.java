/*
 * Dialog button handler that passes the click on to the activity's showCheersScreen without
 * calling anything on the dialog.
 */
package dk.torrevex.denfedepingvin;

import android.content.DialogInterface;

final class InfoClickListener implements DialogInterface.OnClickListener {
	final PlayActivity activity;
	
	InfoClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int id) {
		activity.showCheersScreen();
	}
}
