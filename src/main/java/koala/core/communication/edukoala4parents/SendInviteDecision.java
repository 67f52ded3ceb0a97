/*
 * Reports the user's accept or decline decision for a parent invite with the settrackstatus call.
 * The object overload takes the web id and status from the invite and delegates to the main
 * overload. That overload logs and sends nothing for UNKNOWN; otherwise it posts
 * "trackid:<id>|status:<value>" and checks the status of the first reply object. Status 1 is
 * logged as success, and any other status throws ApiErrorException; network and JSON errors
 * propagate unchanged.
 */
package koala.core.communication.edukoala4parents;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import koala.core.communication.ServerCommunication;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.DeviceOfflineException;
import koala.core.edukoala4parents.ParentInvite;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendInviteDecision {

	private static final String LOG_TAG = "SendInviteDecision";

	private static final String API_CALL			  = "settrackstatus";
	
	private static final String	JSON_PARAM_INVITE_ID  = "trackid";
	
	private static final String	JSON_PARAM_STATUS_CODE = "status";
	
	public void sendInviteDecision(Context context, ParentInvite parentInvite)
			throws ClientProtocolException, DeviceOfflineException,
			ApiErrorException, JSONException, IOException {
		
		// The invite's web id is the track id the server expects.
		sendInviteDecision(context, parentInvite.getWebId(), parentInvite.getParentInviteStatus());
	}	
	
	public void sendInviteDecision(Context context, long trackId, ParentInvite.ParentInviteStatus parentInviteStatus)
			throws JSONException, ClientProtocolException,
			DeviceOfflineException, ApiErrorException, IOException {
		
		// only ACCEPTED or DECLINED statuses can be sent to the server
		if (parentInviteStatus == ParentInvite.ParentInviteStatus.UNKNOWN) {
			// An UNKNOWN status returns without an exception, so the caller gets no signal beyond
			// this log line.
			Log.e(LOG_TAG, "Can not send invite status for invite id " + trackId
					+ " because the status in UNKNOWN. " + "To send the "
					+ "status it has to be either ACCEPTED or DECLINED.");
		}
		else{
			ServerCommunication serverCommunication = new ServerCommunication();

			String response = serverCommunication.httpRequestToServer(context
					.getApplicationContext(), API_CALL,
					JSON_PARAM_INVITE_ID + ":" + trackId + "|"
							+ JSON_PARAM_STATUS_CODE + ":"
							+ parentInviteStatus.getValue());

			JSONArray responseJSONArray = new JSONArray(response);

			JSONObject status = responseJSONArray.getJSONObject(0);

			int statusCode = status.getInt("status");

			if (statusCode == 1) {
				Log.i(LOG_TAG, "Successfuly updated invite status for invite "
						+ trackId);
			} else {
				// A failing server status is logged and reported to the caller.
				Log.e(LOG_TAG, "Failed to update invite status for invite "
						+ trackId);
				// The message includes the code the server returned, so a caller can report which
				// status it got.
				throw new ApiErrorException("Failed to update invite status for invite "
						+ trackId + ", server status " + statusCode);
			}
		}
	}
}
