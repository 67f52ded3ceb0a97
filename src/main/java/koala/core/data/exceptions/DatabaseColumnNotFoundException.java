/*
 * Signals a missing database column and names that column in its message. Its static helpers
 * report the error and send the user to the configured database error screen. Resolving it yields
 * an empty string.
 */
package koala.core.data.exceptions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import koala.core.config.CoreKoalaApplication;

public class DatabaseColumnNotFoundException extends EduKoalaException {

    private static final long serialVersionUID = 7726377469577133965L;

    public DatabaseColumnNotFoundException(String columnName) {
        super("This column name does not exist in database: " + columnName);
    }

    @Override
    public Object resolveException() {
        return "";
    }

    /**
     * Starts the screen class held in CoreKoalaApplication.databaseErrorClass, then finishes the
     * caller only when the context is an Activity, so an application context just launches the
     * screen.
     */
    public static void openDatabaseErrorActivity(Context activityContext) {
        Intent dbError = new Intent(activityContext, CoreKoalaApplication.databaseErrorClass);
        activityContext.startActivity(dbError);
        if (activityContext instanceof Activity)
            ((Activity) activityContext).finish();

    }

    /**
     * Reports the exception a second time, now marked not resolved, on top of the report the base
     * constructor already made, then opens the error screen.
     */
    public static void catchDatabaseException(Context activityContext,
            DatabaseColumnNotFoundException e) {
        ExceptionResolver.reportExceptionAndShowMsg(e);
        openDatabaseErrorActivity(activityContext);
    }

}
