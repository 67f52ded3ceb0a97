/*
 * Holds one day's experience total together with its day of week, a date stored as a long and an
 * int flag telling whether the value was pushed to the server (1 or 0).
 */
package koala.my.ranking;

public class RankingDayPackage {
    public static final int SERVER_PUSHED_TRUE = 1;
    public static final int SERVER_PUSHED_FALSE = 0;
    public static final int EXP_INITIAL_VALUE = 0;
    public static final long ERROR_DATE = 0;
    private int exp;
    private int pushedToServer;
    private int dayOfWeek;
    private long date;

    /**
     * Defaults: day 0, no exp, marked as already pushed and dated ERROR_DATE (0).
     */
    public RankingDayPackage() {
        this(EXP_INITIAL_VALUE, EXP_INITIAL_VALUE, SERVER_PUSHED_TRUE, ERROR_DATE);
    }

    /**
     * Same defaults, but for the given day.
     */
    public RankingDayPackage(int dayOfWeek) {
        this(dayOfWeek, EXP_INITIAL_VALUE, SERVER_PUSHED_TRUE, ERROR_DATE);
    }


    /**
     * Argument order is day, exp, pushed flag, date.
     */
    public RankingDayPackage(int dayOfWeek, int exp, int pushToServer, long date) {
        this.dayOfWeek = dayOfWeek;
        this.exp = exp;
        this.pushedToServer = pushToServer;
        this.date = date;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setPushedToServer(int pushToServer) {
        this.pushedToServer = pushToServer;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getExp() {
        return exp;
    }

    public int getPushedToServer() {
        return pushedToServer;
    }

    public long getDate() {
        return date;
    }

    /**
     * Example output: "RankingPackage: DayOfWeek: 2, Date: 0, Exp: 15, PushedToServer: 1".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RankingPackage: ")
                .append("DayOfWeek: ").append(dayOfWeek).append(", ")
                .append("Date: ").append(date).append(", ")
                .append("Exp: ").append(exp).append(", ")
                .append("PushedToServer: ").append(pushedToServer);
        return builder.toString();
    }
}
