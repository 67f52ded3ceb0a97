package koala.start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The device's tab hosts, as a phone runs them. Robolectric's own shadow of TabHost is a simpler
 * fake: it puts tab indicators in the host instead of its TabWidget and finds the TabWidget through
 * the activity, so a tab host nested in another (the ranking's week and all-time tabs) gets the
 * outer one. These empty shadows take its place (robolectric.properties), so TabHost's own code runs.
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
