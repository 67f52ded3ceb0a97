/*
 * Signals that a required network connection is missing; it carries a fixed message and resolves
 * to null.
 */
package koala.core.data.exceptions;

public class DeviceOfflineException extends EduKoalaException {

    public DeviceOfflineException() {
        super("The device is offline, but a connection is required!");
    }

    @Override
    public Object resolveException() {
        return null;
    }
}
