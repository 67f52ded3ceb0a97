package koala.start;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's wallpaper service, with no wallpaper set. Robolectric's own shadow of
 * WallpaperManager can't be loaded under SDK 35 (it names a class of a later SDK), so this one
 * takes its place (robolectric.properties).
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaperManager {

	@Implementation
	protected Drawable getDrawable() {
		// Every call gives null, so any code drawing the wallpaper has to cope with no drawable.
		return null;
	}
}
