/*
 * Confirms leaving the tutorial and offers one OK button. Whichever click reaches onClick, OK or
 * the header exit, stores "etut" as false in default shared preferences, removes the tutorial
 * through the TutorialManager singleton and dismisses the dialog.
 */
package koala.my.tutorial;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import koala.core.R;
import koala.core.tutorial.TutorialManager;
import koala.my.dialog.MyDialogWithButtons;
import koala.my.view.ButtonKoala;

public class ConfirmExitDialog extends MyDialogWithButtons implements View.OnClickListener {

	private TextView textView = new TextView(getContext());
	
	public ConfirmExitDialog() {
		textView.setText(getResources().getString(R.string.confirm_exit_tutorial));
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(26);
		this.addView(textView, 1);

		ButtonKoala b1 = this.addButton(1638, getResources().getString(koala.my.ru.R.string.ok));
		b1.setOnClickListener(this);
		this.setOnExitClickListener(this);
		this.setOnClickBackKeyListener(null);
	}

	@Override
	public void onClick(View v) {
		// commit writes synchronously, so the flag is stored before removeTutorial runs.
		PreferenceManager.getDefaultSharedPreferences(v.getContext().getApplicationContext()).edit().putBoolean("etut", false).commit();
		TutorialManager tm = TutorialManager.getInstance();
		tm.removeTutorial();
		this.dismiss();
	}

}
