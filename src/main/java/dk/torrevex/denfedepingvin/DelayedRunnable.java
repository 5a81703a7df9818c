package dk.torrevex.denfedepingvin;

final class DelayedRunnable implements Runnable {
	final PlayActivity activity;
	
	DelayedRunnable(PlayActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Drops any queued cheersEndTask before restarting after cheers.
	 */
	public final void run() {
		activity.cheersHandler.removeCallbacks(activity.cheersEndTask);
		activity.restartAfterCheers();
	}
}
