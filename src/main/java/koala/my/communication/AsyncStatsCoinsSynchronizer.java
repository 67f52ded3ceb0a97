/*
 * Uploads locally stored coin statistics to the server at most once per day. doInBackground reads
 * all records and checks the last successful send time kept in default shared preferences under
 * "statistic_coins_save_date". It then serialises the records into a "parts:" JSON array, posts
 * them and reads the status with ParseJsonRecommendation. Only a status of 1 deletes the local
 * records and stamps a new send time, so a failed send keeps them for the next attempt. It returns
 * 0 when nothing was sent, -2 when the request fails and -1 when the status cannot be parsed.
 */
package koala.my.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;
import koala.core.data.exceptions.ExceptionResolver;
import koala.my.statistic.server.StatsCoins;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncStatsCoinsSynchronizer extends AsyncLoader {
	private final String LOG_TAG = "AsyncStatsCoinsSynchronizer";
	private final String API_CALL;
	private final String PARTS_PARAM = "parts";
	private final String GROUP_PARAM = "group";
	private final String PRODUCT_ID_PARAM = "id";
	private final String COINS_PARAM = "coins";
	private final String DATE_PARAM = "create";
	
	private ParseJsonRecommendation parseJsonRecommendation;

	public AsyncStatsCoinsSynchronizer(Context context) {
		super(context);
		
		API_CALL = "coinsstats";
		
		parseJsonRecommendation = new ParseJsonRecommendation();
		
		setCancelableDialog(true);
		setConnectionErrorToastEnabled(false);
	}

	@Override
	protected void onPreExecute() {
    	super.onPreExecute();
    	showDialog(false);
	}
	
	@Override
	protected Integer doInBackground(String... param) {
		ArrayList<StatsCoins> list = new ArrayList<StatsCoins>();
		list = StatsCoins.getAllCoinsStatistic(context);
		
		// An empty store returns 0 before any preference read or request, so the stored send date
		// is left untouched.
		if (list.size() == 0) {
			return 0;
		}
		
		SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		Long lastCoinsStatsCreationDate = customSharedPreference.getLong("statistic_coins_save_date", 0);
		
		// jeżeli jest to pierwsza synchronizacja (czyli lastCoinsStatsCreationDate == 0) 
		// lub ostatnia creacja statystyk jest starsza niż jedna doba, to wyślij statystyki
		// w innym wypadku, zwróc 0 (ok, ale nie musisz pokazywać okienka)
        long REFRESH_STATS_DELAY = 86400000;
		// Example: after a send at time T, sending is skipped until the clock passes T +
		// 86,400,000 ms (24 hours). A stored 0 means no send has succeeded yet, so the upload goes
		// ahead.
		if (lastCoinsStatsCreationDate != 0 && System.currentTimeMillis() <= (lastCoinsStatsCreationDate + REFRESH_STATS_DELAY)) {
			return 0;
		}
		
		// parsowanie listy produktów do listy JSON
		String params = createParamsAsJsonArray(list);
		
		String responseText;
		try {
			responseText = serverCommunication.httpRequestToServer(context, API_CALL, params);
		} catch (IOException e) {
			ServerCommunication.onIOException(e);
			this.exception = e;
			return -2;
		} catch(Exception e) {
			// Unlike the IOException path, other failures are reported through ExceptionResolver
			// and are not stored in this.exception.
			ExceptionResolver.reportExceptionAndShowMsg(e, true);
			return -2;
		}
		
		int result;
		try {
			result = parseJsonRecommendation.getJsonStatus(responseText);
		} catch (JSONException e) {
			ExceptionResolver.reportExceptionAndShowMsg(e, true);
			return -1;
		}
		
		// Any other status is returned as is, and both the records and the old send date stay in
		// place.
		if (result == 1) {
			// kasujemy statystyki monet, bo wysyłka przeszła pomyślnie
			StatsCoins.deleteAllCoinsStatistic(context);
			// The stamp is the time of this successful send, so the next upload waits a full day
			// from now.
			customSharedPreference.edit().putLong("statistic_coins_save_date", System.currentTimeMillis()).commit();
		}
		
		return result;
	}
	
	/**
	 * Builds "parts:[{...},...]" with one object per record holding group, id, coins and create. A
	 * record whose put throws is still added, holding the fields that were put before the failure.
	 */
	private String createParamsAsJsonArray(ArrayList<StatsCoins> list) {
		JSONArray jArray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject json = new JSONObject();
			StatsCoins statsCoins = list.get(i);
			
			try {
				json.put(GROUP_PARAM, statsCoins.getGroup());
				json.put(PRODUCT_ID_PARAM, statsCoins.getProductId());
				json.put(COINS_PARAM, statsCoins.getCoins());
				json.put(DATE_PARAM, statsCoins.getDate());
			} catch (JSONException e) {
				ExceptionResolver.reportExceptionAndShowMsg(e);
			}
			jArray.put(json);
		}
		StringBuilder returnString = new StringBuilder();
		returnString.append(PARTS_PARAM).append(":").append(jArray.toString());
    	Log.i(LOG_TAG, "JSONArray to send: " + returnString.toString());
		return returnString.toString();
	}
}
