/*
 * Holds one album entry: the trip id, name and image URL are fixed at construction, while the user
 * and friend counts and the picture can be replaced later through setters. toString prints every
 * field except the drawable.
 */
package koala.my.trips;

import android.graphics.drawable.Drawable;

/**
 * One won trip in the album; matches a trip_album row. The drawable is loaded separately and is
 * not stored.
 */
public class AlbumEntry {

	private int tripId;
	private String name;
	private String imageUrl;
	private int usersCount;
	private int friendsCount;
	/**
	 * Stays null until a caller sets it; nothing in this class loads it from imageUrl.
	 */
	private Drawable imageDrawable;

	public AlbumEntry(int tripId, String name, String imageUrl, int usersCount, int friendsCount) {
		this.tripId = tripId;
		this.name = name;
		this.imageUrl = imageUrl;
		this.usersCount = usersCount;
		this.friendsCount = friendsCount;
	}

	public int getTripId() {
		return tripId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Null when the trip has no picture.
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	public int getUsersCount() {
		return usersCount;
	}

	public void setUsersCount(int usersCount) {
		this.usersCount = usersCount;
	}

	public int getFriendsCount() {
		return friendsCount;
	}

	public void setFriendsCount(int friendsCount) {
		this.friendsCount = friendsCount;
	}

	/**
	 * Returns null until setImageDrawable has been called with a loaded picture.
	 */
	public Drawable getImageDrawable() {
		return imageDrawable;
	}

	public void setImageDrawable(Drawable imageDrawable) {
		this.imageDrawable = imageDrawable;
	}

	@Override
	public String toString() {
		return "AlbumEntry [tripId=" + tripId + ", name=" + name + ", imageUrl=" + imageUrl
				+ ", usersCount=" + usersCount + ", friendsCount=" + friendsCount + "]";
	}
}
