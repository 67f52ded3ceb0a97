/*
 * Holds one recommendation: the user id, the coins received, a time value and whether it has
 * already been shown. The shown flag is kept as a boolean but read from and written to the
 * database as the int constants 0 and 1.
 */
package koala.my.recommendations;

public class Recommendation {
    private int userId;
    private int coinsReceived;
    private long date;
    private boolean isShown;
    public static final  int IS_SHOWN_DB_VALUE_FALSE = 0;
    public static final int IS_SHOWN_DB_VALUE_TRUE = 1;
    /**
     * isShown arrives as the stored int; only 1 means shown, so 0 or any other value such as 2
     * gives false.
     */
    public Recommendation(int userId,int coinsReceived, long date,int isShown) {
        this.userId = userId;
        this.coinsReceived = coinsReceived;
        this.date = date;
        if (isShown == IS_SHOWN_DB_VALUE_TRUE){
            this.isShown = true;
        }
        else{
            this.isShown = false;
        }
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCoinsReceived() {
        return coinsReceived;
    }

    public void setCoinsReceived(int coinsReceived) {
        this.coinsReceived = coinsReceived;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public boolean isShown() {
        return isShown;
    }

    /**
     * Converts back to the stored form: true gives 1, false gives 0.
     */
    public int isShownForDB() {
        if (isShown) {
            return IS_SHOWN_DB_VALUE_TRUE;
        } else {
            return IS_SHOWN_DB_VALUE_FALSE;
        }
    }

    public void setShown(boolean isShown) {
        this.isShown = isShown;
    }
}
