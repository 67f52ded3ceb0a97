/*
 * Callback interface with one method that receives a boolean focus flag.
 */
package koala.core;

public interface OnApplicationFocusChanged {

	void focusChanged(boolean t);
}
