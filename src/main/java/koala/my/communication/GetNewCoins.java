/*
 * Asks the server for newly awarded coins and returns their sum, synchronously on the calling
 * thread. Being offline, a failed request, malformed JSON, status 2 and any status other than 1
 * all yield 0, so a caller cannot tell "no coins" from a failure.
 */
package koala.my.communication;

import android.content.Context;

import java.io.IOException;

import koala.core.Utilities;
import koala.core.communication.ServerCommunication;
import koala.core.data.exceptions.ExceptionResolver;

import org.json.JSONArray;
import org.json.JSONException;

public class GetNewCoins {
	
	private final static String API_CALL = "getnewcoins";
	
	// ilość monet w pojedynczej transakcji
	private final static String JSON_PARAM_COINS_AMOUNT = "value";
	private final static String JSON_ARRAY_COIN_TRANSACTIONS = "list";
	private final static int SERVER_STATUS_EMPTY = 2;

	private Context context;

	public GetNewCoins(Context context) {
		this.context = context;
	}
	
	public int getNewCoins() {
		String responseText;
		
		if (!Utilities.isOnline(context, false)){
    		return 0;
    	}
		// The field is replaced by the application context, so after the first online call it no
		// longer refers to the caller's context.
		context = context.getApplicationContext();
		ServerCommunication serverCommunication = new ServerCommunication();
		try {
			responseText = serverCommunication.httpRequestToServer(context.getApplicationContext(), API_CALL);
		} catch (IOException e) {
			ServerCommunication.onIOException(e);
			return 0;
		} catch (Exception e) {
			ExceptionResolver.reportExceptionAndShowMsg(e, true);
			return 0;
		}
		
		try {
			JSONArray jsonArrayOfStatusAndData = new JSONArray(responseText);
			// The response is a JSON array whose first object carries an integer "status" and,
			// when the status is 1, a "list" of transactions.
			int serverStatus = jsonArrayOfStatusAndData.getJSONObject(0).getInt("status");
			if (serverStatus == SERVER_STATUS_EMPTY) {
				return 0;

			} else if (serverStatus == 1) {
				return parseJSONResponse(jsonArrayOfStatusAndData);
				
			}
		} catch (JSONException e) {
			ExceptionResolver.reportExceptionAndShowMsg(e, "JSONException server responce " + responseText, true);
			// A malformed response returns 0.
			return 0;
		}
		
		return 0;
	}


	/**
	 * Sums the "value" of each entry in "list". For example, values 5, 10 and 3 return 18, and an
	 * empty list returns 0. A missing field throws JSONException, which getNewCoins turns into 0.
	 */
	private int parseJSONResponse(JSONArray jsonArrayOfStatusAndData) throws JSONException {
		int finalCoinsAmount = 0;
		JSONArray coinTransationsJSON = jsonArrayOfStatusAndData.getJSONObject(0).getJSONArray(JSON_ARRAY_COIN_TRANSACTIONS);
		for (int i = 0; i < coinTransationsJSON.length(); i++) {
			int newCoinAmount = coinTransationsJSON.getJSONObject(i).getInt(JSON_PARAM_COINS_AMOUNT);
			finalCoinsAmount += newCoinAmount;
		}
		return finalCoinsAmount;
	}

}
