/*
 * Callback interface receiving an integer progress value through update.
 */
package koala.core.data;

public interface OnProgressUpdate {
	public void update(int progress);
}
