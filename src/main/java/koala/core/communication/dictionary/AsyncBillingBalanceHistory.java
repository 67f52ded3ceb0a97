/*
 * Brings the locally stored transaction history up to date with the server. It first asks the
 * server for its transaction count and compares it with the local adapter's count. Only when the
 * two differ does it download the transactions and append each parsed amount through the adapter.
 * It returns -2 when either request throws and -1 when either reply cannot be parsed, keeping the
 * caught exception in the inherited exception field; otherwise it returns 1.
 */
package koala.core.communication.dictionary;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import koala.core.communication.AsyncLoader;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.DeviceOfflineException;
import koala.core.database.BillingBalanceHistoryAdapter;

import org.apache.http.client.ClientProtocolException;

public class AsyncBillingBalanceHistory extends AsyncLoader {

	private static final String GET_TRANSACTIONS = "gettransactions";
	private static final String GET_TRANSACTIONS_COUNT = "gettransactionscount";
	private BillingBalanceHistoryAdapter billingBalanceHistoryAdapter;
	private int count;
	private int localCount;

	public AsyncBillingBalanceHistory(Context context) {
		super(context);
	}

	@Override
	protected Integer doInBackground(String... path) {

		String decodedString;

		try {
			decodedString = serverCommunication.httpRequestToServer(context, GET_TRANSACTIONS_COUNT);
		} catch (ClientProtocolException e) {
			exception = e;
			return -2;
		} catch (DeviceOfflineException e) {
			exception = e;
			return -2;
		} catch (ApiErrorException e) {
			exception = e;
			return -2;
		} catch (IOException e) {
			exception = e;
			return -2;
		}
		try {
			count = (new ParseJsonTransactionsCount()).parse(decodedString);
		} catch (Exception e) {
			exception = e;
			return -1;
		}

		billingBalanceHistoryAdapter = new BillingBalanceHistoryAdapter(context);
		// Any difference triggers the download, including a local count higher than the server's;
		// equal counts skip straight to returning 1 without a second request.
		localCount = billingBalanceHistoryAdapter.getCount();
		// Download the transactions only when the local history differs from the server
		if (localCount != count) {
			try {
				decodedString = serverCommunication.httpRequestToServer(context, GET_TRANSACTIONS);
			} catch (ClientProtocolException e) {
				exception = e;
				return -2;
			} catch (DeviceOfflineException e) {
				exception = e;
				return -2;
			} catch (ApiErrorException e) {
				exception = e;
				return -2;
			} catch (IOException e) {
				exception = e;
				return -2;
			}

			ArrayList<Integer> transactionAmounts;
			try {
				transactionAmounts = 
					(new ParseJsonTransactions(context, localCount)).parse(decodedString);
			} catch (Exception e) {
				exception = e;
				return -1;
			}
			// Amounts are appended in the order the parser returns them; for example, with 3 rows
			// stored locally and 5 on the server, the parser is given 3 and whatever it returns is
			// added after the existing rows.
			for (int i = 0; i < transactionAmounts.size(); i++) billingBalanceHistoryAdapter.addBilling(transactionAmounts.get(i));
		}

		return 1;
	}	

}
