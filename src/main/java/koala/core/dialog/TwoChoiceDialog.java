/*
 * An activity base for a confirm/cancel dialog. onCreate loads the layout, wires OK to finish with
 * RESULT_OK and cancel to finish with RESULT_CANCELED, and then calls setStrings so the subclass
 * can set the message and button texts. The caller reads the choice from the activity result.
 */
package koala.core.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import koala.core.R;
import koala.core.android.ActivityKoala;

public abstract class TwoChoiceDialog extends ActivityKoala {

	private Activity self;
	private TextView textViewDialogMessage;
	private Button buttonOk;
	private Button buttonCancel;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An overridable hook. A replacement layout must still contain the dial_message,
		// dial_confirm and dial_cancel views looked up below.
		setContentView();
		self = this;
		textViewDialogMessage = (TextView) findViewById(R.id.dial_message);
		buttonOk = (Button) findViewById(R.id.dial_confirm);
		buttonCancel = (Button) findViewById(R.id.dial_cancel);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				self.setResult(RESULT_OK);
				self.finish();
			}
		});
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				self.setResult(RESULT_CANCELED);
				self.finish();
			}
		});

		// Called last, after the listeners are attached, so subclasses see fully set-up views.
		setStrings(textViewDialogMessage, buttonOk, buttonCancel);
	}

	/**
	 * May be overriden by subclasses.
	 */
	protected void setContentView() {
		setContentView(R.layout.two_choice_dialog);
	}
	
	protected abstract void setStrings(TextView textViewDialogMessage, Button buttonOk,
			Button buttonCancel);

}
