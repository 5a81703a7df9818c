/*
 * Keeps one binding to the billing service. startSetup keeps the service only when billing is
 * supported, and while it is null queryInventory and launchPurchaseFlow answer
 * RESPONSE_UNAVAILABLE. A purchase that opens the store's screen stores its listener, sku and
 * request code until the activity passes the result to handleActivityResult. finishPurchase then
 * turns the store's answer into a verified Purchase or a failure code. dispose unbinds and forgets
 * all of this state.
 */
package dk.torrevex.denfedepingvin.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's billing service: binds it, asks for prices and owned packs, runs a
 * purchase and counts a purchase only when its signature verifies against the public key.
 * Every answer reaches its listener on the main thread.
 */
public class BillingHelper {
	public static final int RESPONSE_OK = 0;
	static final int RESPONSE_CANCELED = 1;
	static final int RESPONSE_UNAVAILABLE = 3;
	static final int RESPONSE_ERROR = 6;
	/**
	 * -1 lies outside the store's codes, so result() gives it its own message instead of indexing
	 * MESSAGES.
	 */
	static final int RESPONSE_NOT_VERIFIED = -1;
	/**
	 * Indexed by response code from 0 to 8, so RESPONSE_UNAVAILABLE (3) reads "billing
	 * unavailable" and RESPONSE_ERROR (6) reads "error".
	 */
	private static final String[] MESSAGES = {"OK", "cancelled, not paid", "service unavailable",
			"billing unavailable", "item unavailable", "developer error", "error", "item already owned",
			"item not owned"};

	private final Context context;
	private final String publicKey;
	/**
	 * Every listener call is posted through this handler, whatever thread the request came from.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Null before a successful setup, after a disconnect and after dispose; every request method
	 * checks it first.
	 */
	private IInAppBillingService service;
	private ServiceConnection connection;
	private OnPurchaseFinishedListener pendingListener;
	/**
	 * These three fields are set only while a purchase screen is open; pendingListener being
	 * non-null marks that state.
	 */
	private String pendingSku;
	private int pendingRequest;

	public BillingHelper(Context ctx, String base64PublicKey) {
		// The application context is kept, so the binding is not tied to the activity that was
		// passed in.
		context = ctx.getApplicationContext();
		publicKey = base64PublicKey;
	}

	public void startSetup(final SetupFinishedListener listener) {
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				// A null interface counts as unavailable. Any other answer than OK from the
				// support check also drops the service, so later requests answer unavailable.
				int response = service == null ? RESPONSE_UNAVAILABLE
						: service.isBillingSupported(context.getPackageName());
				if (response != RESPONSE_OK) {
					service = null;
				}
				listener.onSetupFinished(result(response, "setup"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};
		// The package is set so that only the store's own service can answer the bind.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		// When bindService returns false no connection callback will come, so the failure is
		// posted from here.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			connection = null;
			mainHandler.post(new Runnable() {
				public void run() {
					listener.onSetupFinished(result(RESPONSE_UNAVAILABLE, "setup"));
				}
			});
		}
	}

