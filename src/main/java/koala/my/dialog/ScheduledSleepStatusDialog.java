/*
 * Shows the sleep that is currently scheduled, reusing the confirm layout with its yes button
 * hidden and the cancel button relabelled as delete. The wake-up time is not stored but is taken
 * as eight hours after the start. Pressing delete opens CancelScheduledSleepDialog and closes this
 * one.
 */
package koala.my.dialog;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import koala.my.Koala;
import koala.my.SleepManager;
import koala.my.ru.R;
import koala.my.view.CustomImageButton;

public class ScheduledSleepStatusDialog extends MyDialog
	implements View.OnClickListener
{
	public ScheduledSleepStatusDialog()
	{
		super(R.layout.scheduled_sleep_confirm_dialog);
		Resources resources = getResources();
		TextView textView = (TextView) findViewById(R.id.message);
		SleepManager sleepManager = Koala.getInstance(getContext()).getSleepManager();
		
		long goToSleepMillis = sleepManager.getScheduledSleepStartTime();
		// 1000*3600*8 = 28,800,000 ms, well within int range, and it is widened when added to the
		// long.
		long wakeUpMillis = goToSleepMillis + (1000*3600*8); //add 8h
		
		String dialogMessage = SleepManager.buildWakeUpMessage(
			goToSleepMillis,
			wakeUpMillis,
			resources.getString(koala.core.R.string.sleep_timer_first),
			resources.getString(koala.core.R.string.sleep_timer_second));
		
		textView.setText(dialogMessage);
		
		findViewById(R.id.yesButton).setVisibility(View.GONE);
		
		View cancelButtonView = findViewById(R.id.cancelButton);
		CustomImageButton cancelButton = new CustomImageButton(cancelButtonView);
		
		cancelButton.getButtonText().setText(R.string.delete);
		
		cancelButton.getRootLayout().setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view)
	{
		int id = view.getId();

		if(id == R.id.cancelButton)
		{
			CancelScheduledSleepDialog cancelScheduledSleepDialog
				= new CancelScheduledSleepDialog();
			// Only the delete button has a listener here, so this branch is the single path out
			// through onClick.
			cancelScheduledSleepDialog.show();
			dismiss();
		}
	}
}
