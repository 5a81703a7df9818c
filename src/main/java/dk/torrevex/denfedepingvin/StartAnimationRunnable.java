/*
 * Runnable that starts the AnimationDrawable it was built with; the stored activity is not used
 * when it runs.
 */
package dk.torrevex.denfedepingvin;

import android.graphics.drawable.AnimationDrawable;

final class StartAnimationRunnable implements Runnable {
	final PlayActivity activity;
	private final AnimationDrawable animation;
	
	StartAnimationRunnable(PlayActivity activity, AnimationDrawable animation) {
		this.activity = activity;
		this.animation = animation;
	}

	public final void run() {
		animation.start();
	}
}
