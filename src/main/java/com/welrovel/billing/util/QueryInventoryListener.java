package com.welrovel.billing.util;

/** Told on the Handler's thread when an inventory query has finished. */
public interface QueryInventoryListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
