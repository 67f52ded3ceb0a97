/*
 * Holds one trip result notification: which trip it is, whether it was won or lost, its
 * destination and level, a read flag, and the ranking of users shown with it. The activity and
 * adapter read it for list rows and the results dialog. The activity also clears the flag and
 * saves the read state through localId.
 */
package koala.my.trips;

import android.content.res.Resources;

import java.util.List;

import koala.core.R;
import koala.my.ranking.UserInRanking;

public class TripNotification {

	/**
	 * There are only two outcomes, and getTitleString and TripResultsDialog pick their text from
	 * this value.
	 */
	public enum Type {
		WON, LOST
	};

	/**
	 * This is the key passed to TripHelper.markNotificationAsRead, and the shorter constructors
	 * set it to -1.
	 */
	private long localId;
	private int tripId;
	private Type type;
	private String tripDestination;
	private String tripLevel;
	/**
	 * This stays true until the list click handler calls setNew(false), and the adapter enables a
	 * row's button only while it is true.
	 */
	private boolean isNew;
	private List<UserInRanking> usersInRanking;
	private long timestamp;

	public TripNotification(long lId, int id, Type type,
			String tripDestination, boolean isNew, List<UserInRanking> usersInRanking) {
		localId = lId;
		tripId = id;
		this.type = type;
		this.setTripDestination(tripDestination);
		this.isNew = isNew;
		this.setUsersInRanking(usersInRanking);
		// No constructor argument sets level or timestamp, so they start as an empty string and 0
		// until their setters run.
		this.setTripLevel(new String());
		this.timestamp = 0;
	}

	public TripNotification(int id, Type type, String tripDestination, boolean isNew, List<UserInRanking> usersInRanking) {
		// Delegates with a localId of -1.
		this(-1, id, type, tripDestination, isNew, usersInRanking);
	}

	public TripNotification(int id, Type type, String tripDestination, boolean isNew) {
		this(id, type, tripDestination, isNew, null);
	}

	public long getLocalId() {
		return localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}
	
	public int getTripId() {
		return tripId;
	}

	public void setTripId(int id) {
		this.tripId = id;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getTripDestination() {
		return tripDestination;
	}

	public void setTripDestination(String tripDestination) {
		this.tripDestination = tripDestination;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	
	public List<UserInRanking> getUsersInRanking() {
		return usersInRanking;
	}

	public void setUsersInRanking(List<UserInRanking> usersInRanking) {
		this.usersInRanking = usersInRanking;
	}

	/**
	 * Maps the type to a localized title, and the default branch returns a literal marker instead
	 * of throwing.
	 */
	public String getTitleString(Resources res) {
		String title;
		switch(type) {
		case WON:
			title = res.getString(R.string.trip_notif_title_won);
			break;
		case LOST:
			title = res.getString(R.string.trip_notif_title_lost);
			break;
		default:
			title = "TYPE_NOT_SUPPORTED";
		}
		return title;
	}

	public String getTripLevel() {
		return tripLevel;
	}

	public void setTripLevel(String tripLevel) {
		this.tripLevel = tripLevel;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
