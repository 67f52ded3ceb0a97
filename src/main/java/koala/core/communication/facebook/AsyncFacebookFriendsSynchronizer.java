/*
 * Uploads the user's Facebook profile and then their friend list to the server in the background,
 * through the serverCommunication and context inherited from AsyncLoader. The two requests run in
 * order, and the friends request is sent only after the profile request returned without throwing.
 * Any exception from either request is stored in the inherited exception field and makes the task
 * return -2, while finishing both returns 1.
 */
package koala.core.communication.facebook;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;

public class AsyncFacebookFriendsSynchronizer extends AsyncLoader {

	/*
	 * API Call for uploading user's Facebook friends list. 
	 */
	private static final String API_CALL_FACEBOOK_FRIENDS = "setmyfbfriends";
	private static final String API_CALL_FACEBOOK = "setmyfb";
	
	private final String VALUE_PARAM = "friends";
	private final String VALUE_PARAM_ID     = "fb_id";
	private final String VALUE_PARAM_NAME   = "fb_name";
	private final String VALUE_PARAM_SURNAME = "fb_surname";
	private final String VALUE_PARAM_AGE = "fb_age";
	private final String VALUE_PARAM_COUNTRY = "fb_country";
	private final String VALUE_PARAM_EMAIL = "fb_email";
	private final String VALUE_PARAM_GENDER = "fb_sex";

	private final int RESPONSE_STATUS_ERROR = -1;
	private final int RESPONSE_STATUS_OK = 1;

	private final int CANCEL_MESSAGE = 0;

	/**
	 * The constructor stores the caller's list reference itself, so changes made to that list
	 * before doInBackground runs show up in the uploaded text.
	 */
	private ArrayList<String> facebookFriendsList;
	
	private String id;
    private String name;
    private String surname;
    private String age;
    private String country;
    private String email;
    private String gender;

	public AsyncFacebookFriendsSynchronizer(Context context, ArrayList<String> synchroList,
			String id, String name, String surname, String age, String country, String email, String gender) {
		super(context);
		this.facebookFriendsList = synchroList;
		this.id = id;
		this.name = name;
		this.surname = surname;
		this.age = age;
		this.country = country;
		this.email = email;
		this.gender = gender;
	}

	/**
	 * Returns 1 when both requests complete, -2 when either throws, and CANCEL_MESSAGE (0) when
	 * the list's string form has length zero.
	 */
	@Override
	protected Integer doInBackground(String... params) {
		/*
	     * First we transform the list into string, in order to send it via http request. 
	     */
	      String friendList = facebookFriendsList.toString();
	      
	      if(friendList.length() == 0){
	            /* If there are no friends to upload, don't do anything */
	            return CANCEL_MESSAGE;
	      }

	      try {
	    	  // Builds pipe-separated key:value pairs with a leading pipe, for example id 42, name
	    	  // Ann and surname Lee give "|fb_id:42|fb_name:Ann|fb_surname:Lee|fb_age:..." and so
	    	  // on.
	    	  String authenticationParams = 
						"|"+VALUE_PARAM_ID +":"+id+"|"+VALUE_PARAM_NAME+":"+name+"|"+VALUE_PARAM_SURNAME+":"+surname+
						"|"+VALUE_PARAM_AGE+":"+age+"|"+VALUE_PARAM_COUNTRY+":"+country+"|"+VALUE_PARAM_EMAIL+":"+email+
						"|"+VALUE_PARAM_GENDER+":"+gender;

	            // The server reply is not read, so only a thrown exception counts as failure here.
	            serverCommunication.httpRequestToServer(context, API_CALL_FACEBOOK, authenticationParams);
	            Log.i(this.toString(), "AsyncSynchronizer::doInBackground -> Facebook INFO: "+id+" "
	            		+name+" "+surname);
	            Log.i(this.toString(), "AsyncSynchronizer::doInBackground -> synchronization finished");
	      } catch (IOException e) {
              // ServerCommunication.onIOException is called only for the profile request's
              // IOException.
              ServerCommunication.onIOException(e);
              exception = e;
	    	  return -2;
		  } catch (Exception e) {
              exception = e;
	    	  return -2;
	      }
	      
		  // Reached only when the profile block did not return, which keeps the friend upload
		  // after the profile upload.
		  try {
	            // ArrayList.toString gives bracketed, comma-separated items, so friends "12" and
	            // "34" are sent as "|friends:[12, 34]".
	            String authenticationParams = "|"+VALUE_PARAM+":"+friendList;

	            serverCommunication.httpRequestToServer(context, API_CALL_FACEBOOK_FRIENDS, authenticationParams);
	            Log.i(this.toString(), "AsyncSynchronizer::doInBackground -> Facebook friends list: "+friendList);
	            Log.i(this.toString(), "AsyncSynchronizer::doInBackground -> synchronization finished");
	      } catch (Exception e) {
	            exception = e;
	            return -2;
	      }
	      return RESPONSE_STATUS_OK;
	}
}
