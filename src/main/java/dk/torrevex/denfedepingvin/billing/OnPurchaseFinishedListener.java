/*
 * Receives a purchase outcome; purchase is null unless the result is OK.
 */
package dk.torrevex.denfedepingvin.billing;

public interface OnPurchaseFinishedListener {
	void onPurchaseFinished(IabResult result, Purchase purchase);
}
