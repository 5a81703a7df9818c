/*
 * Receives the outcome of binding and checking billing support.
 */
package dk.torrevex.denfedepingvin.billing;

public interface SetupFinishedListener {
	void onSetupFinished(IabResult result);
}
