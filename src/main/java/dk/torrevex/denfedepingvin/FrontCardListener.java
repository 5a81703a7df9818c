/*
 * When the front-card animation ends, sets the front card image to a fixed drawable and calls the
 * static setPlayScreenState. It also moves gameState from 7 back to 0; any other gameState value
 * is left as it was.
 */
package dk.torrevex.denfedepingvin;

import android.util.Log;
import android.view.animation.Animation;
import android.widget.ImageView;

final class FrontCardListener implements Animation.AnimationListener {
	final PlayActivity activity;
	
	FrontCardListener(PlayActivity activity) {
		this.activity = activity;
	}

	public final void onAnimationEnd(Animation animation) {
		Log.v("newcard", "frontcard updated");
		ImageView d = (ImageView)activity.findViewById(R.id.imageViewFrontCard);
        d.setImageResource(R.drawable.dk50);
        
        PlayActivity.setPlayScreenState();
        if (activity.gameState == 7) {
        	activity.gameState = 0;
        }
	}
	
	public final void onAnimationStart(Animation animation) {
	}
	
	public final void onAnimationRepeat(Animation animation) {
	}
	
}
