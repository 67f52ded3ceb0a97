/*
 * A two-choice dialog that asks the user to confirm a dictionary purchase and relabels its buttons
 * as confirm and cancel.
 */
package koala.core.dialog;

import android.widget.Button;
import android.widget.TextView;

import koala.core.R;

public class ConfirmDictionaryBuy extends TwoChoiceDialog {

	@Override
	protected void setStrings(TextView textViewDialogMessage, Button buttonOk, Button buttonCancel) {
		setMessage(textViewDialogMessage);
		buttonOk.setText(R.string.exit_dial_confirm);
		buttonCancel.setText(R.string.exit_dial_cancel);
	}

	/**
	 * A separate hook, so a subclass can change only the message and keep the button labels.
	 */
	protected void setMessage(TextView textViewDialogMessage) {
		textViewDialogMessage.setText(R.string.sure_to_buy);
	}

}
