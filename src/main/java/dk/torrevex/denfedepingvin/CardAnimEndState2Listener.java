/*
 * When an animation ends, it sets the shared static SvarKort.state to 2, after which
 * CardTouchListener sends every touch to onNoPressed.
 */
package dk.torrevex.denfedepingvin;

import android.view.animation.Animation;

final class CardAnimEndState2Listener implements Animation.AnimationListener {
	final SvarKort card;
	CardAnimEndState2Listener(SvarKort cardy) {
		card = cardy;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		SvarKort.state = 2;

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
