package dk.torrevex.denfedepingvin;

final class ResumeRunnable implements Runnable {
	final PlayActivity activity;
	
	ResumeRunnable(PlayActivity activity) {
		this.activity = activity;
	}

	/**
	 * Drops any queued dieStop, then finishes the die roll.
	 */
	public final void run() {
		activity.dieHandler.removeCallbacks(activity.dieStop);
		activity.stopDieRoll();
	}
	
}
