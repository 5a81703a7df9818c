/*
 * Handles the result of a billing inventory query by copying ownership of each card-pack SKU into
 * static flags on ShopActivity, in one of two ways. If the result holds details for kort_06_10, it
 * records the five-card packs and the kort_06_50 bundle, stores two prices and calls
 * activity.setupBilling(). Any other successful result records the remaining ranges, derives
 * activity.step from every flag, stores the other prices, refreshes the labels and saves the step.
 * The step computation reads flags set by the first way, so those keep whatever values they last
 * had if it has not run.
 */
package dk.torrevex.denfedepingvin;

import android.util.Log;

import dk.torrevex.denfedepingvin.billing.IabResult;
import dk.torrevex.denfedepingvin.billing.Inventory;
import dk.torrevex.denfedepingvin.billing.OnQueryInventoryFinishedListener;

final class ShopInventoryListener implements
		OnQueryInventoryFinishedListener {

	/**
	 * Activity whose static purchase flags and price labels are written, and whose step,
	 * setupBilling, updatePriceLabels and saveStep are used.
	 */
	final ShopActivity activity;
	ShopInventoryListener(ShopActivity act) {
		activity = act;
	}
	@Override
	public final void onQueryInventoryFinished(IabResult result,
			Inventory inventory) {

		// Is it a failure?
		if (result.isFailure()) {
			// A failed query only logs its response code and message when logEnabled is set. All
			// flags, prices and the step keep their previous values, and no follow-up call is
			// made.
			if (ShopActivity.logEnabled) {
				Log.d("shop", "error :" + result.getResponse() + " msg:" + result.getMessage());
			}
		} else {

			// The presence of kort_06_10 details selects this first branch; only the single
			// five-card packs and the full kort_06_50 bundle are read here, and the other ranges
			// are read in the else branch.
			if (inventory.getSkuDetails("kort_06_10") != null) {
				// Each flag is assigned this query's answer, so a value from an earlier query is
				// replaced, not combined.
				ShopActivity.bought06To10 = inventory.hasPurchase("kort_06_10");
				ShopActivity.bought11To15 = inventory.hasPurchase("kort_11_15");
				ShopActivity.bought16To20 = inventory.hasPurchase("kort_16_20");
				ShopActivity.bought21To25 = inventory.hasPurchase("kort_21_25");
				ShopActivity.bought26To30 = inventory.hasPurchase("kort_26_30");
				ShopActivity.bought31To35 = inventory.hasPurchase("kort_31_35");
				ShopActivity.bought36To40 = inventory.hasPurchase("kort_36_40");
				ShopActivity.bought41To45 = inventory.hasPurchase("kort_41_45");
				ShopActivity.bought46To50 = inventory.hasPurchase("kort_46_50");

				ShopActivity.bought06To50 = inventory.hasPurchase("kort_06_50");

				// The debug lines below run only with logEnabled and only for SKUs whose details
				// the query returned; they change no state.
				if (inventory.getSkuDetails("kort_06_10") != null && ShopActivity.logEnabled) {
					Log.d("shop",
							"kort_06_10 price:"
									+ inventory.getSkuDetails("kort_06_10").getPrice()
									+ " purchased?:"
									+ inventory.getSkuDetails("kort_06_10").getDescription()
									+ " , "
									+ inventory.getSkuDetails("kort_06_10").getTitle()
									+ " , "
									+ inventory.getSkuDetails("kort_06_10").getSku());
				}
				if (inventory.getSkuDetails("kort_06_10") != null && ShopActivity.logEnabled) {
					Log.d("shop", "6-10 bought? : " + ShopActivity.bought06To10 + " "
							+ inventory.getSkuDetails("kort_06_10").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_06_10").getPrice());
				}
				if (inventory.getSkuDetails("kort_11_15") != null && ShopActivity.logEnabled) {
					Log.d("shop", "11-15 bought? : " + ShopActivity.bought11To15 + " "
							+ inventory.getSkuDetails("kort_11_15").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_11_15").getPrice());
				}
				if (inventory.getSkuDetails("kort_16_20") != null && ShopActivity.logEnabled) {
					Log.d("shop", "16-20 bought? : " + ShopActivity.bought16To20 + " "
							+ inventory.getSkuDetails("kort_16_20").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_16_20").getPrice());
				}
				if (inventory.getSkuDetails("kort_21_25") != null && ShopActivity.logEnabled) {
					Log.d("shop", "21-25 bought? : " + ShopActivity.bought21To25 + " "
							+ inventory.getSkuDetails("kort_21_25").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_21_25").getPrice());
				}
				if (inventory.getSkuDetails("kort_26_30") != null && ShopActivity.logEnabled) {
					Log.d("shop", "26-30 bought? : " + ShopActivity.bought26To30 + " "
							+ inventory.getSkuDetails("kort_26_30").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_26_30").getPrice());
				}
				if (inventory.getSkuDetails("kort_31_35") != null && ShopActivity.logEnabled) {
					Log.d("shop", "31-35 bought? : " + ShopActivity.bought31To35 + " "
							+ inventory.getSkuDetails("kort_31_35").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_31_35").getPrice());
				}
				if (inventory.getSkuDetails("kort_36_40") != null && ShopActivity.logEnabled) {
					Log.d("shop", "36-40 bought? : " + ShopActivity.bought36To40 + " "
							+ inventory.getSkuDetails("kort_36_40").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_36_40").getPrice());
				}
				if (inventory.getSkuDetails("kort_41_45") != null && ShopActivity.logEnabled) {
					Log.d("shop", "41-45 bought? : " + ShopActivity.bought41To45 + " "
							+ inventory.getSkuDetails("kort_41_45").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_41_45").getPrice());
				}
				if (inventory.getSkuDetails("kort_46_50") != null && ShopActivity.logEnabled) {
					Log.d("shop", "46-50 bought? : " + ShopActivity.bought46To50 + " "
							+ inventory.getSkuDetails("kort_46_50").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_46_50").getPrice());
				}
				if (inventory.getSkuDetails("kort_06_50") != null && ShopActivity.logEnabled) {
					Log.d("shop", "06-50 bought? : " + ShopActivity.bought06To50 + " "
							+ inventory.getSkuDetails("kort_06_50").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_06_50").getPrice());
				}

				// The price of kort_06_10 goes to label30 and that of the kort_06_50 bundle to
				// label300Step0, as returned by getPrice.
				ShopActivity.label30 = inventory.getSkuDetails("kort_06_10").getPrice();
				ShopActivity.label300Step0 = inventory.getSkuDetails("kort_06_50").getPrice();

				// Hands control back to ShopActivity.setupBilling; unlike the else branch, this
				// branch neither refreshes the price labels nor saves the step.
				activity.setupBilling();

			} else {

				// Other branch: the bundles ending at card 50 are read, and below them the ranges
				// spanning three five-card blocks, such as kort_06_20 and kort_11_25; the flags
				// from the first branch are not touched.
				ShopActivity.bought11To50 = inventory.hasPurchase("kort_11_50");
				ShopActivity.bought16To50 = inventory.hasPurchase("kort_16_50");
				ShopActivity.bought21To50 = inventory.hasPurchase("kort_21_50");
				ShopActivity.bought26To50 = inventory.hasPurchase("kort_26_50");
				ShopActivity.bought31To50 = inventory.hasPurchase("kort_31_50");
				ShopActivity.bought36To50 = inventory.hasPurchase("kort_36_50");

				ShopActivity.bought06To20 = inventory.hasPurchase("kort_06_20");
				ShopActivity.bought11To25 = inventory.hasPurchase("kort_11_25");
				ShopActivity.bought16To30 = inventory.hasPurchase("kort_16_30");
				ShopActivity.bought21To35 = inventory.hasPurchase("kort_21_35");
				ShopActivity.bought26To40 = inventory.hasPurchase("kort_26_40");
				ShopActivity.bought31To45 = inventory.hasPurchase("kort_31_45");

				// The step counts the five-card blocks covered, from 0 for none to 9 for up to
				// card 50. It is the block number of the highest range end owned, (end - 5) / 5.
				// The checks run from low to high with no else, so the last true check wins.
				activity.step = 0;

				// Example: owning kort_06_10 and kort_21_35 sets step to 1 here, then to 6 at the
				// 31-35 check, since (35 - 5) / 5 = 6; no later check is true, so step stays 6.
				if (ShopActivity.bought06To10) {
					activity.step = 1;
				}
				if (ShopActivity.bought11To15) {
					activity.step = 2;
				}
				// From here each level accepts either the five-card pack ending at that block or
				// the three-block range ending there, so kort_16_20 and kort_06_20 both give 3.
				if (ShopActivity.bought16To20 || ShopActivity.bought06To20) {
					activity.step = 3;
				}
				if (ShopActivity.bought21To25 || ShopActivity.bought11To25) {
					activity.step = 4;
				}
				if (ShopActivity.bought26To30 || ShopActivity.bought16To30) {
					activity.step = 5;
				}
				if (ShopActivity.bought31To35 || ShopActivity.bought21To35) {
					activity.step = 6;
				}
				if (ShopActivity.bought36To40 || ShopActivity.bought26To40) {
					activity.step = 7;
				}
				if (ShopActivity.bought41To45 || ShopActivity.bought31To45) {
					activity.step = 8;
				}
				// Every SKU ending at card 50 gives the top level 9, whichever block it starts at.
				if (ShopActivity.bought46To50 || ShopActivity.bought06To50 || ShopActivity.bought11To50
						|| ShopActivity.bought16To50 || ShopActivity.bought21To50 || ShopActivity.bought26To50
						|| ShopActivity.bought31To50 || ShopActivity.bought36To50) {
					activity.step = 9;
				}

				// Debug output only, gated by logEnabled and by the query having details for the
				// SKU.
				if (inventory.getSkuDetails("kort_11_50") != null && ShopActivity.logEnabled) {
					Log.d("shop", "11-50 bought? : " + ShopActivity.bought11To50 + " "
							+ inventory.getSkuDetails("kort_11_50").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_11_50").getPrice());
				}
				if (inventory.getSkuDetails("kort_16_50") != null && ShopActivity.logEnabled) {
					Log.d("shop", "16-50 bought? : " + ShopActivity.bought16To50 + " "
							+ inventory.getSkuDetails("kort_16_50").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_16_50").getPrice());
				}
				if (inventory.getSkuDetails("kort_21_50") != null && ShopActivity.logEnabled) {
					Log.d("shop", "21-50 bought? : " + ShopActivity.bought21To50 + " "
							+ inventory.getSkuDetails("kort_21_50").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_21_50").getPrice());
				}
				if (inventory.getSkuDetails("kort_26_50") != null && ShopActivity.logEnabled) {
					Log.d("shop", "26-50 bought? : " + ShopActivity.bought26To50 + " "
							+ inventory.getSkuDetails("kort_26_50").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_26_50").getPrice());
				}
				if (inventory.getSkuDetails("kort_31_50") != null && ShopActivity.logEnabled) {
					Log.d("shop", "31-50 bought? : " + ShopActivity.bought31To50 + " "
							+ inventory.getSkuDetails("kort_31_50").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_31_50").getPrice());
				}
				if (inventory.getSkuDetails("kort_36_50") != null && ShopActivity.logEnabled) {
					Log.d("shop", "36-50 bought? : " + ShopActivity.bought36To50 + " "
							+ inventory.getSkuDetails("kort_36_50").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_36_50").getPrice());
				}
				if (inventory.getSkuDetails("kort_06_20") != null && ShopActivity.logEnabled) {
					Log.d("shop", "06-20 bought? : " + ShopActivity.bought06To20 + " "
							+ inventory.getSkuDetails("kort_06_20").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_06_20").getPrice());
				}
				if (inventory.getSkuDetails("kort_11_25") != null && ShopActivity.logEnabled) {
					Log.d("shop", "11-25 bought? : " + ShopActivity.bought11To25 + " "
							+ inventory.getSkuDetails("kort_11_25").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_11_25").getPrice());
				}
				if (inventory.getSkuDetails("kort_16_30") != null && ShopActivity.logEnabled) {
					Log.d("shop", "16-30 bought? : " + ShopActivity.bought16To30 + " "
							+ inventory.getSkuDetails("kort_16_30").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_16_30").getPrice());
				}
				if (inventory.getSkuDetails("kort_21_35") != null && ShopActivity.logEnabled) {
					Log.d("shop", "21-35 bought? : " + ShopActivity.bought21To35 + " "
							+ inventory.getSkuDetails("kort_21_35").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_21_35").getPrice());
				}
				if (inventory.getSkuDetails("kort_26_40") != null && ShopActivity.logEnabled) {
					Log.d("shop", "26-40 bought? : " + ShopActivity.bought26To40 + " "
							+ inventory.getSkuDetails("kort_26_40").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_26_40").getPrice());
				}
				if (inventory.getSkuDetails("kort_31_45") != null && ShopActivity.logEnabled) {
					Log.d("shop", "31-45 bought? : " + ShopActivity.bought31To45 + " "
							+ inventory.getSkuDetails("kort_31_45").getDescription() + " price:"
							+ inventory.getSkuDetails("kort_31_45").getPrice());
				}

				// label90 takes the kort_06_20 price, and label300StepN takes the bundle from
				// block N+1 to card 50; for example, label300Step3 is kort_21_50.
				ShopActivity.label90 = inventory.getSkuDetails("kort_06_20").getPrice();
				ShopActivity.label300Step1 = inventory.getSkuDetails("kort_11_50").getPrice();
				ShopActivity.label300Step2 = inventory.getSkuDetails("kort_16_50").getPrice();
				ShopActivity.label300Step3 = inventory.getSkuDetails("kort_21_50").getPrice();
				ShopActivity.label300Step4 = inventory.getSkuDetails("kort_26_50").getPrice();
				ShopActivity.label300Step5 = inventory.getSkuDetails("kort_31_50").getPrice();
				ShopActivity.label300Step6 = inventory.getSkuDetails("kort_36_50").getPrice();

				// The labels are refreshed only after every price and the step are set, then the
				// step is saved; both calls use the values assigned above.
				activity.updatePriceLabels();
				activity.saveStep();
			}
		}

	}
}
