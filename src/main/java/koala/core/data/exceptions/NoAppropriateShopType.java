/*
 * Signals that no suitable shop type was available; it only carries the given message and resolves
 * to null.
 */
package koala.core.data.exceptions;

public class NoAppropriateShopType extends EduKoalaException {

    private static final long serialVersionUID = -6091770055033267473L;

    /**
     * @param message
     */
    public NoAppropriateShopType(String message) {
        super(message);
    }

    @Override
    public Object resolveException() {
        return null;
    }
}
