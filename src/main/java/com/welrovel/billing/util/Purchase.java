package com.welrovel.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase, read from the purchase data the billing service returns. */
public final class Purchase {
	public final String sku;
	final String originalJson;
	final String signature;

	Purchase(String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		this.sku = o.getString("productId");
		this.originalJson = json;
		this.signature = signature;
	}

	@Override
	public String toString() {
		return "Purchase: " + originalJson;
	}
}
