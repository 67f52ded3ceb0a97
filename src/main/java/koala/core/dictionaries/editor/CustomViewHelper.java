package koala.core.dictionaries.editor;

import android.content.res.TypedArray;
import android.widget.TextView;

/**
 * Helper class for custom views, used for setting their style attributes.
 *
 *
 */
public class CustomViewHelper {

	/**
	 * Set string attribute to given TextView
	 *
	 * @param view
	 * @param attrIndex
	 * @param a
	 */
	public static void setTextViewFromAttribute( TextView view, int attrIndex, TypedArray a) {
		// getString returns null when the attribute is unset, so existing text is kept.
		String s = a.getString( attrIndex);
		if ( s != null) {
			view.setText( s);
		}
	}
}
