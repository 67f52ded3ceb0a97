/*
 * A horizontal bar of five text views lets the user move through a 1-based position within a
 * count. Its buttons jump to the first, step back, step forward and jump to the last, and a middle
 * counter shows "current / count". The owner calls initializeCounter to set both values. Each
 * click then moves currentPosition, refreshes the label and button visibility through update, and
 * reports the old and new positions to the registered listener.
 */
package koala.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import koala.my.ru.R;

public class AlbumNavigationBar extends LinearLayout implements View.OnClickListener
{
	private TextView toStart;
	private TextView previous;
	private TextView counter;
	private TextView next;
	private TextView toFinish;

	private int currentPosition;
	private int elementCount;

	private OnNavigationBarActionListener actionListener;

	public AlbumNavigationBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this bar as the root attaches the layout's children to the bar itself, so
		// the findViewById calls below find them.
		View root = inflater.inflate(R.layout.album_navigation_bar, this);

		toStart = (TextView) root.findViewById(R.id.to_start);
		previous = (TextView) root.findViewById(R.id.previous);
		counter = (TextView) root.findViewById(R.id.counter);
		next = (TextView) root.findViewById(R.id.next);
		toFinish = (TextView) root.findViewById(R.id.to_end);

		toStart.setOnClickListener(this);
		previous.setOnClickListener(this);
		counter.setOnClickListener(this);
		next.setOnClickListener(this);
		toFinish.setOnClickListener(this);
	}

	/**
	 * start is treated as a 1-based position and is not checked against count. update runs at once
	 * so the label and buttons match the new values.
	 */
	public void initializeCounter(int start, int count)
	{
		this.currentPosition = start;
		this.elementCount = count;

		update();
	}

	public void setOnNavigationBarActionListener(OnNavigationBarActionListener listener)
	{
		this.actionListener = listener;
	}

	public int getCurrentPosition()
	{
		return currentPosition;
	}

	@Override
	public void onClick(View v)
	{
		// The position is saved before the move so the listener gets both values; they are equal
		// when the step is clamped.
		int oldPosition = currentPosition;

		switch (v.getId())
		{
			case R.id.to_start:
				toStart();

				if (actionListener != null)
					actionListener.onToStartClicked(oldPosition, currentPosition);
				break;
			case R.id.previous:
				previous();

				if (actionListener != null)
					actionListener.onPreviousClicked(oldPosition, currentPosition);
				break;
			// Clicks on the counter label do nothing and notify no listener.
			case R.id.counter:
				break;
			case R.id.next:
				next();

				if (actionListener != null)
					actionListener.onNextClicked(oldPosition, currentPosition);
				break;
			case R.id.to_end:
				toEnd();

				if (actionListener != null)
					actionListener.onToEndClicked(oldPosition, currentPosition);
				break;
		}
	}

	public void toStart()
	{
		currentPosition = 1;

		update();
	}

	public void toEnd()
	{
		currentPosition = elementCount;

		update();
	}

	public void previous()
	{
		// The position never drops below 1: from 1 it stays 1.
		currentPosition = (currentPosition - 1 >= 1) ? currentPosition - 1 : currentPosition;

		update();
	}

	public void next()
	{
		// The position never goes past elementCount: with 5 elements, next from 5 stays 5.
		currentPosition = (currentPosition + 1 <= elementCount) ? currentPosition + 1 : currentPosition;

		update();
	}

	private void update()
	{
		String current = Integer.toString(currentPosition);
		String count = Integer.toString(elementCount);
		counter.setText(current + " / " + count);

		// The backward buttons are hidden with INVISIBLE, which keeps their space so the counter
		// does not shift. With a count of 1, this check and the next hide all four buttons.
		if (currentPosition == 1)
		{
			toStart.setVisibility(View.INVISIBLE);
			previous.setVisibility(View.INVISIBLE);
		}
		else
		{
			toStart.setVisibility(View.VISIBLE);
			previous.setVisibility(View.VISIBLE);
		}

		if (currentPosition == elementCount)
		{
			next.setVisibility(View.INVISIBLE);
			toFinish.setVisibility(View.INVISIBLE);
		}
		else
		{
			next.setVisibility(View.VISIBLE);
			toFinish.setVisibility(View.VISIBLE);
		}
	}
}
