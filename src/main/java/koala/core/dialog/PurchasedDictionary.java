/*
 * A one-choice dialog that tells the user a dictionary pack was purchased.
 */
package koala.core.dialog;

import android.widget.Button;
import android.widget.TextView;

import koala.core.R;

public class PurchasedDictionary extends OneChoiceDialog {

	@Override
	protected void setStrings(TextView textViewDialogMessage, Button buttonOk) {
		textViewDialogMessage.setText(getString(R.string.purchased_dictionary_pack));
	}
}
