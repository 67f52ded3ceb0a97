/*
 * Adds a constructor that can force a sync through iWantStatsNow, and runs stats syncing by
 * starting an AsyncStatsSynchronizer built from the application context.
 */
package koala.my.database;

import android.content.Context;

public class StatsCheck extends koala.core.database.StatsCheck {
    public StatsCheck(Context context) {
        super(context);
    }

    public StatsCheck(Context context, boolean forcesync) {
        super(context);
        iWantStatsNow = forcesync;
    }
    @Override
    protected void executeStatsSynchronizer(Context context){
        AsyncStatsSynchronizer statsSynchronizer = new AsyncStatsSynchronizer(getAppContext());
        statsSynchronizer.execute();
    }
}
