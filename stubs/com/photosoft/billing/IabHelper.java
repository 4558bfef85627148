// Stand-in for the in-app billing helper: no store is contacted, and a purchase
// is answered as cancelled unless a test has called setNextPurchasePaid.
package com.photosoft.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private static String nextPaidOrderId;

	/** Test hook: the next launchPurchaseFlow (only that one) answers paid, with this order id. */
	public static void setNextPurchasePaid(String orderId) {
		nextPaidOrderId = orderId;
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Succeeds at once; the real helper binds a billing service first.
		listener.onIabSetupFinished(new IabResult(0, "Setup successful"));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				// One fixed price for every sku.
				inv.addSkuDetails(new SkuDetails(sku, "$1.99"));
			}
		}
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful"), inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		String orderId = nextPaidOrderId;
		nextPaidOrderId = null;
		if (orderId == null) {
			listener.onIabPurchaseFinished(new IabResult(-1005, "User cancelled"), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku, orderId, extraData));
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
