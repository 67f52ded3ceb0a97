/*
 * Signals that no bitmap matches a resource id and puts the id into the message, so the report
 * shows which one failed; it resolves to null.
 */
package koala.core.data.exceptions;

/**
 *
 * WrongBitmapResourceIdException.class
 *
 *
 */
public class WrongBitmapResourceIdException extends EduKoalaException {

    private static final long serialVersionUID = -5508584940202323081L;

    public WrongBitmapResourceIdException(int resId) {
        super(
                "There is no Bitmap with given reource id! Resource id: "
                        + resId);
    }

    @Override
    public Object resolveException() {
        return null;
    }

}
