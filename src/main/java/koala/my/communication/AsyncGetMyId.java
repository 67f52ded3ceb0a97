/*
 * Fetches the user's id from the server's "getMyId" call. doInBackground only stores the raw
 * reply, and onPostExecute parses it on the UI thread and saves a valid id under "userIdInt" in
 * default SharedPreferences.
 */
package koala.my.communication;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;

import koala.core.communication.AsyncLoader;
import koala.core.data.exceptions.ExceptionResolver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This function get user id from server
 */

public class AsyncGetMyId extends AsyncLoader {
    public static final String API_CALL="getMyId";
	private String responseString;
	private Context context;

	public AsyncGetMyId(Context context) {
		super(context);
		setCancelableDialog(true);
		this.context=context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showDialog(false);
	}

    @Override
    protected Integer doInBackground(String ... params) {
        try {
			responseString = serverCommunication.httpRequestToServer(context, API_CALL);
        }catch (IOException e)	{
			ExceptionResolver.reportExceptionAndShowMsg(e, true);
            return -2;
		}catch (Exception e)	{
			exception = e;
			return -2;
		}
		// Any successful request gives 0; whether an id arrived is decided only in onPostExecute.
		return 0;
	}

	@Override
	protected void onPostExecute(Integer resultCode) {
		super.onPostExecute(resultCode);
		if(responseString!=null)
        {
            int id=parseJson(responseString);
            if(id!=-1)
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("userIdInt", id).commit();
        }

	}

	/**
	 * Expects a JSON array whose first object has status "1" and a numeric userid, so
	 * [{"status":"1","userid":"42"}] yields 42. Any other status or any parse exception yields -1,
	 * which is never saved.
	 */
	protected int parseJson(String httpReqTwo)
	{
		int myId=-1;
		try	{
			JSONArray jArray = new JSONArray(httpReqTwo);
			JSONObject jObject = jArray.getJSONObject(0);
			if( !getJsonString(jObject, "status").equals("1") ){
				return -1;
			}
			myId= Integer.parseInt(getJsonString(jObject, "userid"));

		}catch (JSONException e) {
			e.printStackTrace();
		}catch  (Exception e) {
			e.printStackTrace();
		}
		return myId;
	}
}
