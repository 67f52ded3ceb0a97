/*
 * Adds a balance row at the top of the web dictionary list, showing the account balance and a
 * button that starts BuyPackageActivity for a result with request code 11. getCount and getView
 * shift every parent position down by one to make room for that row, and deck clicks also start
 * their activity for a result with code 11.
 */
package koala.core.dictionaries.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.Utilities;
import koala.core.communication.dictionary.AsyncDictionaryListDownloader;
import koala.core.database.BillingBalanceHistoryAdapter;
import koala.core.dictionaries.dictionary.view.BuyPackageActivity;

public class WebPayableDictionaryAdapter extends WebDictionariesListAdapter {
	private static final String DOLLAR = "$";

	private View balanceRow;

	public WebPayableDictionaryAdapter(AsyncDictionaryListDownloader asyncListLoader,
	                                   GeneralActivity generalActivity, int textViewResourceId,
	                                   long categoryId, String query, int modeId) {
		super(asyncListLoader, generalActivity, textViewResourceId, categoryId, query, modeId);

		balanceRow = getLayoutInflater().inflate(R.layout.dictionary_listview_balance_row, null);
		TextView balance = (TextView) balanceRow.findViewById(R.id.dictionary_payable_row_balance);

		// The balance is divided by 100 and formatted with two decimals in the default locale, so
		// 1234 is shown as $12.34.
		balance.setText(DOLLAR + String.format("%.2f", ((float) new BillingBalanceHistoryAdapter(activity).getBalance() / 100)));

		Button buyButton = (Button) balanceRow.findViewById(R.id.dictionary_payable_row_buy);
		buyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.startActivityForResult(
						new Intent(activity, BuyPackageActivity.class),
						11
				);
			}
		});
	}

	@Override
	public int getCount() {
		// The extra row is the balance row at position 0.
		return super.getCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return balanceRow;
		} else {
			// Position 1 is passed to the parent as its position 0, so the parent's create-row and
			// trailing-row positions keep their own numbering.
			return super.getView(position - 1, convertView, parent);
		}
	}

	@Override
	protected void startActivity(Activity activity, Intent intent) {
		// Deck clicks use the same request code, 11, as the buy button.
		Utilities.startActivityForResultIfOnline(activity, intent, 11);

	}
}
