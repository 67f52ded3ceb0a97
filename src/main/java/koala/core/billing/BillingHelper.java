/*
 * All state is static: mContext doubles as the "service running" flag. BillingService.onCreate
 * sets it, and stopService clears it together with the handler. Until it is set,
 * isBillingSupported returns false and requestPurchase does nothing. A purchase request is sent
 * synchronously, its answer becomes latestPurchase, and only then is the handler told.
 */
package koala.core.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.vending.billing.MarketBillingService;

/**
 * Static facade over Google Play in-app billing (v1 request shape). Each finished purchase attempt is stored in
 * latestPurchase and reported to the completed-handler with message what 0.
 */
public class BillingHelper {

	private static final String TAG = "BillingHelper";

	/**
	 * This is non-null only between BillingService.onCreate and stopService.
	 */
	private static Context mContext;
	private static Handler mCompletedHandler;

	/**
	 * Each request replaces it, and a handler should read it when message 0 arrives.
	 */
	public static Purchase latestPurchase;

	public static class Purchase {

		public enum PurchaseState {
			PURCHASED, CANCELED
		}

		public final PurchaseState purchaseState;
		public final String productId;

		Purchase(PurchaseState purchaseState, String productId) {
			this.purchaseState = purchaseState;
			this.productId = productId;
		}

		public boolean isPurchased() {
			return purchaseState == PurchaseState.PURCHASED;
		}
	}

	/**
	 * This is package-private, and only BillingService calls it.
	 */
	static void instantiateHelper(Context context) {
		mContext = context;
	}

	public static void setCompletedHandler(Handler handler) {
		mCompletedHandler = handler;
	}

	public static boolean isBillingSupported() {
		if (mContext == null) {
			Log.i(TAG, "Billing service is not running");
			return false;
		}
		return sendRequest(MarketBillingService.CHECK_BILLING_SUPPORTED, null) == MarketBillingService.RESULT_OK;
	}

	public static void requestPurchase(Context activityContext, String productId) {
		if (mContext == null) {
			Log.i(TAG, "Billing service is not running");
			return;
		}
		int code = sendRequest(MarketBillingService.REQUEST_PURCHASE, productId);
		Log.i(TAG, "Purchase of " + productId + " answered " + code);
		// Any response other than RESULT_OK, including an error code, is recorded as CANCELED.
		latestPurchase = new Purchase(code == MarketBillingService.RESULT_OK ? Purchase.PurchaseState.PURCHASED
				: Purchase.PurchaseState.CANCELED, productId);
		if (mCompletedHandler != null) {
			// The message carries no data, so the result has to be read from latestPurchase.
			mCompletedHandler.sendEmptyMessage(0);
		}
	}

	public static void stopService() {
		if (mContext != null) {
			mContext.stopService(new Intent(mContext, BillingService.class));
		}
		mContext = null;
		mCompletedHandler = null;
	}

	private static int sendRequest(String kind, String productId) {
		Bundle request = new Bundle();
		request.putString(MarketBillingService.BILLING_REQUEST, kind);
		// For CHECK_BILLING_SUPPORTED, productId is null and the key is stored with a null value.
		request.putString(MarketBillingService.ITEM_ID, productId);
		return MarketBillingService.sendBillingRequest(request).getInt(MarketBillingService.RESPONSE_CODE);
	}
}
