/*
 * An activity that shows a purchase cost, read from the intent, next to the current billing
 * balance. Both amounts are in cents and shown as dollars. OK finishes with RESULT_OK and cancel
 * finishes with RESULT_CANCELED, so the caller decides from the result code.
 */
package koala.core.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import koala.core.R;
import koala.core.android.ActivityKoala;
import koala.core.database.BillingBalanceHistoryAdapter;

public class HaveCashConfirmDictionaryBuy extends ActivityKoala {

	private Activity self;
	private Button buttonOk;
	private Button buttonCancel;
	private TextView need;
	private TextView balance;

	private int cost;
	private static final String COST = "cost";
	private static final String DOLLAR = "$";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An overridable hook that must run before the findViewById calls below, since they look
		// up views in this layout.
		setContentView();
		self = this;
		cost = this.getIntent().getExtras().getInt(COST);
		need = (TextView) findViewById(R.id.have_bought_need);
		balance = (TextView) findViewById(R.id.have_bought_balance);
		buttonOk = (Button) findViewById(R.id.dial_confirm);
		buttonCancel = (Button) findViewById(R.id.dial_cancel);
		// Cents become dollars with two decimals; for example, cost 1250 gives "$12.50". The
		// format uses the default locale, so the decimal separator can vary.
		need.setText(DOLLAR + String.format("%.2f", cost / 100f));
		balance.setText(DOLLAR
				+ String.format("%.2f", new BillingBalanceHistoryAdapter(this).getBalance() / 100f));
		buttonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				self.setResult(RESULT_OK);
				self.finish();
			}
		});
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				self.setResult(RESULT_CANCELED);
				self.finish();
			}
		});

	}

	protected void setContentView() {
		setContentView(R.layout.have_bought_dialog);
	}

}
