/*
 * Base for a custom window title bar. It keeps a layout id and installs it as the custom title in
 * initialize. Showing and hiding elements by integer id is left to subclasses, and key presses are
 * unhandled by default.
 */
package koala.core.header;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Window;

public abstract class Header {
	private int headerLayout;

	public Header(int headerLayout) {
		this.headerLayout = headerLayout;
	}

	public void initialize(Activity activity) {
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, headerLayout);
	}

	public abstract boolean showElement(Activity activity, int id);

	public abstract boolean showElement(Activity activity, int id, int options);

	public abstract void hideElement(Activity activity, int optionsElements);

	public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
		return false;
	}

	public abstract void unhidePrefs();
}
