/*
 * Holds the two scores that GetUserInfo reads from points7 and pointstop: the seven-day points and
 * the top points. The fields are public and also have getters and setters.
 */
package koala.my.communication;

public class GetUserInfoResponse {
	public int pointsOver7Days; // points7
	public int maxPoints; // pointstop
	
	public GetUserInfoResponse(int pointsOver7Days, int maxPoints) {
		this.pointsOver7Days = pointsOver7Days;
		this.maxPoints = maxPoints;
	}
	
	public int getPointsOver7Days() {
		return pointsOver7Days;
	}
	public void setPointsOver7Days(int pointsOver7Days) {
		this.pointsOver7Days = pointsOver7Days;
	}
	public int getMaxPoints() {
		return maxPoints;
	}
	public void setMaxPoints(int maxPoints) {
		this.maxPoints = maxPoints;
	}
}
