/*
 * When an animation ends, it sets the shared static SvarKort.state to 1, after which
 * CardTouchListener sends every touch to onYesPressed.
 */
package dk.torrevex.denfedepingvin;

import android.view.animation.Animation;

final class CardAnimEndState1Listener implements Animation.AnimationListener {
	final SvarKort card;
	CardAnimEndState1Listener(SvarKort cardy) {
		card = cardy;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		SvarKort.state = 1;

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
