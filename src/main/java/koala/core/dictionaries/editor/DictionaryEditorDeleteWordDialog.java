/*
 * Sets the message and button labels for the delete-word confirmation. The editor launches it with
 * its delete request code plus the word's index, and removes that word on RESULT_OK.
 */
package koala.core.dictionaries.editor;

import android.widget.Button;
import android.widget.TextView;

import koala.core.R;
import koala.core.dialog.TwoChoiceDialog;

/**
 * Confirmation dialog for deleting a word
 *
 */
public class DictionaryEditorDeleteWordDialog extends TwoChoiceDialog {

	@Override
	protected void setStrings( TextView textViewDialogMessage, Button buttonOk, Button buttonCancel) {
		textViewDialogMessage.setText( R.string.delete_word_message);
		buttonOk.setText( R.string.confirm);
		buttonCancel.setText( R.string.cancel);
	}
}
