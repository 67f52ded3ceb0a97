/*
 * Confirms leaving the app with a sad koala animation and two buttons. Confirming logs an app-off
 * event, schedules a broadcast alarm thirty minutes ahead, stops the music, finishes the main
 * screen activity and dismisses. Any other click only dismisses, and the back-key handler is
 * cleared.
 */
package koala.my.dialog;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import koala.core.EventBroadcastReceiver;
import koala.core.alarms.AlarmCreator;
import koala.core.statistic.EventsLogger;
import koala.my.mainscreen.KoalaView;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ru.R;
import koala.my.sound.MySoundManager;
import koala.my.view.ButtonKoala;

public class ConfirmExitDialog extends MyDialogWithButtons implements View.OnClickListener {

	/**
	 * Button code passed to addButton and compared with the clicked view's id in onClick.
	 */
	private final int codeButtonOK = 1;
	private MainScreenActivity mainScreenActivity;

	public ConfirmExitDialog(MainScreenActivity mainScreenActivity) {
		super(R.layout.confirm_exit_dialog);
		this.mainScreenActivity = mainScreenActivity;

		KoalaView koalaView = (KoalaView) findViewById(R.id.koalaView);
		koalaView.playAnimation(KoalaView.KoalaAnimation.SAD);
		// The koala is display-only here: clicks and focus-change handling are switched off.
		koalaView.setClickable(false);
		koalaView.setOnFocusChangeListener(null);

		TextView textViewConfirmExit = (TextView) findViewById(R.id.confirm_exit_text);
		textViewConfirmExit.setText(getResources().getString(koala.core.R.string.exit_dial_message));

		ButtonKoala buttonOK = addButton(codeButtonOK, getResources().getString(R.string.exit_dial_confirm));
		buttonOK.setOnClickListener(this);

		ButtonKoala buttonCancel = addButton(1638, getResources().getString(R.string.exit_dial_cancel));
		buttonCancel.setOnClickListener(this);

		setOnClickBackKeyListener(null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == codeButtonOK) {
			EventsLogger.saveEventLog(getContext(), "app_off");
			// after half hour, preview koala
			Intent intent = new Intent("koala.my.broadcast.intent");
			intent.putExtra("count", 3);
			intent.putExtra(EventBroadcastReceiver.EVENT, 32931);
			AlarmCreator ac = new AlarmCreator(getContext());
			ac.setAlarmAtSpecificTime(System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS * 30, intent, 32931, false);
			// stop music
			MySoundManager.getInstance(getContext().getApplicationContext()).stopMusic();
			// exit
			if (mainScreenActivity != null) {
				mainScreenActivity.finish();
				// The reference is dropped after finishing, so a repeated confirm does not finish
				// the activity a second time.
				mainScreenActivity = null;
			}
			dismiss();
		}
		// user choose don't proceed which equals to dismissing dialog
		else
			dismiss();
	}
}
