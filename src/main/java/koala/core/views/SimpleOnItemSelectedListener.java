/*
 * Callback that SpinnerHackView invokes with itself and the picked index.
 */
package koala.core.views;

import android.view.View;

public interface SimpleOnItemSelectedListener {

	public void onItemSelected(View self, int position);

}
