/*
 * Runnable that stops the die image's animation, makes it invisible while it keeps its layout
 * space, then fades in the activity's mask.
 */
package dk.torrevex.denfedepingvin;

import android.view.View;
import android.widget.ImageView;

final class DieHideRunnable implements Runnable {
	final PlayActivity activity;
	
	DieHideRunnable(PlayActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		ImageView ima = (ImageView)activity.findViewById(R.id.imageViewDie);
		ima.clearAnimation();
		ima.setVisibility(View.INVISIBLE);
		activity.fadeInMask();
	}
}
