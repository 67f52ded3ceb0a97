/*
 * Downloads recommendation results from "getrecomendations" and stores them with
 * RecommendationsHistoryProvider. On the UI thread it shows SuccessfullRecommendationDialog for a
 * non-empty list, or a no_recommendations toast otherwise. doInBackground returns -2 when the
 * request throws, 0 for a null response or status 0, and -1 when decoding or status reading fails.
 * It returns RECOMMENDATIONS_DOWNLOADED (1) only after the list is stored. The static decode and
 * check methods work without running the task.
 */
package koala.my.communication;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import koala.core.R;
import koala.core.communication.AsyncLoader;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.exceptions.ExceptionResolver;
import koala.my.recommendations.Recommendation;
import koala.my.recommendations.RecommendationsHistoryProvider;
import koala.my.recommendations.SuccessfullRecommendationDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetRecommendations extends AsyncLoader {
	public final static int RECOMMENDATIONS_DOWNLOADED=1;
	private final String API_CALL="getrecomendations";
    public static final String USER_ID_PARAM = "user_id";
    public static final String TIME_PARAM = "time";
    public static final String COINS_PARAM = "coins";
    public static final String NEW_COINS_PARAM = "newCoins";
	private ArrayList<Recommendation> recommendationsList=null;


	public AsyncGetRecommendations(Context context) {
		super(context);
		Log.i(this.toString(), ">>> AsyncGetRecommendations -> object creating <<<");
	}

	@Override
	protected Integer doInBackground(String ... params) {
		String responseString;
		try {
			responseString = serverCommunication.httpRequestToServer(context, API_CALL);
			Log.i(this.toString(), "AsyncGetRecommendations::doInBackground -> Get recommendations.");
		}catch (IOException e)	{
            ExceptionResolver.reportExceptionAndShowMsg(e, true);
            return -2;
		}catch (Exception e)	{
			exception = e;
			return -2;
		}

		if(responseString==null) return 0;

		Log.i(this.toString(), "AsyncGetRecommendations::doInBackground -> responeString: " + responseString);

		try {
			// Decoding runs before the status check, so even a status-0 reply must hold a valid
			// "newCoins" list or the result is -1.
			recommendationsList = decodeRecommendationListFromJson(responseString);
		}catch (JSONException e){
			exception = e;
			return -1;
		}
		try{
            if(getJsonStatus(responseString)== 0)
                return 0;
        }catch (Exception e)	{
            exception = e;
            return -1;
        }
		RecommendationsHistoryProvider.addRecommendations(context, recommendationsList);
		return RECOMMENDATIONS_DOWNLOADED;
	}

	@Override
	protected void onPostExecute(Integer resultCode) {
		String info=context.getResources().getString(R.string.no_recommendations);

        // The base post-execute step runs only on success; every other result just shows the
        // toast.
        if (resultCode!=RECOMMENDATIONS_DOWNLOADED)	{
            CoreKoalaApplication.showToast(context, info);
        }else{
            if(!checkAndShowRecommendationsActivity(context, recommendationsList))
                CoreKoalaApplication.showToast(context, info);
            super.onPostExecute(resultCode);
        }
	}

    public static ArrayList<Recommendation> decodeRecommendationListFromJson(String responseString) throws JSONException
    {
        // An empty newCoins array gives an empty list, which onPostExecute treats as no
        // recommendations.
        ArrayList<Recommendation> recommendationsList = new ArrayList<Recommendation>();
        JSONArray jArray = new JSONArray(responseString);
        JSONObject jObject = jArray.getJSONObject(0);
        // The "newCoins" value is read as a string and parsed again as a JSON array of entries.
        JSONArray stringArray = new JSONArray(jObject.getString(NEW_COINS_PARAM));
        for(int i = 0; i < stringArray.length(); ++i)
        {
            jObject = stringArray.getJSONObject(i);

            recommendationsList.add( new Recommendation(
                    jObject.getInt(USER_ID_PARAM),
                    jObject.getInt(COINS_PARAM),
                    jObject.getLong(TIME_PARAM) * 1000, 0) );
        }
        return recommendationsList;
    }

    public static boolean checkAndShowRecommendationsActivity(Context context, ArrayList<Recommendation> recommendationsList)
    {
        boolean result=false;
        // A null or empty list returns false and shows nothing, letting the caller fall back to
        // its toast.
        if (recommendationsList!= null && recommendationsList.size()!=0)
        {
            SuccessfullRecommendationDialog successfullRecommendationDialog= new SuccessfullRecommendationDialog();
            successfullRecommendationDialog.show();
            result=true;
        }
        return result;
    }
 }
