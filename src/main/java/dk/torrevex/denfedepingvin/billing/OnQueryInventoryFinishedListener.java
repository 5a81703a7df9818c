/*
 * Receives a query outcome; the inventory is never null, even on failure.
 */
package dk.torrevex.denfedepingvin.billing;

public interface OnQueryInventoryFinishedListener {
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
