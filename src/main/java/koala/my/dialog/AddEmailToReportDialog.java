/*
 * Lays out the add-email-to-report dialog from its own layout, using the same background and 4dp
 * side and bottom padding as MyDialog. It derives from the core abstract dialog, so it also
 * repeats MyDialog's popup sound.
 */
package koala.my.dialog;

import koala.core.HandyFunctions;
import koala.core.dialog.AbstractAddEmailToReportDialog;
import koala.my.ru.R;
import koala.my.sound.MySoundManager;

public class AddEmailToReportDialog extends AbstractAddEmailToReportDialog {

	public AddEmailToReportDialog() {
		super(R.layout.add_email_to_report_dialog);
		init(null);
	}

	public void playPopupSound() {
		MySoundManager.getInstance(getContext().getApplicationContext()).playSound(104);
	}

	private void init(String title) {
		setBackgroundResource(R.drawable.gamefication_dialog_background);
		int padding = (int) HandyFunctions.convertDpToPixel(4, getContext());
		setPadding(padding, 0, padding, padding);
	}
}
