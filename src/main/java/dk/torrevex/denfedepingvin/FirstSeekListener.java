/*
 * Seek bar listener that copies each progress change into the activity's timerLevel and then
 * refreshes the settings screen; starting and stopping a drag are only logged.
 */
package dk.torrevex.denfedepingvin;

import android.util.Log;
import android.widget.SeekBar;

final class FirstSeekListener implements SeekBar.OnSeekBarChangeListener {
	final PlayActivity activity;
	
	FirstSeekListener(PlayActivity activity) {
		this.activity = activity;
	}
	
	public void onProgressChanged(SeekBar s, int v, boolean f) {
		Log.v("changed", "v="+v);
		activity.timerLevel = v;
		s.setProgress(v);
		activity.updateSettingsUi();
	}

	public void onStartTrackingTouch(SeekBar s) {
		Log.v("start", "track");
	}

	public void onStopTrackingTouch(SeekBar s) {
		Log.v("stop", "track");
	}
}
