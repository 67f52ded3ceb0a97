/*
 * Wraps a RelativeLayout used as a game button, whose first child is a Button and whose second
 * child is a TextView holding a single letter. Selection is stored in a field and shown by
 * swapping the button's background between two drawables.
 */
package koala.core.practicescreen.wordsgame;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import koala.core.R;

public class WordsButton {
	private Context context;
	private RelativeLayout layout;
	private final int BUTTON = 0;
	private final int TEXT = 1;
	private boolean selected = false;

	public WordsButton(Context context, RelativeLayout r) {
		this.context = context;
		setRelativeLayout(r);
	}

	public void setRelativeLayout(RelativeLayout r) {
		this.layout = r;
	}

	public void setSelected(boolean decision) {
		if (decision == true) {
			getButton().setBackgroundDrawable(
					context.getResources()
							.getDrawable(R.drawable.words_button_selected));
		} else {
			getButton().setBackgroundDrawable(
					context.getResources().getDrawable(R.drawable.words_button));
		}
		// isSelected reports this flag rather than the drawable, so the two only stay in step when
		// selection changes through this method.
		this.selected = decision;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setText(char text) {
		((TextView) this.layout.getChildAt(1)).setText(String.valueOf(text));
	}

	public Button getButton() {
		return (Button) this.layout.getChildAt(BUTTON);
	}

	public CharSequence getText() {
		return ((TextView) this.layout.getChildAt(TEXT)).getText();
	}
}
