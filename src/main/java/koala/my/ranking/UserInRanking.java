/*
 * Holds one ranking entry: name, points, place, a current-user flag and optional Facebook name,
 * id, image and top value. The constructors take progressively more fields, and anything not
 * passed keeps Java's defaults (null, 0 or false). compareTo orders entries by place, and
 * sortUsersInRanking uses that ordering to sort a list.
 */
package koala.my.ranking;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class UserInRanking implements Comparable<UserInRanking>{
    private final String LOG_TAG = "gameUserInRanking";

    private String userName;
    private int userPoints;
    private int placeInRanking;
    private boolean isCurrentUser;

    private String facebookImage;
    private String facebookName;
    private String facebookSurname;
    private long facebookId;
    /**
     * Set only by the two longest constructors, otherwise 0.
     */
    private int top;

    public UserInRanking(String name, int points){
        this.userName = name;
        this.userPoints = points;
    }
    public UserInRanking(String name, int points, int place){
        this.userName = name;
        this.userPoints = points;
        this.placeInRanking = place;
    }
    public UserInRanking(String name, int points, int place, boolean isCurrentUser){
        this.userName = name;
        this.userPoints = points;
        this.placeInRanking = place;
        this.isCurrentUser = isCurrentUser;
    }
    public UserInRanking(String name, int points, int place, boolean isCurrentUser, int top, String imageUrl){
      this.userName = name;
      this.userPoints = points;
      this.placeInRanking = place;
      this.isCurrentUser = isCurrentUser;
      this.facebookImage = imageUrl;
      this.top = top;
    }
    public UserInRanking(String name, int points, int place, boolean isCurrentUser, String facebookName, String facebookSurname, long facebookId, int top, String facebookImage){
        this.userName = name;
        this.userPoints = points;
        this.placeInRanking = place;
        this.isCurrentUser = isCurrentUser;

        this.facebookName = facebookName;
        this.facebookSurname = facebookSurname;
        this.facebookId = facebookId;
        this.facebookImage = facebookImage;

        this.top = top;
    }
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserPoints() {
        return userPoints;
    }

    public void setUserPoints(int userPoints) {
        this.userPoints = userPoints;
    }

    public int getPlaceInRanking() {
        return placeInRanking;
    }

    public void setPlaceInRanking(int placeInRanking) {
        this.placeInRanking = placeInRanking;
    }

    public boolean isCurrentUser() {
        return isCurrentUser;
    }

    public void setCurrentUser(boolean isCurrentUser){
        this.isCurrentUser = isCurrentUser;
    }
    /**
     * Returns the surname field alone.
     */
    public String getUserFacebookNames(){
        return facebookSurname;
    }
    public String getUserImageURL(){
        return facebookImage;
    }
    @Override
    public int compareTo(UserInRanking another) {
      return (this.placeInRanking < another.placeInRanking) ? -1: 1;
    }

    /**
     * Logs name, points and place on one info line under LOG_TAG.
     */
    public void printUser(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("UserName: ").append(userName).append(", PointsAmount: ").append(userPoints).
              append(", PlaceInRanking: ").append(placeInRanking);

        Log.i(LOG_TAG, stringBuilder.toString());
    }

    /**
     * Sorts the given list in place, lowest place first; for example, places 3, 1, 2 become 1, 2,
     * 3.
     */
    public static void sortUsersInRanking(ArrayList<UserInRanking> usersToSort){
        Collections.sort(usersToSort);
    }

    public int getUserTop(){
      return top;
    }
}
