/*
 * Dialog button handler that closes its dialog by cancelling it; the stored activity is not used
 * on click.
 */
package dk.torrevex.denfedepingvin;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final PlayActivity activity;
	
	CancelClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
