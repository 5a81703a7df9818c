/*
 * Animation listener whose only effect is to set the shared static SvarKort.state back to 0 when
 * an animation ends; start and repeat do nothing.
 */
package dk.torrevex.denfedepingvin;

import android.view.animation.Animation;

final class CardAnimEndResetListener implements Animation.AnimationListener {
	final SvarKort card;
	CardAnimEndResetListener(SvarKort cardy) {
		card = cardy;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		SvarKort.state = 0;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
