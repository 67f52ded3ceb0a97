/*
 * Right-aligned horizontal row holding the dialog's exit button and, once a title is given, a
 * white single-line title to its left. The title view is created lazily: the constructor makes it
 * only for a non-null title, and setTitle creates it on first use. MyDialog owns one header and
 * reaches the exit button through getExitButton.
 */
package koala.my.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import koala.core.HandyFunctions;
import koala.my.ru.R;

class MyDialogHeader extends LinearLayout {

	private TextView textViewTitle;
	private ImageButton imageButtonExit;

	public MyDialogHeader(Context context, String title) {
		super(context);
		setGravity(Gravity.RIGHT);
		setOrientation(HORIZONTAL);
		if (title != null) {
			initTitle(title);
		}
		imageButtonExit = new ImageButton(context);
		// Dialogs such as CancelScheduledSleepDialog and ItemBonusAppliedDialog match clicks
		// against this id to dismiss.
		imageButtonExit.setId(R.id.exit_button);
		imageButtonExit.setBackgroundColor(Color.TRANSPARENT);
		imageButtonExit.setImageResource(R.drawable.exit_button_anim);
		addView(imageButtonExit);
	}

	ImageButton getExitButton() {
		return imageButtonExit;
	}

	public void setTitle(String title) {
		if (textViewTitle == null) {
			initTitle(title);
		} else {
			textViewTitle.setText(title);
		}
	}

	private void initTitle(String title) {
		textViewTitle = new TextView(getContext());
		textViewTitle.setId(R.id.title);
		textViewTitle.setTextColor(Color.WHITE);
		textViewTitle.setText(title);
		textViewTitle.setSingleLine();
		textViewTitle.setTextSize(25);
		int leftPadding = (int) HandyFunctions.convertDpToPixel(8, getContext());
		textViewTitle.setPadding(leftPadding, 0, 0, 0);
		textViewTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textViewTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.9f));
		// Inserting at 0 puts the title before the exit button; its 0.9 weight takes the spare
		// width, which keeps the button at the right edge.
		addView(textViewTitle, 0);
	}

}
