/*
 * Signals that a requested language is missing, always with the same message; the Context
 * constructor also shows that message as a short toast after the base reporting has run.
 */
package koala.core.data.exceptions;

import android.content.Context;
import android.widget.Toast;

public class NoLanguageFoundException extends EduKoalaException {

    private final static String MESSAGE = "Desired language does not exist";

    public NoLanguageFoundException(Context con) {
        super(MESSAGE);
        Toast.makeText(con, MESSAGE, Toast.LENGTH_SHORT).show();
    }

    public NoLanguageFoundException() {
        super(MESSAGE);
    }

    @Override
    public Object resolveException() {
        return null;
    }

}
