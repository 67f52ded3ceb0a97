/*
 * Holds the result of a gettripcounter call: how many trips were joined in the last 24 hours and
 * the next allowed sign-up time.
 */
package koala.my.communication.trips;

public class GetTripCounterResponse {
	private int tripsJoinedInLast24h;
	/**
	 * Stays 0 when parseTripCounterJSON sees a counter of 0, because the last value is read only
	 * when the counter is above 0.
	 */
	private long nextSignUpTime;
	
	public GetTripCounterResponse(int tripsJoinedInLast24h, long nextSignUpTime) {
		super();
		this.tripsJoinedInLast24h = tripsJoinedInLast24h;
		this.nextSignUpTime = nextSignUpTime;
	}
	
	public int getTripsJoinedInLast24h() {
		return tripsJoinedInLast24h;
	}
	public void setTripsJoinedInLast24h(int tripsJoinedInLast24h) {
		this.tripsJoinedInLast24h = tripsJoinedInLast24h;
	}
	public long getNextSignUpTime() {
		return nextSignUpTime;
	}
	public void setNextSignUpTime(long nextSignUpTime) {
		this.nextSignUpTime = nextSignUpTime;
	}
}
