/*
 * Touch listener that calls System.currentTimeMillis without keeping the result and returns false,
 * so this listener does not consume the touch.
 */
package dk.torrevex.denfedepingvin;

import android.view.MotionEvent;
import android.view.View;

final class TouchTimeListener implements View.OnTouchListener {
	final PlayActivity activity;
	
	TouchTimeListener(PlayActivity activity) {
		this.activity = activity;
	}
	
	public final boolean onTouch(View view, MotionEvent motion) {
		System.currentTimeMillis();
		return false;
	}

}
