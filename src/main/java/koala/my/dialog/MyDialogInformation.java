/*
 * Information dialog whose body is one centred white text view placed under the header. The text
 * can be replaced later with setInformationText or styled through the returned view.
 */
package koala.my.dialog;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MyDialogInformation extends MyDialogWithButtons {

	private TextView textViewInformation;

	public MyDialogInformation(String information) {
		textViewInformation = new TextView(getContext());
		textViewInformation.setTextSize(26);
		textViewInformation.setTextColor(Color.WHITE);
		textViewInformation.setGravity(Gravity.CENTER);
		// This padding is in raw pixels, not converted from dp like the header's.
		textViewInformation.setPadding(10, 0, 10, 20);
		addBodyView(textViewInformation);
		setInformationText(information);
	}

	public MyDialogInformation() {
		this("");
	}

	public void setInformationText(String information) {
		textViewInformation.setText(information);
	}

	public TextView getInformationTextView() {
		return textViewInformation;
	}
}
