package koala.core.graphic;

/**
 * Unchecked, so callers of openSprite and setFrame are not forced to catch it.
 */
public class BadFrameSizeException extends RuntimeException {

	private static final long serialVersionUID = 1169701661157490080L;

	/**
	 * Thrown if the frame size is out of sprite bitmap
	 * 
	 * @param message
	 *            Message which is attached to a parent
	 */
	public BadFrameSizeException(String message) {
		// The fixed prefix is always put before the caller's details.
		super("Drawing frame size is out of bitmap sprite!\n" + message);
	}

}
