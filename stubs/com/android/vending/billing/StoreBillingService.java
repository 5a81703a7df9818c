// Stand-in for the phone's store billing service: prices come from catalogue.tsv beside this
// file, nothing is owned, and every purchase is answered as cancelled (not paid) unless a
// test's own call to payNextPurchase says otherwise.
package com.android.vending.billing;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class StoreBillingService extends IInAppBillingService.Stub {
	/** Register with: shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent(), COMPONENT, new StoreBillingService()) */
	public static final ComponentName COMPONENT = new ComponentName("com.android.vending",
			"com.android.vending.billing.InAppBillingService");

	private String paidSignature;
	private int orders;

	public static Intent bindIntent() {
		return new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
	}

	/** Tests only: the next purchase asked for is paid and comes with this signature. */
	public void payNextPurchase(String signature) {
		paidSignature = signature;
	}

	@Override
	public int isBillingSupported(String packageName) {
		return 0;
	}

	@Override
	public Bundle getSkuDetails(String packageName, ArrayList<String> skus) {
		Bundle answer = new Bundle();
		ArrayList<String> details = new ArrayList<String>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					StoreBillingService.class.getResourceAsStream("catalogue.tsv"), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\t");
				if (f.length == 4 && skus.contains(f[0])) {
					details.add(new JSONObject().put("productId", f[0]).put("title", f[1])
							.put("description", f[2]).put("price", f[3]).toString());
				}
			}
			in.close();
		} catch (Exception e) {
			answer.putInt(RESPONSE_CODE, 6);
			return answer;
		}
		answer.putInt(RESPONSE_CODE, 0);
		answer.putStringArrayList(DETAILS_LIST, details);
		return answer;
	}

	@Override
	public Bundle getPurchases(String packageName) {
		Bundle answer = new Bundle();
		answer.putInt(RESPONSE_CODE, 0);
		answer.putStringArrayList(PURCHASE_DATA_LIST, new ArrayList<String>());
		answer.putStringArrayList(SIGNATURE_LIST, new ArrayList<String>());
		return answer;
	}

	@Override
	public Bundle getBuyIntent(String packageName, String sku, String payload) {
		// Answers the purchase at once, with no BUY_INTENT, unlike the store, whose answer holds a
		// PendingIntent and whose purchase data comes back later in the activity result.
		Bundle answer = new Bundle();
		if (paidSignature == null) {
			answer.putInt(RESPONSE_CODE, 1);
			return answer;
		}
		orders++;
		try {
			answer.putString(PURCHASE_DATA, new JSONObject().put("orderId", "stand-in." + orders)
					.put("productId", sku).put("purchaseToken", "token." + orders)
					.put("developerPayload", payload).toString());
		} catch (Exception e) {
			answer.putInt(RESPONSE_CODE, 6);
			return answer;
		}
		// The test's string as given, not a signature that the store makes over this purchase
		// data.
		answer.putString(DATA_SIGNATURE, paidSignature);
		answer.putInt(RESPONSE_CODE, 0);
		paidSignature = null;
		return answer;
	}
}
