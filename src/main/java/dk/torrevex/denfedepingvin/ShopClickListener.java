/*
 * Dialog button handler that cancels the dialog first and then opens the shop through the
 * activity's buttonShop.
 */
package dk.torrevex.denfedepingvin;

import android.content.DialogInterface;

final class ShopClickListener implements DialogInterface.OnClickListener {
	final PlayActivity activity;
	
	ShopClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		activity.buttonShop();
	}
}
