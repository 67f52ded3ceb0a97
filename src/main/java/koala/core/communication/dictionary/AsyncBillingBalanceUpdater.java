/*
 * Asks the server to charge the account by the amount given at construction, sending "amount:<n>"
 * with the chargeaccount call, and reads the status of the first object in the returned JSON
 * array. Request, parse and status failures are only printed or logged, and doInBackground returns
 * 1 on every path.
 */
package koala.core.communication.dictionary;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import koala.core.R;
import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;
import koala.core.data.exceptions.ApiErrorException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncBillingBalanceUpdater extends AsyncLoader {

	private int amount;
	private static final String CHARGE_ACCOUNT = "chargeaccount";


	public AsyncBillingBalanceUpdater(Context context, int amount) {
		super(context);
		this.amount = amount;
	}

	@Override
	protected Integer doInBackground(String... path) {

		String decodedString = null;

		try {
			decodedString = serverCommunication.httpRequestToServer(context, CHARGE_ACCOUNT, "amount" + ":" + amount);
		} catch (IOException e) {
			ServerCommunication.onIOException(e);
		} catch (ApiErrorException e) {
			e.printStackTrace();
		}


		JSONArray jsonArray = null;

		try {
			if (decodedString != null) {
				jsonArray = new JSONArray(decodedString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A failed request or an unparseable reply leaves the array null, so the status check is
		// skipped.
		if (jsonArray == null) {
			return 1;
		}
		try {

			JSONObject jsonObject = jsonArray.getJSONObject(0);
			String status = getJsonString(jsonObject,
					ServerCommunication.FIELD_STATUS_JSON_STRING);
			// A status of "0" is logged, and the JSONException thrown here is caught just below
			// and printed.
			if (status.equals("0")) {
				Log.i(toString(),
						"AsyncDictListLoader::onPostExecute -> server returned status 0 (API error)");
				throw new JSONException(context.getString(R.string.error_occured));
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return 1;
	}

}
