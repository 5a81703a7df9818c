/*
 * When the slide-up animation ends, plays sound 9 and resets the card flipper to its first child
 * using the activity's slide animation. It then flips the card animator to its next child with a
 * two-stage rotation. Next it counts the remaining questions, picks and draws a random current
 * card, updates the buttons, and sets gameSequence to 2. Finally it starts help if needed.
 * gameSequence 2 is the value AnimationEndListener checks in state 3 to draw the card front once
 * the die animation ends.
 */
package dk.torrevex.denfedepingvin;

import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ViewFlipper;

final class SlideUpListener implements Animation.AnimationListener {
	final PlayActivity activity;
	
	SlideUpListener(PlayActivity activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		// Detaching the listener first means this handler fires once; if the same animation object
		// is started again, nothing runs unless a listener is set again.
		animation.setAnimationListener(null);
		Log.v("newslideup","now SWOSH!?");
		activity.playSound(9);
		Log.v("UpAniStopped", "1.");
		
		activity.cardFlipper = (ViewFlipper)activity.findViewById(R.id.viewFlipper);
		
		activity.cardFlipper.setInAnimation(activity.slideAnimation);
		activity.cardFlipper.setOutAnimation(activity.slideAnimation);
		activity.cardFlipper.setDisplayedChild(0);
		
		// flip the card animator to its next child
		com.a.a.a.a.FlipDirection direction = com.a.a.a.a.FlipDirection.LEFT_RIGHT;
		View fromView = activity.cardAnimator.getCurrentView();
		// Wraps around to the start. With 3 children and child 2 shown, (2+1)%3 gives 0, and the
		// check below then skips the flip, so the animator is not turned back to its first child.
		int nextChild = (activity.cardAnimator.getDisplayedChild()+1)%activity.cardAnimator.getChildCount();
		if (nextChild != 0) {
			activity.cardAnimator.getChildAt(nextChild);
			if (nextChild < activity.cardAnimator.getDisplayedChild()) {
				direction = direction.theOtherDirection();
			}
			Animation[] animations = new Animation[2];
			float centerX = fromView.getWidth() / 2.0F;
			float centerY = fromView.getHeight() / 2.0F;
			// The first half rotates and scales down the outgoing view about its centre over 500
			// ms. The second half waits for a 500 ms start offset, so the incoming view turns in
			// only after the first half finishes. fillAfter keeps each end pose.
			com.a.a.a.a.FlipAnimation rotation = new com.a.a.a.a.FlipAnimation(com.a.a.a.a.FlipDirection.getStartDegreeForFirstView(), direction.getEndDegreeForFirstView(), centerX, centerY, com.a.a.a.a.ScaleUpDown.SCALE_DOWN);
			rotation.setDuration(500L);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new AccelerateInterpolator());
			AnimationSet animationset = new AnimationSet(true);
			animationset.addAnimation(rotation);
			animations[0] = animationset;
			com.a.a.a.a.FlipAnimation rotation1 = new com.a.a.a.a.FlipAnimation(direction.getStartDegreeForSecondView(), com.a.a.a.a.FlipDirection.getEndDegreeForSecondView(), centerX, centerY, com.a.a.a.a.ScaleUpDown.SCALE_UP);
			rotation1.setDuration(500L);
			rotation1.setFillAfter(true);
			rotation1.setInterpolator(new AccelerateInterpolator());
			rotation1.setStartOffset(500L);
			animationset = new AnimationSet(true);
			animationset.addAnimation(rotation1);
			animations[1] = animationset;
			activity.cardAnimator.setOutAnimation(animations[0]);
			activity.cardAnimator.setInAnimation(animations[1]);
			activity.cardAnimator.showNext();
		}
		
		Log.v("UpAniStopped", "2.");
        
        activity.countRemainingQuestions();
        activity.currentCard = activity.pickRandomCard();
        Log.v("UpAniStopped", "3.");
        activity.drawCardFront(activity.currentCard);
        Log.v("UpAniStopped", "4.");
        activity.updateButtonStates();
        activity.gameSequence = 2;
        Log.v("UpAniStopped", "5.");
        activity.startHelpIfNeeded();
        Log.v("UpAniStopped", "6.");
	}	

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
