/*
 * Signals that no dictionary exists, with a fixed message; resolving it returns an empty string
 * rather than null.
 */
package koala.core.data.exceptions;

public class NoDictionaryFoundException extends EduKoalaException {

    private static final long serialVersionUID = -5900051560310891998L;

    public NoDictionaryFoundException() {
        super("No dictionary was found!");
    }

    @Override
    public String resolveException() {
        return "";
    }

}
