/*
 * When the die-result animation finishes, removes the result image from the layout with GONE and
 * then calls the activity's static setPlayScreenState. Start and repeat events are ignored.
 */
package dk.torrevex.denfedepingvin;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class DieResultListener implements Animation.AnimationListener {
	final PlayActivity activity;
	
	DieResultListener(PlayActivity activity) {
		this.activity = activity;
	}
	
	public final void onAnimationEnd(Animation animation) {
		ImageView d = (ImageView)activity.findViewById(R.id.imageViewDieResult);
		d.setVisibility(View.GONE);
		PlayActivity.setPlayScreenState();
	}
	
	public final void onAnimationStart(Animation animation) {
	}
	
	public final void onAnimationRepeat(Animation animation) {
	}
	
}
