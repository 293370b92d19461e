package com.welrovel.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase, read from the purchase data the billing service returns. */
public final class Purchase {
	public final String sku;
	final String originalJson;

	Purchase(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		this.sku = o.getString("productId");
		this.originalJson = json;
	}

	@Override
	public String toString() {
		return "Purchase: " + originalJson;
	}
}
