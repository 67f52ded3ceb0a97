package koala.core.dialog;

import koala.core.R;

/**
 * A {@link BasicDialog} showing the user an edit text box to add an email address.
 */
public class AddEmailToReportDialog extends AbstractAddEmailToReportDialog {
	/**
	 * Instantiates a new add email dialog.
	 */
	public AddEmailToReportDialog() {
		// Supplies the layout holding the email field, both buttons and the error view.
		super(R.layout.add_email_to_report_dialog);
	}
}
