package koala.core.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import koala.core.R;
import koala.core.Utilities;

/**
* A {@link BasicDialog} showing a layout for adding an email address to a report, with
* buttons to send or skip.
*/
public abstract class AbstractAddEmailToReportDialog extends BasicDialog implements View.OnClickListener {
	private EditText editTextEmail;
	private Button buttonSend;
	private Button buttonCancel;
	private View invalidEmailView;
	private OnEmailReportActionListener onEmailReportActionListener;

	/***
	 * Instantiates a new add email to report dialog.
	 * 
	 * @param concreteDialogScreenResourceId
	 *            The resource ID for the XML layout that would be used as the UI for the
	 *            concrete dialog.
	 */
	public AbstractAddEmailToReportDialog(int concreteDialogScreenResourceId) {
		super(concreteDialogScreenResourceId);
		
		// Runs after super() has inflated the concrete layout, so that layout must define
		// et_email, b_send, b_cancel and invalid_email or these lookups return null.
		editTextEmail = (EditText) findViewById(R.id.et_email);
		buttonSend = (Button) findViewById(R.id.b_send);
		buttonSend.setOnClickListener(this);

		buttonCancel = (Button) findViewById(R.id.b_cancel);
		buttonCancel.setOnClickListener(this);

		invalidEmailView = findViewById(R.id.invalid_email);
		// The error hint starts hidden and is shown only after a rejected send; nothing here hides
		// it again.
		invalidEmailView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view ID, so the send and cancel IDs must differ.
		if (v.getId() == buttonSend.getId()) {
			String email = editTextEmail.getText().toString();
			if (Utilities.isEmailValid(email)) {
				if (onEmailReportActionListener != null) {
					onEmailReportActionListener.onEmailEntered(email);
				}
				// On an invalid address the dialog stays open; only a valid one dismisses it.
				dismiss();
			} else {
				invalidEmailView.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == buttonCancel.getId()) {
			// The listener is optional; with none set, both buttons still dismiss the dialog.
			if (onEmailReportActionListener != null) {
				onEmailReportActionListener.onEmailSkipped();
			}
			dismiss();
		}
	}

	public void setOnEmailReportActionListener(OnEmailReportActionListener onEmailReportActionListener) {
		this.onEmailReportActionListener = onEmailReportActionListener;
	}

	public interface OnEmailReportActionListener {
		public abstract void onEmailEntered(String email);

		public abstract void onEmailSkipped();
	}
}
