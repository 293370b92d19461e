/*
 * Handles a finished purchase. A success whose sku is "arcade" calls the activity's setAdsVisible
 * with true; a failure only builds a message.
 */
package com.welrovel.fishcape;

import com.welrovel.billing.util.BillingResult;
import com.welrovel.billing.util.Purchase;
import com.welrovel.billing.util.PurchaseFinishedListener;

final class PurchaseListener implements PurchaseFinishedListener {
	final SMGActivity activity;
	
	PurchaseListener(SMGActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
		String msg = "Purchase finished: " + result + ", purchase: " + purchase;

		// The failure test comes first, so purchase.sku is read only for a success; string
		// concatenation above prints a null purchase as "null".
		if (result.isFailure()) {
			msg = "IAB - Error purchasing: " + result;
		} else if (purchase.sku.equals("arcade")) {
			activity.setAdsVisible(true);
		}
	}
}
