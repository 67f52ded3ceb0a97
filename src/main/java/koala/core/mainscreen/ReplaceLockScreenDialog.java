/*
 * Asks whether to replace the system lock screen and, on confirmation, starts the lock screen
 * service and records that it runs. The cancel button gets only its label here.
 */
package koala.core.mainscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import koala.core.R;
import koala.core.dialog.TwoChoiceDialog;
import koala.core.lockscreen.LockScreenService;

/**
 * 
 * Dialog asking the user if want to replace the lockscreen.
 *
 */
public class ReplaceLockScreenDialog extends TwoChoiceDialog {

	private View.OnClickListener buttonOkOnClickListener = new View.OnClickListener() {

		private SharedPreferences defaultSharedPreferences;

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),LockScreenService.class);
			// A null return means no matching service was found; the flag below is written either
			// way.
			if(startService(intent)==null) Log.e(this.toString(),"Starting Lockscreen fails!");
			System.out.println("clicking YES");
			defaultSharedPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// OptionsActivity.onResume reads this flag to check the lock screen box, so confirming
			// here is what keeps that box checked.
			defaultSharedPreferences.edit().putBoolean("service_running", true).commit();
			
			finish();
			setResult(RESULT_OK);
		}
	};

	@Override
	protected void setStrings(TextView textViewDialogMessage, Button buttonOk, Button buttonCancel) {
		textViewDialogMessage.setText(R.string.text_replace_lockscreen);
		buttonOk.setText(R.string.replace);
		buttonOk.setOnClickListener(buttonOkOnClickListener);
		buttonCancel.setText(R.string.do_not_replace);
	}

}
