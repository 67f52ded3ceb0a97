/*
 * A one-choice dialog that shows the dictionary name passed in the launching intent, followed by
 * the activated-deck text.
 */
package koala.core.dialog;

import android.widget.Button;
import android.widget.TextView;

import koala.core.R;

public class DictionaryChangedDialog extends OneChoiceDialog {

	/**
	 * The extra key under which the caller must put the dictionary name when starting this
	 * activity.
	 */
	public static String EXTRA_DICTIONARY_NAME = "dictn";

	@Override
	protected void setStrings(TextView textViewDialogMessage, Button buttonOk) {
		String dictionaryName = getIntent().getExtras().getString(EXTRA_DICTIONARY_NAME);
		textViewDialogMessage.setText(dictionaryName + " " + getString(R.string.deck_was_activated));
	}

}
