package dk.torrevex.denfedepingvin;

final class HideRunnable implements Runnable {
	final PlayActivity activity;
	
	HideRunnable(PlayActivity activity) {
		this.activity = activity;
	}

	/**
	 * Drops any queued gameTimeOut first, so it cannot fire after the round timeout is handled
	 * here.
	 */
	public final void run() {
		activity.gameHandler.removeCallbacks(activity.gameTimeOut);
		activity.gameRoundTimeOut();
	}
}
