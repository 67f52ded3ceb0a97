/*
 * Holds the three counts from a gettripinfo reply, taken from its friends, friendswin and winners
 * keys.
 */
package koala.my.communication.trips;

public class GetTripInfoResponse {
	private int winnersCount;
	private int friendsWinnersCount;
	private int friendsCount;
	
	/**
	 * Parameters come in friends, friends-winners, winners order, the reverse of the field order;
	 * parseTripInfoJSON passes them in this order.
	 */
	public GetTripInfoResponse(int friendsCount, int friendsWinnersCount, int winnersCount) {
		super();
		this.winnersCount = winnersCount;
		this.friendsWinnersCount = friendsWinnersCount;
		this.friendsCount = friendsCount;
	}
	public int getWinnersCount() {
		return winnersCount;
	}
	public void setWinnersCount(int winnersCount) {
		this.winnersCount = winnersCount;
	}
	public int getFriendsWinnersCount() {
		return friendsWinnersCount;
	}
	public void setFriendsWinnersCount(int friendsWinnersCount) {
		this.friendsWinnersCount = friendsWinnersCount;
	}
	public int getFriendsCount() {
		return friendsCount;
	}
	public void setFriendsCount(int friendsCount) {
		this.friendsCount = friendsCount;
	}
}
