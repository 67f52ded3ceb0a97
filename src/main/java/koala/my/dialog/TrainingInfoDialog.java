/*
 * Shows three point figures passed to the constructor and keeps the first one live. While the
 * dialog is attached to a window, it listens for a broadcast carrying a new value and rewrites
 * that figure. The receiver is registered on attach and unregistered on detach, which ties its
 * lifetime to the dialog's window.
 */
package koala.my.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import koala.my.ru.R;

public class TrainingInfoDialog extends MyDialog
{
	TextView textViewGetPoints;
	TextView textViewHavePoints;
	TextView textViewDictPoints;
	public static final String BROADCAST_ACTION_UPDATE_GET_POINTS =
		"pl.gkstudio.KoalaLocker.UPDATE_GET_POINTS_INFO_DIALOG";
	public static final String EXTRA_BROADCAST_POINTS = "points";
	private GetPointsUpdater getPointsUpdater;
	
	public TrainingInfoDialog(float getPoints, float havePoints, float dictionaryPoints)
	{
		super(R.layout.training_info_dialog);
		
		textViewGetPoints = (TextView)findViewById(R.id.userWilGetPoints);
		textViewHavePoints = (TextView)findViewById(R.id.userHavePoints);
		textViewDictPoints =  (TextView)findViewById(R.id.userDictPoints);
		
		// Formatting uses the default locale, so 3.46 shows as 3.5 or 3,5 depending on the locale;
		// the last figure keeps two decimals.
		textViewGetPoints.setText(String.format("%.1f", getPoints));
		textViewHavePoints.setText(String.format("%.1f", havePoints) + " %");
		textViewDictPoints.setText(String.format("%.2f", dictionaryPoints) + " %");
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		IntentFilter intentFilter = new IntentFilter(BROADCAST_ACTION_UPDATE_GET_POINTS);
		getPointsUpdater = new GetPointsUpdater();
		getContext().registerReceiver(getPointsUpdater, intentFilter);
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if(getPointsUpdater != null)
		{
			getContext().unregisterReceiver(getPointsUpdater);
		}
	}
	
	class GetPointsUpdater extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A broadcast without the points extra falls back to 0 and shows 0.0.
			float points = intent.getFloatExtra(EXTRA_BROADCAST_POINTS, 0);
			textViewGetPoints.setText(String.format("%.1f", points));
		}
	}
}
