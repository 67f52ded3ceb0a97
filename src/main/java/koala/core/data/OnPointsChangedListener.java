/*
 * Callback receiving the points a Word progress update added, bonus included.
 */
package koala.core.data;

public interface OnPointsChangedListener {
  public void onPointsChanged(float points);
}
