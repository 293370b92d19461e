package com.welrovel.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * In-app billing helper (API version 3, managed "inapp" items). It connects to the billing
 * service, checks that billing is supported, queries the owned items, runs the purchase flow and
 * reads its activity result. One async operation (an inventory query or a purchase) runs at a
 * time.
 */
public final class BillingHelper {
	static final int API_VERSION = 3;
	static final String ITEM_TYPE = "inapp";

	// Service response codes
	public static final int RESULT_OK = 0;
	// Helper codes
	public static final int RESULT_BAD_RESPONSE = -1002;
	public static final int RESULT_USER_CANCELLED = -1005;
	public static final int RESULT_DISPOSED = -1009;

	final Context context;
	final Handler handler = new Handler(Looper.getMainLooper());
	InAppBillingService service;
	boolean setupDone;
	volatile boolean disposed;
	boolean asyncInProgress;
	String asyncOperation = "";

	int requestCode;
	PurchaseFinishedListener purchaseListener;

	public BillingHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Connects to the billing service and checks billing support. The listener is told on the UI
	 * thread, after this call returns, like a service connection.
	 */
	public void startSetup(SetupFinishedListener listener) {
		if (disposed)
			throw new IllegalStateException("Billing helper was disposed.");
		if (setupDone)
			throw new IllegalStateException("Billing helper is already set up.");
		handler.post(new SetupTask(this, listener));
	}

	/** Throws IllegalStateException unless setup has succeeded. */
	public void checkSetup(String operation) {
		if (!setupDone)
			throw new IllegalStateException("Billing helper is not set up. Can't perform: " + operation);
	}

	/** Marks an async operation running; throws IllegalStateException if another one is. */
	public synchronized void startAsync(String operation) {
		if (asyncInProgress)
			throw new IllegalStateException("Can't start " + operation + " while " + asyncOperation
					+ " is in progress.");
		asyncOperation = operation;
		asyncInProgress = true;
	}

	synchronized void endAsync() {
		asyncOperation = "";
		asyncInProgress = false;
	}

	/** Reads the owned items into inventory; blocking, so not on the UI thread. */
	BillingResult queryInventory(Inventory inventory) {
		InAppBillingService service = this.service;
		if (disposed || service == null)
			return new BillingResult(RESULT_DISPOSED, "Billing helper was disposed.");
		String continuationToken = null;
		do {
			Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE,
					continuationToken);
			int response = owned.getInt(InAppBillingService.RESPONSE_CODE);
			if (response != RESULT_OK)
				return new BillingResult(response, "Error refreshing inventory.");
			ArrayList<String> data = owned.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatures = owned.getStringArrayList(InAppBillingService.INAPP_DATA_SIGNATURE_LIST);
			if (data == null || signatures == null || data.size() != signatures.size())
				return new BillingResult(RESULT_BAD_RESPONSE, "Bad owned items response.");
			try {
				for (int i = 0; i < data.size(); ++i) {
					Purchase purchase = new Purchase(data.get(i));
					inventory.purchases.put(purchase.sku, purchase);
				}
			} catch (JSONException e) {
				return new BillingResult(RESULT_BAD_RESPONSE, "Bad purchase data.");
			}
			continuationToken = owned.getString(InAppBillingService.INAPP_CONTINUATION_TOKEN);
		} while (continuationToken != null);
		return new BillingResult(RESULT_OK, "Inventory refresh successful.");
	}

	/**
	 * Asks the service to buy sku. When the service answers with a buy screen, it is started for
	 * requestCode and its result must be passed to handleActivityResult; otherwise the listener is
	 * told the failure at once.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseFinishedListener listener) {
		checkSetup("launchPurchaseFlow");
		startAsync("launchPurchaseFlow");
		Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE, "");
		int response = buy.getInt(InAppBillingService.RESPONSE_CODE);
		Intent buyIntent = buy.getParcelable(InAppBillingService.BUY_INTENT);
		if (response != RESULT_OK || buyIntent == null) {
			endAsync();
			listener.onPurchaseFinished(new BillingResult(response, "Unable to buy " + sku + "."), null);
			return;
		}
		this.requestCode = requestCode;
		this.purchaseListener = listener;
		activity.startActivityForResult(buyIntent, requestCode);
	}

	/**
	 * Reads the buy screen's result. Returns false when the result is not for the purchase flow
	 * in progress.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null)
			return false;
		PurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		endAsync();
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onPurchaseFinished(new BillingResult(RESULT_USER_CANCELLED, "Purchase cancelled."), null);
			return true;
		}
		int response = data == null ? RESULT_BAD_RESPONSE
				: data.getIntExtra(InAppBillingService.RESPONSE_CODE, RESULT_OK);
		String purchaseData = data == null ? null : data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
		if (resultCode != Activity.RESULT_OK || response != RESULT_OK || purchaseData == null) {
			listener.onPurchaseFinished(new BillingResult(response == RESULT_OK ? RESULT_BAD_RESPONSE : response,
					"Purchase failed."), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(purchaseData);
			listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Purchase successful."), purchase);
		} catch (JSONException e) {
			listener.onPurchaseFinished(new BillingResult(RESULT_BAD_RESPONSE, "Bad purchase data."), null);
		}
		return true;
	}

	/** Lets the service go; no listener is told anything afterwards. */
	public void dispose() {
		disposed = true;
		setupDone = false;
		purchaseListener = null;
		service = null;
	}
}
