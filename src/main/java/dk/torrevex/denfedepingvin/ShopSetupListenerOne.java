/*
 * Billing setup callback that logs the outcome, then queries inventory for its SKU list and sends
 * the answer to activity.setupListener; its log line says Part 1.
 */
package dk.torrevex.denfedepingvin;

import android.util.Log;

import java.util.List;

import dk.torrevex.denfedepingvin.billing.IabResult;
import dk.torrevex.denfedepingvin.billing.SetupFinishedListener;

final class ShopSetupListenerOne implements SetupFinishedListener {
	final ShopActivity activity;
	private final List skuList;
	ShopSetupListenerOne(ShopActivity act, List skus) {
		activity = act;
		skuList = skus;
	}
	@Override
	public final void onSetupFinished(IabResult result) {
		// A failed setup is only logged; the inventory query still runs afterwards, as does the
		// setup-complete log line.
		if (!result.isSuccess()) {
			// Oh noes, there was a problem.
			if (ShopActivity.logEnabled)
				Log.d("shop", "Problem setting up In-app Billing: " + result);
		}
		if (ShopActivity.logEnabled) {
			Log.d("shop", "Yeah, IAB is fully set up. Part 1!");
		}
		activity.billing.queryInventory(skuList, activity.setupListener);
	}
}
