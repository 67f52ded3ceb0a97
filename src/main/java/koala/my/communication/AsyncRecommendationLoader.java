/*
 * Sends a recommendation (referer) code to the server in the background. When the server grants
 * coins, it records that a code was entered, credits the coins and shows a success dialog. The
 * background step returns the coin count, -2 when the request fails and -1 when the response
 * cannot be parsed, and it keeps the exception for the base class.
 */
package koala.my.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;

import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;
import koala.my.Koala;
import koala.my.recommendations.EnterCodeSuccessDialog;

public class AsyncRecommendationLoader extends AsyncLoader{
	private final String API_CALL = "setrecommendation";
	private final String REFERER_PARAM = "referer:";
	
	public AsyncRecommendationLoader(Context context){
		super(context);
	}

	@Override
	protected Integer doInBackground(String... param) {
		String responseText;
		try {
			// param[0] is the entered code and is sent as "referer:<code>". A call with no
			// arguments throws inside this try, lands in the generic catch and yields -2.
			responseText = serverCommunication.httpRequestToServer(context, API_CALL, REFERER_PARAM.concat(param[0]));
		} catch (IOException e) {
			ServerCommunication.onIOException(e);
			this.exception = e;
			return -2;
		} catch(Exception e) {
			this.exception = e;
			return -2;
		}
		
		try {
			return new ParseJsonRecommendation().parse(responseText);
		} catch(Exception e) {
			this.exception = e;
			return -1;
		}
	}
	
	@Override
	protected void onPostExecute(Integer coins) {
		// Only a positive count is a success. Results of 0, -1 and -2 skip the preference flag,
		// the coin credit, the dialog and the base class's post-execute step.
		if (coins > 0) {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			sharedPreferences.edit().putBoolean("RecommendationCodeEntered", true).commit();
			Koala.getInstance(context).addCoins(12, 0, coins);
			new EnterCodeSuccessDialog(coins).show();
			
			super.onPostExecute(coins);
		}
	}
}
