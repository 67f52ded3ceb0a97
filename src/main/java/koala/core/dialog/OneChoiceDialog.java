/*
 * An activity base for a single-button message dialog. onCreate loads the layout, sets the button
 * label to OK, lets the subclass fill in text through setStrings, and then makes the button finish
 * with RESULT_OK.
 */
package koala.core.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import koala.core.R;
import koala.core.android.ActivityKoala;

public abstract class OneChoiceDialog extends ActivityKoala {

	private Activity self;
	private TextView textViewDialogMessage;
	private Button buttonOk;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView();
		self = this;
		textViewDialogMessage = (TextView) findViewById(R.id.one_dial_message);
		buttonOk = (Button) findViewById(R.id.one_dial_confirm);
		// The label is set before setStrings, so a subclass can replace it.
		buttonOk.setText(R.string.ok);

		// Runs after the views are looked up, so subclasses receive non-null views from the
		// default layout.
		setStrings(textViewDialogMessage, buttonOk);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				self.setResult(RESULT_OK);
				self.finish();
			}
		});
	}

	/**
	 * May be overriden by subclasses.
	 */
	protected void setContentView() {
		setContentView(R.layout.one_choice_dialog);
	}
	protected abstract void setStrings(TextView textViewDialogMessage, Button buttonOk);

}
