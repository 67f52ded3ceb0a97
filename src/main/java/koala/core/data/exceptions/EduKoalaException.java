package koala.core.data.exceptions;

import android.util.Log;

/**
 *
 * EduKoalaException is a main class which is inherited by all custom exceptions
 * in my application. It is important to reslove all of these exeptions in
 * implemented method.
 *
 *
 */
public abstract class EduKoalaException extends Exception {

    public static final String CUSTOM_MESSAGE = "Custom message:";
    public static final String RESOLVED_EXCEPTION = "Exception was:";
    public static final String STACK_TRACE = "StackTrace:";
    private static final long serialVersionUID = 1L;

    /**
     * Every subclass instance is logged and reported as resolved the moment it is constructed,
     * before any throw or catch.
     */
    public EduKoalaException(String message) {
        super(message);
        Log.e(toString(), "I have resolved Exception but look here:");
        ExceptionResolver.reportExceptionAndShowMsg(this, true);
    }

    /**
     * Resolves exception based on his type
     *
     * @return Should return correctness object if necessary
     */
    public abstract Object resolveException();

}
