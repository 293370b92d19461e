package com.welrovel.billing.util;

/**
 * Posted by QueryInventoryTask: hands the query's result to the listener, unless the helper has
 * been disposed by then.
 */
final class InventoryResultTask implements Runnable {
	final BillingHelper helper;
	final QueryInventoryListener listener;
	final BillingResult result;
	final Inventory inventory;

	InventoryResultTask(BillingHelper helper, QueryInventoryListener listener, BillingResult result,
			Inventory inventory) {
		this.helper = helper;
		this.listener = listener;
		this.result = result;
		this.inventory = inventory;
	}

	@Override
	public void run() {
		if (!helper.disposed)
			listener.onQueryInventoryFinished(result, inventory);
	}
}
