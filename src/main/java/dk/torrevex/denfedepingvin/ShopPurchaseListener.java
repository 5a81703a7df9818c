/*
 * Handles the end of a purchase flow. It logs and toasts the response code and message for every
 * result, then on success maps the bought SKU to activity.step and refreshes the labels and saves
 * the step through ShopActivity. Each five-card pack sets the step to its own block number, each
 * three-block range sets the step of the block it ends on, and every range ending at card 50 sets
 * 9. A failed purchase only logs and leaves the step untouched.
 */
package dk.torrevex.denfedepingvin;

import android.util.Log;
import android.widget.Toast;

import dk.torrevex.denfedepingvin.billing.IabResult;

final class ShopPurchaseListener
implements dk.torrevex.denfedepingvin.billing.OnPurchaseFinishedListener {

	/**
	 * Activity whose step is set and whose application context shows the toasts.
	 */
	final ShopActivity activity;
	ShopPurchaseListener(ShopActivity act) {
		activity = act;
	}

	@Override
	public final void onPurchaseFinished(IabResult result,
			dk.torrevex.denfedepingvin.billing.Purchase purchase) {
		// Logged before the result is checked, so both failures and successes appear.
		if (ShopActivity.logEnabled) {
			Log.d("shop", "purchaseFinishedLIstener() purchase response#:"
					+ result.getResponse() + " msg:" + result.getMessage());
		}

		// This raw response toast is shown for every result, including failed purchases, and a
		// second success toast follows for each matched SKU.
		Toast.makeText(activity.getApplicationContext(),
				"purchase response#:" + result.getResponse() + " msg:" + result.getMessage(),
				Toast.LENGTH_LONG).show();

		// The purchase can be null here, so its id, signature and token are logged only after a
		// null check.
		if ((purchase != null) && ShopActivity.logEnabled) {
			Log.d("purchase", "id:" + purchase.getId() + " signature:"
					+ purchase.getSignature() + " token:" + purchase.getToken());
		}

		// A failure leaves the step, the labels and the saved step unchanged; only a debug line is
		// written.
		if (result.isFailure()) {
			if (ShopActivity.logEnabled) {
				Log.d("shop isFailure", "Error purchasing: " + result);
			}
		} else {
			// On success the purchase is expected to be non-null, since its SKU is read directly.
			// The reserved test SKU android.test.purchased is treated like the first pack and
			// gives step 1.
			if (purchase.getSku().equals("android.test.purchased")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "test.purchased");
				}
				// The success toast repeats the response code and message and appears only after a
				// SKU matched.
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 1;
			} else if (purchase.getSku().equals("kort_06_10")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "06-10 bought!");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				// The step is assigned, not raised: buying a lower pack after a higher one lowers
				// activity.step to this pack's block.
				activity.step = 1;
			} else if (purchase.getSku().equals("kort_11_15")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "11-15 bought!");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 2;

			} else if (purchase.getSku().equals("kort_16_20")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "16-21 bought!");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				// A five-card pack and the three-block range ending on the same block give the
				// same step; kort_16_20 and kort_06_20 both end at card 20, so both give 3.
				activity.step = 3;
			} else if (purchase.getSku().equals("kort_06_20")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "06-20 bought! ");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 3;
			} else if (purchase.getSku().equals("kort_21_25")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "21-25 bought!");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 4;
			} else if (purchase.getSku().equals("kort_11_25")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "11-25 bought! ");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				// kort_11_25 ends at card 25, so its block is (25 - 5) / 5 = 4.
				activity.step = 4;

			} else if (purchase.getSku().equals("kort_26_30")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "26-30 bought!");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				// kort_26_30 ends at card 30, so (30 - 5) / 5 = 5.
				activity.step = 5;
			} else if (purchase.getSku().equals("kort_16_30")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "16-30 bought! ");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 5;
			} else if (purchase.getSku().equals("kort_31_35")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "31-35 bought!");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 6;
			} else if (purchase.getSku().equals("kort_21_35")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "21-35 bought! ");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 6;
			} else if (purchase.getSku().equals("kort_36_40")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "36-40 bought!");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 7;
			} else if (purchase.getSku().equals("kort_26_40")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "26-40 bought! ");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 7;
			} else if (purchase.getSku().equals("kort_41_45")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "41-45 bought!");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				// kort_41_45 and kort_31_45 both end at card 45, the last block before the
				// bundles, so both give step 8.
				activity.step = 8;
			} else if (purchase.getSku().equals("kort_31_45")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "31-45 bought! ");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 8;

			} else if (purchase.getSku().equals("kort_46_50")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "46-50 bought! ");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				// From here every SKU ending at card 50 sets the top step 9, whatever block it
				// starts at.
				activity.step = 9;
			} else if (purchase.getSku().equals("kort_06_50")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "06-50 bought! ");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				// kort_06_50 is the full bundle but gives the same 9 as the single kort_46_50
				// pack.
				activity.step = 9;
			} else if (purchase.getSku().equals("kort_11_50")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "11-50 bought! ");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 9;
			} else if (purchase.getSku().equals("kort_16_50")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "16-50 bought! ");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 9;
			} else if (purchase.getSku().equals("kort_21_50")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "21-50 bought! ");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 9;
			} else if (purchase.getSku().equals("kort_26_50")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "26-50 bought! ");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 9;
			} else if (purchase.getSku().equals("kort_31_50")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "31-50 bought! ");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 9;
			} else if (purchase.getSku().equals("kort_36_50")) {
				if (ShopActivity.logEnabled) {
					Log.d("shop", "36-50 bought! ");
				}
				Toast.makeText(activity.getApplicationContext(),
						"purchase success:" + result.getResponse() + " msg:" + result.getMessage(),
						Toast.LENGTH_LONG).show();
				activity.step = 9;
			}
			// These two calls run for every success, also when the SKU matches no branch; the step
			// then keeps its old value and is saved again.
			activity.updatePriceLabels();
			activity.saveStep();
		}
	}
}
