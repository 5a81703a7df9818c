/*
 * Turns each touch on the card into a yes or no call, chosen by the shared static SvarKort.state:
 * 1 forces yes, 2 forces no.
 */
package dk.torrevex.denfedepingvin;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class CardTouchListener implements View.OnTouchListener {

	final SvarKort card;

	CardTouchListener(SvarKort cardy) {
		card = cardy;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {


		if (SvarKort.state == 1) {
			card.onYesPressed();
		} else if (SvarKort.state == 2) {
			card.onNoPressed();
		} else if (SvarKort.state == 0) {
			Log.v("touch", "x:" + event.getX() + " y:" + event.getY());
			// In state 0 the answer comes from the touch height: y greater than touchYThreshold,
			// which is lower on screen, means no, otherwise yes, and the chosen view is raised
			// first.
			if (event.getY() > card.touchYThreshold) {
				card.noView.bringToFront();
				card.onNoPressed();
			} else {
				card.yesView.bringToFront();
				card.onYesPressed();
			}
		}
		return true;
	}

}
