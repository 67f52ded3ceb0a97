/*
 * Asks whether to cancel a scheduled sleep. The yes button cancels it through the app's sleep
 * manager and closes the dialog; cancel or the header's exit id only close it.
 */
package koala.my.dialog;

import android.view.View;
import android.widget.TextView;

import koala.my.Koala;
import koala.my.ru.R;
import koala.my.view.CustomImageButton;

public class CancelScheduledSleepDialog extends MyDialog implements View.OnClickListener {

	public CancelScheduledSleepDialog() {
		super(R.layout.cancel_scheduled_sleep_dialog);
		CustomImageButton yesButton = new CustomImageButton(findViewById(R.id.yesButton));
		CustomImageButton cancelButton = new CustomImageButton(findViewById(R.id.cancelButton));
		yesButton.getButtonText().setText(koala.core.R.string.yes);
		cancelButton.getButtonText().setText(R.string.cancel);
		yesButton.getRootLayout().setOnClickListener(this);
		cancelButton.getRootLayout().setOnClickListener(this);
	}

	/**
	 * One listener serves every button, so the branch is picked by the clicked view's id; any
	 * other id is ignored and the dialog stays open.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.exit_button) {
			dismiss();
		} else if (i == R.id.yesButton) {
			Koala.getInstance(getContext()).getSleepManager().cancelScheduledSleep();
			dismiss();
		} else if (i == R.id.cancelButton) {
			dismiss();
		}
	}

}