	public void queryInventory(List<String> skus, final OnQueryInventoryFinishedListener listener) {
		// The inventory is handed back even on failure, either empty or holding the details read
		// before the failure.
		final Inventory inventory = new Inventory();
		int response = RESPONSE_UNAVAILABLE;
		if (service != null) {
			try {
				Bundle details = service.getSkuDetails(context.getPackageName(), new ArrayList<String>(skus));
				// A bundle without a response code counts as RESPONSE_ERROR.
				response = details.getInt(IInAppBillingService.RESPONSE_CODE, RESPONSE_ERROR);
				if (response == RESPONSE_OK) {
					for (String json : details.getStringArrayList(IInAppBillingService.DETAILS_LIST)) {
						inventory.addSkuDetails(new SkuDetails(json));
					}
					// Owned purchases are asked for only after the details came back OK.
					Bundle owned = service.getPurchases(context.getPackageName());
					response = owned.getInt(IInAppBillingService.RESPONSE_CODE, RESPONSE_ERROR);
					if (response == RESPONSE_OK) {
						List<String> data = owned.getStringArrayList(IInAppBillingService.PURCHASE_DATA_LIST);
						List<String> signatures = owned.getStringArrayList(IInAppBillingService.SIGNATURE_LIST);
						for (int i = 0; i < data.size(); i++) {
							// Data and signatures are paired by index; a purchase that fails
							// verification is left out, so hasPurchase is false for it.
							if (verify(data.get(i), signatures.get(i))) {
								inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
							} else {
								Log.w("billing", "owned purchase not verified, not counted");
							}
						}
					}
				}
			} catch (JSONException e) {
				// Bad JSON anywhere turns the whole answer into RESPONSE_ERROR, and entries added
				// before it stay in the inventory.
				response = RESPONSE_ERROR;
			}
		}
		final IabResult result = result(response, "inventory");
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(result, inventory);
			}
		});
	}

	/**
	 * Asks the store to sell sku. The store either answers at once or hands back a screen to
	 * start for result, whose answer comes back through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnPurchaseFinishedListener listener, String payload) {
		if (service == null) {
			// Even this early failure reaches the listener only through a posted call, never
			// directly.
			report(listener, result(RESPONSE_UNAVAILABLE, sku), null);
			return;
		}
		Bundle answer = service.getBuyIntent(context.getPackageName(), sku, payload);
		PendingIntent buyIntent = answer.getParcelable(IInAppBillingService.BUY_INTENT);
		// Without a buy intent the store has answered at once; for example, code 7 is reported as
		// "sku: item already owned".
		if (buyIntent == null) {
			finishPurchase(sku, answer, listener);
			return;
		}
		try {
			pendingListener = listener;
			pendingSku = sku;
			// These are stored before the screen starts, so handleActivityResult can match the
			// result when it arrives.
			pendingRequest = requestCode;
			act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// Cleared so that a later result with this request code is not taken for the failed
			// launch.
			pendingListener = null;
			report(listener, result(RESPONSE_ERROR, sku), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for results this helper did not start, so the activity can handle them
		// itself.
		if (pendingListener == null || requestCode != pendingRequest) {
			return false;
		}
		Bundle answer = new Bundle();
		if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			answer = data.getExtras();
		} else {
			// Anything but RESULT_OK with extras, such as the user backing out, is reported as
			// "sku: cancelled, not paid".
			answer.putInt(IInAppBillingService.RESPONSE_CODE, RESPONSE_CANCELED);
		}
		OnPurchaseFinishedListener listener = pendingListener;
		// Cleared before finishing, so a repeated result for the same request returns false.
		pendingListener = null;
		finishPurchase(pendingSku, answer, listener);
		return true;
	}

	public void dispose() {
		// Unbinds only when a bind succeeded, since a failed bind leaves connection null.
		if (connection != null) {
			context.unbindService(connection);
		}
		connection = null;
		service = null;
		pendingListener = null;
	}

	// A paid purchase counts only when its signature verifies.
	private void finishPurchase(String sku, Bundle answer, OnPurchaseFinishedListener listener) {
		int response = answer.getInt(IInAppBillingService.RESPONSE_CODE, RESPONSE_ERROR);
		Purchase purchase = null;
		if (response == RESPONSE_OK) {
			String data = answer.getString(IInAppBillingService.PURCHASE_DATA);
			String signature = answer.getString(IInAppBillingService.DATA_SIGNATURE);
			// An OK from the store counts as RESPONSE_NOT_VERIFIED until verify succeeds; missing
			// data or signature also ends here, because verify returns false for null.
			response = RESPONSE_NOT_VERIFIED;
			try {
				if (verify(data, signature)) {
					purchase = new Purchase(data, signature);
					response = RESPONSE_OK;
				}
			} catch (JSONException e) {
				response = RESPONSE_ERROR;
			}
		}
		// purchase is non-null only when the final response is OK.
		report(listener, result(response, sku), purchase);
	}

	private void report(final OnPurchaseFinishedListener listener, final IabResult result,
			final Purchase purchase) {
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onPurchaseFinished(result, purchase);
			}
		});
	}

	/** SHA1withRSA over the purchase data, with the X.509 public key; no key verifies nothing. */
	private boolean verify(String data, String signature) {
		// With no key nothing verifies, so every paid purchase reports RESPONSE_NOT_VERIFIED and
		// no owned purchase is counted.
		if (TextUtils.isEmpty(publicKey) || data == null || signature == null) {
			return false;
		}
		try {
			Signature check = Signature.getInstance("SHA1withRSA");
			// The key text is Base64 of an X.509-encoded RSA public key.
			check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			// The check runs over the exact UTF-8 bytes of the purchase JSON as the store sent it,
			// before any parsing.
			check.update(data.getBytes("UTF-8"));
			return check.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// a malformed key or signature is not verified
			return false;
		}
	}

	private static IabResult result(int response, String what) {
		// For example, result(3, "setup") gives "setup: billing unavailable", result(-1, "pack")
		// gives "pack: signature not verified", and any code of 9 or above gives "error".
		String message = response == RESPONSE_NOT_VERIFIED ? "signature not verified"
				: response >= 0 && response < MESSAGES.length ? MESSAGES[response] : "error";
		return new IabResult(response, what + ": " + message);
	}
}
