/*
 * Dialog click listener that ignores every click and only keeps a reference to its Placeholder
 * owner.
 */
package dk.torrevex.denfedepingvin;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

	final Placeholder owner;
	NoOpDialogClickListener(Placeholder parent) {
		super();
		owner = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}

}
