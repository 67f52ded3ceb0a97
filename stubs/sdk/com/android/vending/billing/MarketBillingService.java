// Stand-in for the Google Play (Android Market) in-app billing service, com.android.vending.billing.MarketBillingService,
// that apps reach through IMarketBillingService.sendBillingRequest(Bundle). The Play Store can't be had here.
// It answers unpaid: billing is supported, but every purchase request ends canceled; only a test's own call to
// payNextPurchaseForTest(...) makes the next purchase of that product succeed. No network, no checkout screen.
package com.android.vending.billing;

import android.os.Bundle;

public class MarketBillingService {

	public static final String BILLING_REQUEST = "BILLING_REQUEST";
	public static final String ITEM_ID = "ITEM_ID";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
	public static final String REQUEST_PURCHASE = "REQUEST_PURCHASE";

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_DEVELOPER_ERROR = 5;

	private static String paidProductId;

	/** Tests only: the next purchase request for productId succeeds. */
	public static void payNextPurchaseForTest(String productId) {
		paidProductId = productId;
	}

	public static Bundle sendBillingRequest(Bundle request) {
		String kind = request.getString(BILLING_REQUEST);
		int code = RESULT_DEVELOPER_ERROR;
		if (CHECK_BILLING_SUPPORTED.equals(kind)) {
			code = RESULT_OK;
		} else if (REQUEST_PURCHASE.equals(kind)) {
			String productId = request.getString(ITEM_ID);
			code = productId != null && productId.equals(paidProductId) ? RESULT_OK : RESULT_USER_CANCELED;
			paidProductId = null;
		}
		Bundle response = new Bundle();
		response.putInt(RESPONSE_CODE, code);
		return response;
	}
}
