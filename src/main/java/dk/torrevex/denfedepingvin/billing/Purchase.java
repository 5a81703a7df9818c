package dk.torrevex.denfedepingvin.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: the signed purchase data and its signature.
 */
public class Purchase {
	private final String sku;
	private final String id;
	private final String token;
	private final String signature;

	public Purchase(String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		sku = o.getString("productId");
		id = o.optString("orderId");
		token = o.optString("purchaseToken");
		this.signature = signature;
	}

	public String getSku() {
		return sku;
	}

	public String getId() {
		return id;
	}

	public String getSignature() {
		return signature;
	}

	public String getToken() {
		return token;
	}
}
