/*
 * Dialog button handler that cancels the dialog it belongs to; the stored activity plays no part
 * in the click.
 */
package dk.torrevex.denfedepingvin;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final PlayActivity activity;
	
	DismissClickListener(PlayActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
