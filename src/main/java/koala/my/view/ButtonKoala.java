package koala.my.view;

import android.content.Context;
import android.widget.Button;

/**
 * Button used in the dialogs' button rows; callers apply all styling.
 */
public class ButtonKoala extends Button
{
	/**
	 * There is only this code constructor, so the button cannot be inflated from layout XML, which
	 * needs a (Context, AttributeSet) constructor.
	 */
	public ButtonKoala(Context context)
	{
		super(context);
	}
}
