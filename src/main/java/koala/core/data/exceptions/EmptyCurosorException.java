package koala.core.data.exceptions;

import android.content.Context;

/**
 * Raised when a database query returns no rows.
 */
public class EmptyCurosorException extends EduKoalaException {

    private static final long serialVersionUID = 2839546529256789525L;

    public EmptyCurosorException() {
        super("Cursor is empty!");

    }

    @Override
    public Object resolveException() {
        return null;
    }

    /**
     * this method should be in all places where you refer to the database
     *
     * @param con
     * @param e
     */
    public static void catchEmptyCursorException(Context con,
            EmptyCurosorException e) {
        ExceptionResolver.reportExceptionAndShowMsg(e);
    }
}
