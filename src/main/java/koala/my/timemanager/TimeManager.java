package koala.my.timemanager;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public abstract class TimeManager {

    protected Context context;
    private final String LOG_TAG = "TimeManger";

    /**
     * Tick interval in milliseconds, also the amount subtracted from the countdown per tick.
     */
    protected final int REFRESH_TIME = 1 * 1000;
    protected final int MSG = 1;
    protected Handler handler;
    protected String endMessage = "";

    protected TimeManager(Context context) {
        // A non-application context would be held by the singleton subclasses for the process
        // lifetime.
        if (context != context.getApplicationContext()) throw new RuntimeException("You must use application context!");
        this.context = context;
    }

    /**
     * Method starts logistic processes.
     */
    public abstract void startLogistic();

    /**
     * Method stops logistic processes
     */
    public abstract void stopLogistic();

    /**
     * This method will be used if want to comunicate about end logistic
     */
    protected void communicateAboutEnd() {
        // An empty endMessage disables the end log entry.
        if (!endMessage.equals("")) {
            Log.i(LOG_TAG, endMessage);
        }
    }
}
