/*
 * Reacts to the end of play-screen animations by branching on the activity's shared gameState
 * field, and inside state 3 on gameSequence as well. Depending on the state it only logs, resets
 * gameState to 0, refreshes the button states, or finishes a die roll. Finishing a die roll hides
 * the die, re-enables the settings button and starts the timer animation.
 */
package dk.torrevex.denfedepingvin;

import android.util.Log;
import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
	final PlayActivity activity;
	
	AnimationEndListener(PlayActivity activity) {
		this.activity = activity;
	}

	public final void onAnimationEnd(Animation animation) {
		if (activity.gameState == 1) {
			Log.v("aniEnd", "New card animation ended");
		}
		else if (activity.gameState == 7) {
			Log.v("aniEnd", "slide new card up ended");
			activity.gameState = 0;
		}
		else if (activity.gameState == 2) {
			PlayActivity.noOp();
			activity.updateButtonStates();
			
			Log.v("aniEnd", "OldCard animation ended: " + activity.gameSequence);
		}
		else if (activity.gameState == 3) {
			// Sequence 1 does nothing. Sequence 2 hides the die and draws the current card front
			// before the timer starts. Any other sequence skips both of those steps.
			if (activity.gameSequence == 1) {
			}
			else if (activity.gameSequence == 2) {
				activity.hideRollingDie();
				
				Log.v("aniEnd", "Die animation ended");
				activity.gameState = 0;
				activity.gameSequence = 0;
				Log.v("aniEnd", "Die correct ended");
				
				activity.findViewById(R.id.setting_button).setEnabled(true);

    			activity.drawCardFront(activity.currentCard);
				activity.startTimerAnimation();
			}
			else {
				activity.gameState = 0;
				activity.gameSequence = 0;
				Log.v("aniEnd", "Die correct ended");
				activity.findViewById(R.id.setting_button).setEnabled(true);
				activity.startTimerAnimation();
			}
		}
		else if (activity.gameState == 4) {
			Log.v("aniEnd", "Timer animation ended");
			activity.gameState = 0;
			activity.gameSequence = 0;
		}
		else {
			Log.v("aniEnd", "some other Animation ended");
		}
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
