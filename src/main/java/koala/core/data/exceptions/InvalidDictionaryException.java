/*
 * Signals a problem with a dictionary and resolves to null; the Context constructor also shows the
 * message as a short toast.
 */
package koala.core.data.exceptions;

import android.content.Context;
import android.widget.Toast;

public class InvalidDictionaryException extends EduKoalaException {

    public InvalidDictionaryException(String message) {
        super(message);
    }

    public InvalidDictionaryException(String message, Context con) {
        super(message);
        // The toast appears only after the base constructor has already logged and reported the
        // exception.
        Toast.makeText(con, message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public Object resolveException() {
        return null;
    }

}
