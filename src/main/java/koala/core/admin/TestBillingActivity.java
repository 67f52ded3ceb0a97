/*
 * Starts BillingService and registers a completion handler with BillingHelper. Each button press
 * requests the "android.test.purchased" product, but only when BillingHelper reports that billing
 * is supported. When the handler gets a message, it logs the state and product id of
 * BillingHelper.latestPurchase and whether it counts as purchased. Nothing else on the screen
 * reacts to the result.
 */
package koala.core.admin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import koala.core.R;
import koala.core.android.ActivityKoala;
import koala.core.billing.BillingHelper;
import koala.core.billing.BillingService;

/**
 * Test screen for the billing service, buying the static test product.
 */
public class TestBillingActivity extends ActivityKoala {

	private final String TAG = "TestBillingActivity";

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup layout, populate listeners
		setContentView(R.layout.test_billing_view);

		// Start the billing service
		startService(new Intent(this, BillingService.class));

		// Handler notified when a transaction completes
		Handler mTransactionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i(TAG, "Transaction complete");
				Log.i(TAG, "Transaction status: "
						+ BillingHelper.latestPurchase.purchaseState);
				Log.i(TAG, "Item attempted purchase is: "
						+ BillingHelper.latestPurchase.productId);
				boolean purchased = BillingHelper.latestPurchase.isPurchased();
				if (purchased) {
					Log.i(TAG, "Product purchased!");
				} else {
					Log.i(TAG, "Failure! Product is not purchased!");
				}

			}
		};

		// The handler is registered before the button listener is attached, so any purchase
		// started from this screen already has its completion handler in place.
		BillingHelper.setCompletedHandler(mTransactionHandler);

		Button purchase = (Button) findViewById(R.id.test_billing_button);
		// Inside the anonymous listener, this refers to the listener itself, so the activity is
		// captured here for requestPurchase.
		final Context activity = this;
		purchase.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (BillingHelper.isBillingSupported()) {
					BillingHelper
							.requestPurchase(activity, "android.test.purchased");
				}
			}
		});

	}

}
