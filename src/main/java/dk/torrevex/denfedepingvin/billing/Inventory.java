/*
 * Both maps are keyed by sku, so a later entry for the same sku replaces the earlier one.
 * getSkuDetails gives null for an sku the store did not describe, and hasPurchase is false for any
 * purchase that was never added.
 */
package dk.torrevex.denfedepingvin.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The prices the store sent and the purchases whose signature verified.
 */
public class Inventory {
	private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public void addSkuDetails(SkuDetails d) {
		details.put(d.getSku(), d);
	}

	public void addPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}
}
