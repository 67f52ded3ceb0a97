/*
 * Carries an API error message; constructing it reports it through the base class, and resolving
 * it yields null.
 */
package koala.core.data.exceptions;

public class ApiErrorException extends EduKoalaException {

    public ApiErrorException(String message)
    {
        super(message);
    }

    @Override
    public Object resolveException() {
        return null;
    }

}
