package com.welrovel.billing.util;

import com.android.vending.billing.InAppBillingService;

/**
 * Posted by BillingHelper.startSetup: binds the billing service, checks billing support and tells
 * the listener, unless the helper has been disposed by then.
 */
final class SetupTask implements Runnable {
	final BillingHelper helper;
	final SetupFinishedListener listener;

	SetupTask(BillingHelper helper, SetupFinishedListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (helper.disposed)
			return;
		helper.service = InAppBillingService.bind(helper.context);
		int response = helper.service.isBillingSupported(BillingHelper.API_VERSION,
				helper.context.getPackageName(), BillingHelper.ITEM_TYPE);
		if (response != BillingHelper.RESULT_OK) {
			listener.onSetupFinished(new BillingResult(response, "Billing v3 is not supported."));
			return;
		}
		helper.setupDone = true;
		listener.onSetupFinished(new BillingResult(BillingHelper.RESULT_OK, "Setup successful."));
	}
}
