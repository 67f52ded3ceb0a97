/*
 * Lets the user pick a 24-hour sleep start time in five-minute steps and buy a scheduled sleep at
 * that time. The picker starts at the next step after now, and a listener snaps every change back
 * onto a step. On buy, SleepManager checks the time. A valid time becomes a future timestamp,
 * today or tomorrow, and is handed to showDelayedSleepConfirmDialog; otherwise a toast reports it
 * invalid.
 */
package koala.my.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

import koala.my.Koala;
import koala.my.ru.R;

public class SetSleepTimeDialog extends MyDialog
	implements View.OnClickListener
{
	TimePicker timePicker;
	View buyButton;
	/**
	 * Set while the listener writes to the picker itself, so those writes do not trigger another
	 * snap.
	 */
	private boolean mIgnoreEvent = false;
	private final static int TIME_PICKER_INTERVAL = 5;
	
	public SetSleepTimeDialog()
	{
		super(R.layout.set_time_dialog);
		
		timePicker = (TimePicker) findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
		
		buyButton = findViewById(R.id.buy_button);
		setTimePicker();
		setButton();

		findViewById(R.id.exit_button).setOnClickListener(this);
	}
	
	private void setTimePicker()
	{
		Calendar calendarNow = Calendar.getInstance();
		int currentHour = calendarNow.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendarNow.get(Calendar.MINUTE);
		
		// start at the next full picker interval
		do {
			++currentMinute;
		} while (currentMinute % TIME_PICKER_INTERVAL != 0);
		// The do-while always moves forward at least one minute, so 14:35 and 14:37 both become
		// 14:40, and 23:58 reaches 60 and rolls over to 00:00.
		if (currentMinute == 60)
		{
			currentHour = (currentHour + 1) % 24;
			currentMinute = 0;
		}
		
		// The listener is attached before the values are set; the start value is already on a
		// step, so it passes through unchanged.
		timePicker.setOnTimeChangedListener(mTimePickerListener);
		timePicker.setCurrentHour(currentHour);
		timePicker.setCurrentMinute(currentMinute);
	}
	
	private void setButton()
	{
		ImageView imageViewCoin = (ImageView)buyButton.findViewById(R.id.upgradeButtonImage);
		imageViewCoin.setImageResource(R.drawable.koala_coin);
		TextView buttonText = (TextView)buyButton.findViewById(R.id.upgradeButtonText);
		float price = 0.25f;
		buttonText.setText(Float.toString(price));
		buyButton.setOnClickListener(this);
		buyButton.setVisibility(View.VISIBLE);
	}
	
	// snaps the picked minute to the picker interval
	private TimePicker.OnTimeChangedListener mTimePickerListener = new TimePicker.OnTimeChangedListener() {
		@Override
		public void onTimeChanged(TimePicker timePicker, int currentHour, int currentMinute) {
			if (!mIgnoreEvent) {
				if (currentMinute % TIME_PICKER_INTERVAL != 0) {
					// Stepping up by one from a step jumps to the next step, and any other value
					// is floored: 41 gives 45, 39 gives 35, and 56 gives 60, which wraps to minute
					// 0 of the next hour (23 wraps to 0).
					int minuteFloor = currentMinute - (currentMinute % TIME_PICKER_INTERVAL);
					currentMinute = minuteFloor + (currentMinute == minuteFloor + 1 ? TIME_PICKER_INTERVAL : 0);
					if (currentMinute == 60) {
						currentMinute = 0;
						if (currentHour == 23) {
							currentHour = 0;
						} else {
							++currentHour;
						}
					}
					mIgnoreEvent = true;
					timePicker.setCurrentMinute(currentMinute);
					// Minute is set before hour while mIgnoreEvent is raised, so the events these
					// writes cause are ignored.
					timePicker.setCurrentHour(currentHour);
					mIgnoreEvent = false;
				}
			}
		}
	};
	
	@Override
	public void onClick(View view)
	{
		int id = view.getId();

		if(id == R.id.exit_button)
		{
			dismiss();
		}
		else if (id == R.id.buy_button)
		{
			int selectedHour = timePicker.getCurrentHour();
			int selectedMinute = timePicker.getCurrentMinute();
			
			if (isTimeValid(selectedHour, selectedMinute))
			{
				Calendar date = Calendar.getInstance();
				int currentHour = date.get(Calendar.HOUR_OF_DAY);
				int currentMinute = date.get(Calendar.MINUTE);
				// The current time is read again at click time rather than reused from
				// setTimePicker.
				Calendar calendar = getCalendarForSelectedTime(currentHour, currentMinute, selectedHour, selectedMinute);
				
				long sleepStartTimeMillis = calendar.getTimeInMillis();
				Koala.getInstance(getContext())
					.getSleepManager()
					.showDelayedSleepConfirmDialog(sleepStartTimeMillis);
				dismiss();
			}
			else
			{
				Toast.makeText(getContext(), koala.core.R.string.sleep_timer_invalid, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private boolean isTimeValid(int selectedHour, int selectedMinute)
	{
		return Koala.getInstance(getContext()).getSleepManager().isSleepScheduligTimeValid(selectedHour, selectedMinute);
	}
	
	private long getTimeDelta(int selectedHour, int selectedMinute)
	{
		Calendar date = Calendar.getInstance();
		int currentHour = date.get(Calendar.HOUR_OF_DAY);
		int currentMinute = date.get(Calendar.MINUTE);
		Calendar calendarSelectedTime = getCalendarForSelectedTime(currentHour, currentMinute, selectedHour, selectedMinute);
		
		return calendarSelectedTime.getTimeInMillis() - date.getTimeInMillis();
	}
	
	private Calendar getCalendarForSelectedTime(int currentHour, int currentMinute, int selectedHour, int selectedMinute)
	{
		Calendar calendarSelectedTime = Calendar.getInstance();
		// Only hour and minute are set, so the result keeps the current seconds and milliseconds.
		calendarSelectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
		calendarSelectedTime.set(Calendar.MINUTE, selectedMinute);
		
		// a time earlier than now means tomorrow
		if((selectedHour < currentHour) || (selectedHour == currentHour && selectedMinute < currentMinute))
		{
			// An equal hour and minute stays today. For example, 06:00 picked at 22:30 becomes
			// 06:00 the next day. Adding to DAY_OF_YEAR also rolls across month and year ends.
			calendarSelectedTime.add(Calendar.DAY_OF_YEAR, 1);
		}
		
		return  calendarSelectedTime;
	}
}
