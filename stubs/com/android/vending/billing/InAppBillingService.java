/*
 * STAND-IN for Google Play's in-app billing service (the Play Store's billing service, API v3),
 * which can't be had here. It answers unpaid: billing is supported, nothing is owned, and a buy
 * request is refused (item unavailable) without any buy screen. Only a test's own call to
 * grantPurchase(sku) lets the next buy of that item go through; the item is then owned for the
 * rest of the process, as the store remembers purchases across starts. Only tests call reset().
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class InAppBillingService {
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BUY_INTENT = "BUY_INTENT";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

	static final int OK = 0;
	static final int BILLING_UNAVAILABLE = 3;
	static final int ITEM_UNAVAILABLE = 4;

	/** Skus whose next buy a test has granted. */
	static final Set<String> granted = new HashSet<String>();

	/** Owned purchase data, by sku, for every binding in this process. */
	static final Map<String, String> owned = new LinkedHashMap<String, String>();

	public static InAppBillingService bind(Context context) {
		return new InAppBillingService();
	}

	/** Test use only: the next buy of sku goes through, as if the user had paid. */
	public static synchronized void grantPurchase(String sku) {
		granted.add(sku);
	}

	/** Test use only: nothing granted, nothing owned, as for a new user. */
	public static synchronized void reset() {
		granted.clear();
		owned.clear();
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		Bundle bundle = new Bundle();
		bundle.putInt(RESPONSE_CODE, OK);
		synchronized (InAppBillingService.class) {
			bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>(owned.values()));
			ArrayList<String> signatures = new ArrayList<String>();
			for (int i = 0; i < owned.size(); ++i)
				signatures.add("");
			bundle.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
		}
		return bundle;
	}

	/**
	 * Refuses the buy unless a test granted it; a granted buy becomes owned and its buy screen
	 * intent carries the result that screen returns.
	 */
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle bundle = new Bundle();
		synchronized (InAppBillingService.class) {
			if (!granted.remove(sku)) {
				bundle.putInt(RESPONSE_CODE, ITEM_UNAVAILABLE);
				return bundle;
			}
		}
		String data;
		try {
			data = new JSONObject().put("orderId", "stand-in." + System.currentTimeMillis())
					.put("packageName", packageName).put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", developerPayload).put("purchaseToken", packageName + "." + sku)
					.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		synchronized (InAppBillingService.class) {
			owned.put(sku, data);
		}
		Intent intent = new Intent(PURCHASE_ACTION);
		intent.putExtra(RESPONSE_CODE, OK);
		intent.putExtra(INAPP_PURCHASE_DATA, data);
		intent.putExtra(INAPP_DATA_SIGNATURE, "");
		bundle.putInt(RESPONSE_CODE, OK);
		bundle.putParcelable(BUY_INTENT, intent);
		return bundle;
	}
}
