package com.welrovel.billing.util;

import android.os.Handler;

/**
 * Queries the inventory on its own thread, ends the helper's async operation and posts the result
 * to the listener through the handler, unless the helper has been disposed by then.
 */
public final class QueryInventoryTask implements Runnable {
	final BillingHelper helper;
	final Handler handler;
	final QueryInventoryListener listener;

	public QueryInventoryTask(BillingHelper helper, Handler handler, QueryInventoryListener listener) {
		this.helper = helper;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		final Inventory inventory = new Inventory();
		final BillingResult result = helper.queryInventory(inventory);
		helper.endAsync();
		handler.post(new InventoryResultTask(helper, listener, result, inventory));
	}
}
