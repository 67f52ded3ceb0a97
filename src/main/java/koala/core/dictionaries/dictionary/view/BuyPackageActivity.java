/*
 * Shows a screen for buying balance packages. It displays the stored balance and, when the caller
 * passes a cost, the amount needed. Each of the three buttons asks BillingHelper for an in-app
 * purchase. A Handler registered with BillingHelper receives completion messages. On a successful
 * purchase it credits the balance for that product and opens PurchasedDictionary. The OK result
 * from that screen either keeps this one open, if the balance is still below the cost, or finishes
 * with RESULT_OK. The billing service is started in onCreate and stopped on back, stop and
 * destroy.
 */
package koala.core.dictionaries.dictionary.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.billing.BillingHelper;
import koala.core.billing.BillingService;
import koala.core.communication.AfterAsync;
import koala.core.communication.dictionary.AsyncBillingBalanceUpdater;
import koala.core.config.Config;
import koala.core.database.BillingBalanceHistoryAdapter;
import koala.core.dialog.PurchasedDictionary;

public class BuyPackageActivity extends GeneralActivity {

	/**
	 * Amounts credited per package, in hundredths of the shown dollar value: getBilling divides by
	 * 100, so a balance of 199 displays as "$1.99".
	 */
	public static final int BILLING1 = 99;
	private static final int BILLING2 = 199;
	private static final int BILLING3 = 299;


	private static final int PURCHASED_REQUEST = 1;
	private static final String COST = "cost";
	private static final String DOLLAR = "$";
	/**
	 * Filled on every onCreate from Config.debug and compared by setBilling. In debug all three
	 * hold the same id, so setBilling always takes its first branch and credits BILLING1.
	 */
	private static String PURCHASE1;
	private static String PURCHASE2;
	private static String PURCHASE3;
	private TextView balance;
	private int cost;
	private TextView need;
	private Button dictionaryButton1;
	private Button dictionaryButton2;
	private Button dictionaryButton3;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Config.debug) {
			PURCHASE1 = "android.test.purchased";
			PURCHASE2 = "android.test.purchased";
			PURCHASE3 = "android.test.purchased";
		} else {
			PURCHASE1 = "smalloptdict";
			PURCHASE2 = "mediumoptdict";
			PURCHASE3 = "bigoptdict";
		}
		context = this;
		startService(new Intent(this, BillingService.class));
		Bundle bundle = getIntent().getExtras();
		balance = (TextView) findViewById(R.id.buy_package_your_balance);
		need = (TextView) findViewById(R.id.buy_package_you_need);
		// Messages whose what equals PURCHASED_REQUEST are ignored. Any other value counts as a
		// finished transaction, and the outcome is read from BillingHelper.latestPurchase.
		Handler mTransactionHandler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case PURCHASED_REQUEST:
					break;
				default:
					Log.i(BuyPackageActivity.class.getName(),
							"Item attempted purchase is: "
									+ BillingHelper.latestPurchase.productId);
					if (BillingHelper.latestPurchase.isPurchased()) {

						Log.i(BuyPackageActivity.class.getName(),
								"Product purchased!");
						// Crediting happens before the confirmation screen opens. addBilling
						// writes the local history synchronously, so onActivityResult already sees
						// the new balance.
						setBilling(BillingHelper.latestPurchase.productId);

						Intent purchasedIntent = new Intent(context,
								PurchasedDictionary.class);
						startActivityForResult(purchasedIntent,
								PURCHASED_REQUEST);

					} else {
						Log.i(BuyPackageActivity.class.getName(),
								"Failure! Product is not purchased!");
					}

				}

			}
		};
		BillingHelper.setCompletedHandler(mTransactionHandler);
		getBilling();
		// The cost extra is in hundredths, so 250 shows as "$2.50". With no extras, cost stays 0
		// and the "you need" label and value are hidden.
		if (bundle != null) {
			cost = bundle.getInt(COST);
			need.setText("$"+String.format("%.2f", (float)cost/100));
		} else {
			cost = 0;
			need.setVisibility(View.GONE);
			findViewById(R.id.buy_package_you_need_label).setVisibility(
					View.GONE);
		}
		dictionaryButton1 = (Button) findViewById(R.id.buy_package_button1);
		dictionaryButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				buyPackage(PURCHASE1);

			}
		});

		dictionaryButton2 = (Button) findViewById(R.id.buy_package_button2);
		dictionaryButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				buyPackage(PURCHASE2);

			}
		});
		dictionaryButton3 = (Button) findViewById(R.id.buy_package_button3);
		dictionaryButton3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				buyPackage(PURCHASE3);

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PURCHASED_REQUEST && resultCode == RESULT_OK) {

			// A cost of 0 means no target, so any purchase finishes the screen. For example, with
			// cost 500 and balance 398, the screen shows "still need", refreshes the balance and
			// stays open.
			if (cost != 0
					&& cost > new BillingBalanceHistoryAdapter(this)
							.getBalance()) {
				findViewById(R.id.buy_package_still_need)
						.setVisibility(View.VISIBLE);
				getBilling();
			} else {
                                setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving with back reports RESULT_CANCELED, even if a purchase was already credited.
		setResult(RESULT_CANCELED);
		stopBilling();
		finish();
	}

	private void getBilling() {
		// The stored balance is an integer in hundredths. It is cast to float, divided by 100 and
		// formatted with two decimals.
		balance.setText("$"+String.format("%.2f",(float) (new BillingBalanceHistoryAdapter(
				this).getBalance())/100));
	}

	private void buyPackage(String oneshot) {
		// When billing is unsupported, the click does nothing and gives the user no feedback.
		if (BillingHelper.isBillingSupported()) {
			BillingHelper.requestPurchase(this, oneshot);
		}
	}

	private void setBilling(String purchaseCode) {
		// A product id matching none of the three credits nothing.
		if (purchaseCode.equals(PURCHASE1)) {
			addBilling(BILLING1);
		} else if (purchaseCode.equals(PURCHASE2)) {
			addBilling(BILLING2);
		} else if (purchaseCode.equals(PURCHASE3)) {
			addBilling(BILLING3);
		}
	}

	private void addBilling(final int sum) {
		// When the async update finishes, its callback refreshes the balance text. The same sum is
		// also written straight to the local history, and that is what getBalance reads.
		AsyncBillingBalanceUpdater asyncBillingBalanceUpdater = new AsyncBillingBalanceUpdater(
				this, sum);
		asyncBillingBalanceUpdater.setTask(new AfterAsync() {

			@Override
			public void doThisOnPostExecute() {
				getBilling();
			}
		});

		asyncBillingBalanceUpdater.execute();
		new BillingBalanceHistoryAdapter(this).addBilling(sum);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.buy_package);
	}
        
        @Override
        protected void onStop() {
            stopBilling();
            super.onStop();
        }

        @Override
        protected void onDestroy() {
            stopBilling();
            super.onDestroy();
        }

        /**
         * Runs from onBackPressed, onStop and onDestroy, so it can be called several times for one
         * activity.
         */
        private void stopBilling() {
            BillingHelper.stopService();
        }

}
