/*
 * Wraps a Resources object and forwards quantity-string lookups to it, so callers format plural
 * text from one held reference.
 */
package koala.core.plurals;

import android.content.res.Resources;

/**
 * Quantity strings of the application's resources.
 */
public class PluralResources {

	private final Resources resources;

	public PluralResources(Resources resources) {
		this.resources = resources;
	}

	public String getQuantityString(int id, int quantity, Object... formatArgs) {
		return resources.getQuantityString(id, quantity, formatArgs);
	}
}
