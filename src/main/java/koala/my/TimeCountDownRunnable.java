/*
 * Shows a countdown in a TextView by re-posting itself on a Handler once per second. Each run
 * rewrites only the time part after the fixed label and subtracts one second. The caller must post
 * the first run, because the constructor only builds the initial text.
 */
package koala.my;

import android.os.Handler;
import android.widget.TextView;

import koala.core.statistic.TimeTracker;

public class TimeCountDownRunnable implements Runnable {

    public static final long SECOND = 1000;

    private long time;
    private Handler handler;
    private TextView textView;
    private StringBuilder builder;
    /**
     * Length of the fixed label. The formatted time always starts at this index plus one, just
     * after the separating space.
     */
    private int mainStringLenght;

    public TimeCountDownRunnable(Handler handler, TextView textView, String mainString, long time) {
        this.handler = handler;
        this.textView = textView;
        this.time = time;

        this.builder = new StringBuilder();
        builder.append(mainString).append(' ').append(TimeTracker.convertTimeToReadableFormatWithColons(this.time));
        this.mainStringLenght = mainString.length();
    }

    @Override
    public void run() {
        // Overwrites everything after "label " with the current time. Example: time 3000 shows
        // 3000, then 2000 and 1000 on later runs; after the 1000 run time becomes 0 and no repost
        // happens.
        builder.replace(mainStringLenght + 1, builder.length(), TimeTracker.convertTimeToReadableFormatWithColons(time));
        textView.setText(builder.toString());
        time -= SECOND;
        if (time > 0)
            handler.postDelayed(this, SECOND);
    }
}
