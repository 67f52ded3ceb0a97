/*
 * Fetches the user's parent invites with the gettracks call, which takes no parameters, and
 * returns them as ParentInvite objects. The status of the first reply object decides the result: 1
 * parses the "list" array into invites with id, parent name and status, and any other code returns
 * null. Network and JSON errors propagate to the caller.
 */
package koala.core.communication.edukoala4parents;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import koala.core.communication.ServerCommunication;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.DeviceOfflineException;
import koala.core.edukoala4parents.ParentInvite;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInviteList {

	private static final String	API_CALL			   = "gettracks";
	
	private static final String	JSON_ARRAY_INVITE_LIST = "list";
	
	private static final String JSON_STRING_PARENT_NAME = "name";
	
	private static final String JSON_STRING_ID = "id";
	
	private static final String JSON_STRING_STATUS = "status";
	
	public List<ParentInvite> getParentInvitesFromServer(Context context)
			throws ClientProtocolException, DeviceOfflineException,
			ApiErrorException, IOException, JSONException {

		ServerCommunication serverCommunicationObject = new ServerCommunication();

		String response = serverCommunicationObject.httpRequestToServer(
				context.getApplicationContext(), API_CALL, null);		

		JSONArray responseJSONArray = new JSONArray(response);
		
		JSONObject status = responseJSONArray.getJSONObject(0);
		
		int statusCode = status.getInt(JSON_STRING_STATUS);
		
		if (statusCode == 1) {
			return parseJSONResponse(responseJSONArray);
		} else {
			// TODO maybe throw some exception here?
			return null;
		}
	}

	private List<ParentInvite> parseJSONResponse(JSONArray responseJSONArray) throws JSONException {
		
		List<ParentInvite> parentInviteList = new ArrayList<ParentInvite>();
		
		JSONObject root = responseJSONArray.getJSONObject(0);
		
		JSONArray inviteJSONArray = root.getJSONArray(JSON_ARRAY_INVITE_LIST);
		
		for( int i=0 ; i<inviteJSONArray.length() ; i++) {
			
			// The cast requires every element of "list" to be a JSON object; any other element
			// throws ClassCastException.
			JSONObject inviteJSONObject = (JSONObject) inviteJSONArray.get(i);
			
			long inviteId = inviteJSONObject.getLong(JSON_STRING_ID);
			
			String parentName = inviteJSONObject.getString(JSON_STRING_PARENT_NAME);
			
			// The numeric status is used as an index into the enum's declaration order, so 1 maps
			// to the second constant; a value outside the range throws
			// ArrayIndexOutOfBoundsException.
			ParentInvite.ParentInviteStatus inviteStatus = ParentInvite.ParentInviteStatus.values()[inviteJSONObject.getInt(JSON_STRING_STATUS)];
			
			ParentInvite parentInvite = new ParentInvite(inviteId, parentName, inviteStatus);
			
			parentInviteList.add(parentInvite);
		}
		
		return parentInviteList;
	}
}
