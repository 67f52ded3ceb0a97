/*
 * Carries one trip's fixed data, such as seat counts, difficulty and status, and turns its status
 * into a display string looked up in the given Resources. The status picks the label: two statuses
 * have their own text, and every other one gets the sign-up label.
 */
package koala.my.trips;

import android.content.res.Resources;

import koala.core.R;

/**
 * One trip offered to the user, as listed by the server; immutable.
 */
public class Trip {

	/**
	 * Read by getStatusText, where only SIGN_UP has no case of its own and falls through to the
	 * default label.
	 */
	public enum Status {
		SIGN_UP, ALREADY_VISITED, WAITING_FOR_RESULTS
	};

	private final int id;
	private final String destination;
	private final int currentParticipantCount;
	private final int maxParticipantCount;
	private final int friendCount;
	private final String difficulty;
	private final Status status;

	public Trip(int id, String destination, int currentParticipantCount, int maxParticipantCount,
			int friendCount, String difficulty, Status status) {
		this.id = id;
		this.destination = destination;
		this.currentParticipantCount = currentParticipantCount;
		this.maxParticipantCount = maxParticipantCount;
		this.friendCount = friendCount;
		this.difficulty = difficulty;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public String getDestination() {
		return destination;
	}

	public int getCurrentParticipantCount() {
		return currentParticipantCount;
	}

	public int getMaxParticipantCount() {
		return maxParticipantCount;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * The sign-up button label for SIGN_UP, otherwise the status text shown in its place.
	 */
	public String getStatusText(Resources resources) {
		switch (status) {
			case ALREADY_VISITED:
				return resources.getString(R.string.you_have_been_there);
			case WAITING_FOR_RESULTS:
				return resources.getString(R.string.waiting_for_results);
			// Covers SIGN_UP; a null status would already throw NullPointerException at the
			// switch, before any case is reached.
			default:
				return resources.getString(R.string.compete_);
		}
	}
}
