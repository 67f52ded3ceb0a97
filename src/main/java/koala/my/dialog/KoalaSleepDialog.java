/*
 * Asks whether the koala should go to sleep and hands the choice back to the main screen. The yes
 * button is always shown; the set-time button shows only when the default preferences hold a
 * positive startSleepTime. Each choice goes through requestSleepChoice, and every click closes the
 * dialog.
 */
package koala.my.dialog;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import koala.my.mainscreen.MainScreenActivity;
import koala.my.ru.R;

public class KoalaSleepDialog extends MyDialog implements View.OnClickListener {

	/**
	 * Result codes passed to MainScreenActivity.requestSleepChoice to tell the two choices apart.
	 */
	public static final int RESULT_YES = 9921;
	public static final int RESULT_SET_TIME = 9922;

	private RelativeLayout yesButton;
	private RelativeLayout setTimeButton;
	private Activity activity;

	public KoalaSleepDialog(Activity activity) {
		super(R.layout.koala_sleep_dialog);
		this.activity = activity;

		yesButton = (RelativeLayout) findViewById(R.id.yes);
		setTimeButton = (RelativeLayout) findViewById(R.id.set_time_to_sleep);

		yesButton.setVisibility(View.VISIBLE);
		if (PreferenceManager.getDefaultSharedPreferences(getContext()).getLong("startSleepTime", 0) > 0) {
			setTimeButton.setVisibility(View.VISIBLE);
		} else {
			setTimeButton.setVisibility(View.GONE);
		}

		yesButton.setOnClickListener(this);
		setTimeButton.setOnClickListener(this);

		// Both button layouts hold a text view with the same id, so each one is looked up inside
		// its own layout rather than from the dialog.
		TextView tvYes = (TextView) yesButton.findViewById(R.id.upgradeButtonText);
		tvYes.setText(koala.core.R.string.yes);

		TextView tvSetTime = (TextView) setTimeButton.findViewById(R.id.upgradeButtonText);
		tvSetTime.setText(koala.core.R.string.set_time_to_sleep);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.yes) {
			// Activities other than the main screen get no callback, but the dialog still closes
			// below.
			if (activity instanceof MainScreenActivity) {
				((MainScreenActivity) activity).requestSleepChoice(RESULT_YES);
			}
		} else if (id == R.id.set_time_to_sleep) {
			if (activity instanceof MainScreenActivity) {
				((MainScreenActivity) activity).requestSleepChoice(RESULT_SET_TIME);
			}
		}
		dismiss();
	}
}
