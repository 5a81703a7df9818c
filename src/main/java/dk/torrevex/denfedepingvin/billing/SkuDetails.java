/*
 * Parses one product's JSON in the constructor. productId is required, and its absence throws
 * JSONException, which queryInventory reports as an error. Title, description and price fall back
 * to empty strings when they are missing.
 */
package dk.torrevex.denfedepingvin.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product of the store's catalogue, read from the JSON the store sends.
 */
public class SkuDetails {
	private final String sku;
	private final String title;
	private final String description;
	private final String price;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		sku = o.getString("productId");
		title = o.optString("title");
		description = o.optString("description");
		price = o.optString("price");
	}

	public String getSku() {
		return sku;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}
}
