/*
 * Handles the inventory query result. A failure clears GameScreen.soundEnabledFlag and shows ads.
 * A success sets the flag and passes to setAdsVisible whether an "arcade" purchase is owned.
 */
package com.welrovel.fishcape;

import com.welrovel.billing.util.BillingResult;
import com.welrovel.billing.util.Inventory;
import com.welrovel.billing.util.QueryInventoryListener;

final class InventoryListener implements QueryInventoryListener {
	final SMGActivity activity;
	
	InventoryListener(SMGActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
		if (result.isFailure()) {
			String msg = "IAB - Failed to query inventory: " + result;
			GameScreen.soundEnabledFlag = false;
			activity.showAds();
		} else {
			GameScreen.soundEnabledFlag = true;
			activity.setAdsVisible(inventory.purchases.containsKey("arcade"));
		}
	}
}
