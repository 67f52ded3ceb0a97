/*
 * Asks the user to confirm a sleep period given by start and end times. The message is built by
 * SleepManager from both times and two localized fragments. Yes schedules sleep at the start time
 * through the Koala instance's SleepManager, and any click that reaches onClick closes the dialog.
 */
package koala.my.dialog;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import koala.my.Koala;
import koala.my.SleepManager;
import koala.my.ru.R;
import koala.my.view.CustomImageButton;

public class ScheduledSleepConfirmDialog extends MyDialog
	implements View.OnClickListener
{
	public static final String EXTRA_SLEEP_START = "sleep_end";
	public static final String EXTRA_SLEEP_END = "sleep_start";
	/**
	 * Field initializers run after the superclass constructor, so resources is ready when the
	 * constructor body uses it.
	 */
	private Resources resources = getResources();
	TextView textView;
	long goToSleepMillis;
	long wakeUpMillis;
	
	public ScheduledSleepConfirmDialog(long sleepStart, long sleepEnd)
	{
		super(R.layout.scheduled_sleep_confirm_dialog);
		
		goToSleepMillis = sleepStart;
		wakeUpMillis = sleepEnd;
		
		textView = (TextView) findViewById(R.id.message);
		
		String dialogMessage = SleepManager.buildWakeUpMessage(
			goToSleepMillis,
			wakeUpMillis,
		    resources.getString(koala.core.R.string.are_you_sure2)
			    + " " + resources.getString(koala.core.R.string.sleep_timer_first),
		    resources.getString(koala.core.R.string.sleep_timer_second));
		
		textView.setText(dialogMessage);
		
		View yesButtonView = findViewById(R.id.yesButton);
		CustomImageButton yesButton = new CustomImageButton(yesButtonView);
		
		View cancelButtonView = findViewById(R.id.cancelButton);
		CustomImageButton cancelButton = new CustomImageButton(cancelButtonView);
		
		yesButton.getButtonText().setText(koala.core.R.string.yes);
		// Cancel needs no branch in onClick, because it falls through to dismiss.
		cancelButton.getButtonText().setText(R.string.cancel);
		
		yesButton.getRootLayout().setOnClickListener(this);
		cancelButton.getRootLayout().setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view)
	{
		int id = view.getId();

		if(id == R.id.yesButton)
		{
			// Only the start time is passed on; wakeUpMillis is used just for the message.
			Koala.getInstance(getContext()).getSleepManager().goSleepAtTime(goToSleepMillis);
		}
		
		dismiss();
	}
}
