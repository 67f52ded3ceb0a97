/*
 * A one-choice dialog titled as a notification that shows the deck word-count notice. The button
 * keeps its OK label.
 */
package koala.core.dialog;

import android.widget.Button;
import android.widget.TextView;

import koala.core.R;

public class DeckWordCountInvalidDialog extends OneChoiceDialog {

	@Override
	protected void setStrings(TextView textViewDialogMessage, Button buttonOk) {
		setTitle(R.string.notification);
		textViewDialogMessage.setText(R.string.dict_word_count_notify);
	}
	
}
