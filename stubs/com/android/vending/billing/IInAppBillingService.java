// Stand-in for the store's billing service interface: a hand-written binder interface that
// works in the same process only (asInterface gives null for any other binder).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {
	// Bundle keys of the answers; RESPONSE_CODE 0 is OK, 1 cancelled, 3 billing unavailable, 6 error.
	String RESPONSE_CODE = "RESPONSE_CODE";
	String DETAILS_LIST = "DETAILS_LIST";
	String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	String SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	String BUY_INTENT = "BUY_INTENT";
	String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	int isBillingSupported(String packageName);

	/** DETAILS_LIST: one JSON object (productId, title, description, price) per known SKU. */
	Bundle getSkuDetails(String packageName, ArrayList<String> skus);

	/** PURCHASE_DATA_LIST and SIGNATURE_LIST: the owned purchases' JSON data and signatures. */
	Bundle getPurchases(String packageName);

	/** Either BUY_INTENT (a PendingIntent to start for result) or the answer itself. */
	Bundle getBuyIntent(String packageName, String sku, String payload);

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
