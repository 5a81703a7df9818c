package dk.torrevex.denfedepingvin;

final class DelayedRunnable implements Runnable {
	final PlayActivity activity;
	
	DelayedRunnable(PlayActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Drops any queued cheersEnd before starting a new round.
	 */
	public final void run() {
		activity.cheersHandler.removeCallbacks(activity.cheersEnd);
		activity.startNewRound();
	}
}
