package com.welrovel.billing.util;

/** Told on the UI thread when BillingHelper.startSetup has finished. */
public interface SetupFinishedListener {
	void onSetupFinished(BillingResult result);
}
