/*
 * Wraps the trip-related server calls. Each public method checks connectivity, sends one named API
 * call through ServerCommunication and reads the status of the first object in the returned JSON
 * array. Only on a successful status does it hand that array to a matching private parser. When
 * the device is offline or the status signals failure, the method returns null (or false for
 * addUserToTrip) instead of throwing, while network errors and malformed JSON propagate to the
 * caller. Parsing trip messages also writes each won trip into the local trip album database.
 */
package koala.my.communication.trips;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import koala.core.Utilities;
import koala.core.communication.ServerCommunication;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.DeviceOfflineException;
import koala.core.facebook.FacebookUtils;
import koala.my.database.TripAlbumDatabaseAdapter;
import koala.my.ranking.UserInRanking;
import koala.my.trips.AlbumEntry;
import koala.my.trips.Trip;
import koala.my.trips.TripNotification;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripsCommunication{
	private static final String API_CALL_GET_TRIPS = "gettrips";
	private static final String API_CALL_ADD_USER = "addusertotrip";
	private static final String API_CALL_GET_TRIP_MESSAGES = "gettripsmessages";
	private static final String API_CALL_GET_TRIP_COUNTER = "gettripcounter";
	private static final String API_CALL_GET_TRIP_INFO = "gettripinfo";
		
	/**
	 * Returns null when the device is offline or the status is not 1; a successful reply with an
	 * empty list gives an empty list instead, so callers must tell the two apart.
	 */
	public static List<Trip> getTrips(Context context) throws ClientProtocolException, DeviceOfflineException, ApiErrorException, IOException, JSONException{
		List<Trip> tripList = null;
		if(Utilities.isOnline(context, false)){
			
			Context appContext = context.getApplicationContext();
			
			ServerCommunication serverCommunication = new ServerCommunication();
			String response = serverCommunication.httpRequestToServer(appContext.getApplicationContext(),
					API_CALL_GET_TRIPS);
			
			JSONArray jsonArray = new JSONArray(response);
			JSONObject responseListJSONObject = jsonArray.getJSONObject(0);
			// Every call uses the same envelope: the status sits in the first element of the reply
			// array, and the parsers read their data from that same element.
			int status = responseListJSONObject.getInt("status");
			
			if(status == 1){
				tripList = parseTripsJSON(jsonArray);
			}
		}
		return tripList;
	}		
	
	public static boolean addUserToTrip(Context context, int idTrip) throws ApiErrorException, IOException, JSONException{
		// Starts true, so only being offline or a status other than 1 turns it false.
		boolean addedToTrip = true;
		if(Utilities.isOnline(context, false)){
			
			Context appContext = context.getApplicationContext();
			ServerCommunication serverCommunication = new ServerCommunication();
			String response = serverCommunication.httpRequestToServer(appContext.getApplicationContext(),
					API_CALL_ADD_USER, "|trip:" + idTrip);
			
			JSONArray jsonArray = new JSONArray(response);
			JSONObject responseListJSONObject = jsonArray.getJSONObject(0);
			int addedToTripResult = responseListJSONObject.getInt("status");
			if(addedToTripResult != 1){
				addedToTrip = false;
			}
		}
		else{
			addedToTrip = false;
		}
		return addedToTrip;
	}
	
	/**
	 * Unlike getTrips, a status of 0 means no messages and yields an empty list; null comes back
	 * only when offline or for any status other than 0 or 1.
	 */
	public static List<TripNotification> getTripMessages(Context context) throws ClientProtocolException, DeviceOfflineException, ApiErrorException, IOException, JSONException{
		List<TripNotification> userNotifications = null;
		if(Utilities.isOnline(context, false)){
			Context appContext = context.getApplicationContext();

			ServerCommunication serverCommunication = new ServerCommunication();
			String response = serverCommunication.httpRequestToServer(appContext.getApplicationContext(),
					API_CALL_GET_TRIP_MESSAGES);
			
			JSONArray jsonArray = new JSONArray(response);
			JSONObject responseMessageListJSONObject = jsonArray.getJSONObject(0);
			int status = responseMessageListJSONObject.getInt("status");
			//if user's got any messages
			if(status == 1){
				userNotifications = parseTripMessagesJSON(appContext, jsonArray);
			}
			else if(status == 0){
				userNotifications = new ArrayList<TripNotification>();
			}
		}
		
		return userNotifications;
	}
	
	/**
	 * Returns null when offline or when the status is not 1; otherwise the counter and next
	 * sign-up time come from the first reply object.
	 */
	public static GetTripCounterResponse getTripCounter(Context context) throws ClientProtocolException, DeviceOfflineException, ApiErrorException, IOException, JSONException{
		GetTripCounterResponse tripCounterResponse = null;
		if(Utilities.isOnline(context, false)){
			
			Context appContext = context.getApplicationContext();
			
			ServerCommunication serverCommunication = new ServerCommunication();
			String response = serverCommunication.httpRequestToServer(appContext.getApplicationContext(),
					API_CALL_GET_TRIP_COUNTER);
			
			JSONArray jsonArray = new JSONArray(response);
			JSONObject responseListJSONObject = jsonArray.getJSONObject(0);
			int status = responseListJSONObject.getInt("status");			
			if(status == 1){
				tripCounterResponse = parseTripCounterJSON(jsonArray);
			}
		}
		return tripCounterResponse;
	}
	
	/**
	 * Returns null when offline or when the status is not 1.
	 */
	public static GetTripInfoResponse getTripInfo(Context context, int idTrip) throws ClientProtocolException, DeviceOfflineException, ApiErrorException, IOException, JSONException{
		GetTripInfoResponse getTripInfoResponse = null;
		if(Utilities.isOnline(context, false)){
			
			Context appContext = context.getApplicationContext();
			
			ServerCommunication serverCommunication = new ServerCommunication();
			String response = serverCommunication.httpRequestToServer(appContext.getApplicationContext(),
					API_CALL_GET_TRIP_INFO);
			
			JSONArray jsonArray = new JSONArray(response);
			JSONObject responseListJSONObject = jsonArray.getJSONObject(0);
			int status = responseListJSONObject.getInt("status");			
			if(status == 1){
				getTripInfoResponse = parseTripInfoJSON(jsonArray);
			}
		}
		return getTripInfoResponse;
	}
	
	/**
	 * Counts are read from the same first object that carried the status; a missing key throws
	 * JSONException.
	 */
	private static GetTripInfoResponse parseTripInfoJSON(JSONArray jsonArray) throws JSONException {
		JSONObject responseListJSONObject = jsonArray.getJSONObject(0);
		int friendsCount = responseListJSONObject.getInt("friends");
		int friendsWinnerCount = responseListJSONObject.getInt("friendswin");
		int winnerCount = responseListJSONObject.getInt("winners");
		GetTripInfoResponse getTripInfoResponse = new GetTripInfoResponse(friendsCount, friendsWinnerCount, winnerCount);
		return getTripInfoResponse;
	}

	/**
	 * Builds one Trip per entry of the list array inside the first reply object, keeping the
	 * server's order.
	 */
	private static List<Trip> parseTripsJSON(JSONArray jsonArray) throws JSONException {
		JSONObject responseListJSONObject = jsonArray.getJSONObject(0);
		JSONArray tripsJSONArray = responseListJSONObject.getJSONArray("list");
		List<Trip> tripList = new ArrayList<Trip>();
		
		for (int i = 0; i < tripsJSONArray.length(); i++) {
			JSONObject tripJSONObject = tripsJSONArray.getJSONObject(i);
			int id = tripJSONObject.getInt("id");
			String name = tripJSONObject.getString("name");
			int numberOfSlots = tripJSONObject.getInt("slots");
			int numberOfSignedUpUsers = tripJSONObject.getInt("used");
			String imageURL = tripJSONObject.getString("group");
			// The values of type, friendswin and winners are discarded, yet reading them still
			// makes each key required: a trip missing one throws JSONException and the whole call
			// fails.
			tripJSONObject.getInt("type");
			int userStatus = tripJSONObject.getInt("user_status");
			int friendsCount = tripJSONObject.getInt("friends");
			tripJSONObject.getInt("friendswin");
			tripJSONObject.getInt("winners");
			
			// Maps user_status: 4 gives ALREADY_VISITED, 2 or 3 give WAITING_FOR_RESULTS, and any
			// other value, such as 0 or 1, leaves SIGN_UP.
			Trip.Status status = Trip.Status.SIGN_UP;
			if(userStatus == 4) status = Trip.Status.ALREADY_VISITED;
    		else if(userStatus == 2 || userStatus == 3) status = Trip.Status.WAITING_FOR_RESULTS;
			
			// The signed-up count is passed before the slot count, the reverse of the order in
			// which they were read.
			Trip trip = new Trip(id, name, numberOfSignedUpUsers, numberOfSlots, friendsCount, imageURL, status);
			tripList.add(trip);
		}
		return tripList;
	}
	
	/**
	 * Turns each entry of messages into a TripNotification carrying its ranking, level and close
	 * time. It stores every won trip in the trip album database, which is opened once before the
	 * loop and closed after it.
	 */
	private static List<TripNotification> parseTripMessagesJSON(Context context, JSONArray jsonArray) throws JSONException {
		JSONObject responseMessageListJSONObject = jsonArray.getJSONObject(0);
		JSONArray messagesResponseListJSONArray = responseMessageListJSONObject.getJSONArray("messages");
		List<TripNotification> tripNotifications = new ArrayList<TripNotification>();
		
		TripAlbumDatabaseAdapter mTripAlbumDatabaseAdapter = new TripAlbumDatabaseAdapter(context);
		mTripAlbumDatabaseAdapter.open();
		
		//for each trip
		for (int i = 0; i < messagesResponseListJSONArray.length(); i++) {
			JSONObject tripMessageJSONObject = messagesResponseListJSONArray.getJSONObject(i);
			int tripId = tripMessageJSONObject.getInt("id");
			String destination = tripMessageJSONObject.getString("name");
			// A picture value of "0" means no picture and becomes null, which is what a won trip's
			// album entry then stores.
			String pictureURL = tripMessageJSONObject.getString("picture").equals("0") ? null : tripMessageJSONObject.getString("picture");
			int win = tripMessageJSONObject.getInt("win");
			int friendsCount = tripMessageJSONObject.getInt("friends");
			int winnersCount = tripMessageJSONObject.getInt("winners");
			
			long timestamp = tripMessageJSONObject.getLong("closetime");
			
			String level = tripMessageJSONObject.getString("level");
			
			List<UserInRanking> usersInRanking = new ArrayList<UserInRanking>(); 
			JSONArray rankingJSONArray = tripMessageJSONObject.getJSONArray("rank");
			for(int j = 0; j < rankingJSONArray.length(); j++) {
				JSONObject userInRankingJSONObject = rankingJSONArray.getJSONObject(j);
				// The uid value is read only to require the key; it is not kept.
				userInRankingJSONObject.getInt("uid");
				int rank = userInRankingJSONObject.getInt("rank");
				int score = userInRankingJSONObject.getInt("points");
				String name = userInRankingJSONObject.getString("name");
				String facebookId = userInRankingJSONObject.getString("fb_id");
				int destinationHighScore = userInRankingJSONObject.getInt("pointstop");
				
				// The ranking photo URL is built from the Facebook id rather than sent by the
				// server.
				String profileImageURL = FacebookUtils.getPhotoURL(facebookId);
				
				UserInRanking userInRanking = new UserInRanking(name, score, rank, false, destinationHighScore, profileImageURL);
				
				usersInRanking.add(userInRanking);
			}
			
			TripNotification.Type tripNotificationType;
			// Only a win value of exactly 1 counts as won; any other value gives LOST.
			if(win == 1) tripNotificationType = TripNotification.Type.WON;
			else tripNotificationType = TripNotification.Type.LOST;
			
			TripNotification tripNotification = new TripNotification(tripId, tripNotificationType, destination, true);
			tripNotification.setUsersInRanking(usersInRanking);
			tripNotifications.add(tripNotification);
			tripNotification.setTripLevel(level);
			tripNotification.setTimestamp(timestamp);
			
			// Lost trips are only reported in the returned list; only won trips reach the album
			// database.
			if(win == 1){			
				AlbumEntry albumEntry = new AlbumEntry(tripId, destination, pictureURL, winnersCount, friendsCount);
				mTripAlbumDatabaseAdapter.addOrUpdateAlbumEntry(albumEntry);
			}
		}
		mTripAlbumDatabaseAdapter.close();
		return tripNotifications;
	}
	
	/**
	 * The last value is read only when the counter is above 0, so the server may omit it
	 * otherwise; with a counter of 0, nextSignUpTime stays 0.
	 */
	private static GetTripCounterResponse parseTripCounterJSON(JSONArray jsonArray) throws JSONException {
		JSONObject responseListJSONObject = jsonArray.getJSONObject(0);
		int tripsJoinedInLast24h = responseListJSONObject.getInt("counter");
		long nextSignUpTime = 0;
		if(tripsJoinedInLast24h > 0){
			nextSignUpTime = responseListJSONObject.getLong("last");
		}
		GetTripCounterResponse tripCounterResponse = new GetTripCounterResponse(tripsJoinedInLast24h, nextSignUpTime);
		return tripCounterResponse;
	}
}
