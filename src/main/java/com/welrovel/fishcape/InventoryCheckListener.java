/*
 * Reacts to the end of billing setup. A failure makes the activity show ads. A success starts an
 * asynchronous inventory query whose result goes to the activity's query listener.
 */
package com.welrovel.fishcape;

import android.os.Handler;

import com.welrovel.billing.util.BillingHelper;
import com.welrovel.billing.util.BillingResult;
import com.welrovel.billing.util.QueryInventoryListener;
import com.welrovel.billing.util.QueryInventoryTask;
import com.welrovel.billing.util.SetupFinishedListener;

final class InventoryCheckListener implements SetupFinishedListener {
	final SMGActivity activity;
	
	InventoryCheckListener(SMGActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSetupFinished(BillingResult result) {
		if (!result.isSuccess()) {
			activity.showAds();
		} else {
			BillingHelper helper = activity.billingHelper;
			QueryInventoryListener listener = activity.queryListener;
			// new Handler() binds to the Looper of the calling thread, so this callback has to run
			// on a thread that has one.
			Handler handler = new Handler();
			helper.checkSetup("queryInventory");
			helper.startAsync("refresh inventory");
			// The inventory is queried off the UI thread; the handler posts the result back
			new Thread(new QueryInventoryTask(helper, handler, listener)).start();
		}
	}
	
}
