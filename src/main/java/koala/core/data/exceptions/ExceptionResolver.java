/*
 * Logs exceptions and forwards them to the ACRA error reporter, tagging each report with whether
 * it counts as resolved and with the full stack trace. The shorter overloads all funnel into the
 * three-argument form with a null message. The Throwable overload wraps its argument in a new
 * Exception that copies the stack trace. The base custom exception calls this from its constructor
 * with the resolved flag set.
 */
package koala.core.data.exceptions;

import android.util.Log;

import org.acra.ErrorReporter;

public class ExceptionResolver {

    public static void reportExceptionAndShowMsg(Exception e) {
        reportExceptionAndShowMsg(e, null, false);
    }

    public static void reportExceptionAndShowMsg(Exception e,
            boolean isException) {
        reportExceptionAndShowMsg(e, null, isException);
    }

    /**
     * Report given exception
     *
     * @param throwable
     *            to report.
     */
    public static void reportExceptionAndShowMsg(Throwable throwable) {
        // Wrapping makes the original throwable the cause, and the cause is what the final step
        // sends as the silent report.
        Exception exception = new Exception(throwable);
        exception.setStackTrace(throwable.getStackTrace());
        // The wrapper is an Exception, so this picks the more specific single-argument Exception
        // overload and is reported as not resolved.
        reportExceptionAndShowMsg(exception);
    }

    /**
     * Report exception and show message
     *
     * @param e
     * @param message
     * @param isException
     */
    public static void reportExceptionAndShowMsg(Exception e, String message,
            boolean isException) {

        if (isException)
        {
            Log.e("ExceptionResolver", "Exception RESOLVED");
        }
        else
        {
            Log.e("ExceptionResolver", "I can't resolve exception!");
        }

        e.printStackTrace();
        // Only the full overload can supply a message; the shorter ones pass null and skip this
        // key.
        if (message != null) {
            ErrorReporter.getInstance().putCustomData(
                    EduKoalaException.CUSTOM_MESSAGE, message);
        }

        if (isException) {
            ErrorReporter.getInstance().putCustomData(
                    EduKoalaException.RESOLVED_EXCEPTION, "RESOLVED!");
        }
        else
        {
            ErrorReporter.getInstance().putCustomData(
                    EduKoalaException.RESOLVED_EXCEPTION, "NOT RESOLVED!");
        }

        ErrorReporter.getInstance().putCustomData(
                EduKoalaException.STACK_TRACE, Log.getStackTraceString(e));
        // The silent report is sent for the cause, not for e itself, while the stack trace of e
        // travels in the custom data set just above.
        ErrorReporter.getInstance().handleSilentException(e.getCause());

    }

}
