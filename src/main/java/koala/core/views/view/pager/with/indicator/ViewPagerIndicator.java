/*
 * Shows a three-label title strip for a ViewPager, with the previous, current and next page titles
 * read from a PageInfoProvider. As the pager's change listener, onPageScrolled wraps the pixel
 * offset around half the strip width and works out which page is nearest. It then refreshes the
 * three titles, fades the centre label from the focused colour to the unfocused one, and shifts
 * the label with padding to follow the swipe. onPageSelected clears that shift, hides the soft
 * keyboard and calls every registered OnPageSelectedInterface in order. init must supply a
 * provider and page count before scrolling starts, because updateTextViews reads titles through
 * the provider.
 */
package koala.core.views.view.pager.with.indicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewPagerIndicator extends RelativeLayout implements ViewPager.OnPageChangeListener
{
	private final boolean UNDERLINE_FOCUSED_TEXT = false;

	private TextView textViewPrevious;
	private TextView textViewCurrent;
	private TextView textViewNext;
	/**
	 * Colours are kept as 0–255 RGB channel triples so updateColor can blend them per channel; the
	 * unfocused triple also colours both side labels.
	 */
	private int[] focusedTextColor = new int[]{72, 72, 72};
	private int[] unfocusedTextColor = new int[]{190, 190, 190};
	private SpannableString spanndableString;
	PageInfoProvider mPageInfoProvider;
	private ArrayList<OnPageSelectedInterface> onPageSelectedInterface;
	private InputMethodManager inputMethodManager;
	/**
	 * Updated on every scroll callback and by init; the container reads it to move one page with
	 * the arrows.
	 */
	private int currentPosition;
	private int pagesCount;


	public int getCurrentPosition()
	{
		return currentPosition;
	}


	public ViewPagerIndicator(final Context context)
	{
		super(context);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		textViewPrevious = new TextView(context);
		textViewCurrent = new TextView(context);
		textViewNext = new TextView(context);


		RelativeLayout.LayoutParams lpPrevious = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);

		lpPrevious.addRule(RelativeLayout.ALIGN_LEFT);

		RelativeLayout.LayoutParams lpCenter = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);

		lpCenter.addRule(RelativeLayout.CENTER_HORIZONTAL);

		RelativeLayout.LayoutParams lpNext = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);

		lpNext.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


		onPageSelectedInterface = new ArrayList<>();

		textViewPrevious.setSingleLine();
		textViewCurrent.setSingleLine();
		textViewNext.setSingleLine();
		textViewPrevious.setText("previous");
		textViewCurrent.setText("current");
		textViewNext.setText("next");
		// The centre label is added last, so it draws above the side labels if they overlap.
		addView(textViewPrevious, lpPrevious);
		addView(textViewNext, lpNext);
		addView(textViewCurrent, lpCenter);
		// updateColor(0) gives the centre label the full focused colour.
		updateUnfocusedTextColor();
		updateColor(0);
	}

	public void setPageInfoProvider(PageInfoProvider p)
	{
		this.mPageInfoProvider = p;
	}

	public void setFocusedTextColor(int color)
	{
		focusedTextColor[0] = Color.red(color);
		focusedTextColor[1] = Color.green(color);
		focusedTextColor[2] = Color.blue(color);

		// Repaints the centre label with the new colour as if no scroll were in progress.
		updateColor(0);

	}

	public void setUnfocusedTextColor(int color)
	{
		unfocusedTextColor[0] = Color.red(color);
		unfocusedTextColor[1] = Color.green(color);
		unfocusedTextColor[2] = Color.blue(color);

		updateUnfocusedTextColor();
		updateColor(0);
	}

	private void updateUnfocusedTextColor()
	{
		textViewNext.setTextColor(Color.rgb(unfocusedTextColor[0], unfocusedTextColor[1], unfocusedTextColor[2]));
		textViewPrevious.setTextColor(Color.rgb(unfocusedTextColor[0], unfocusedTextColor[1], unfocusedTextColor[2]));

	}

	/**
	 * Provider and count are stored before updateTextViews runs, because it reads both.
	 */
	public void init(int currentPosition, int pagesCount, PageInfoProvider l)
	{
		setPageInfoProvider(l);
		this.pagesCount = pagesCount;
		updateTextViews(currentPosition);
		this.currentPosition = currentPosition;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels)
	{
		positionOffsetPixels = adjustOffset(positionOffsetPixels);

		int newPosition = updatePosition(position, positionOffsetPixels);

		updateTextViews(newPosition);
		updateColor(positionOffsetPixels);
		updatePositions(positionOffsetPixels);
		currentPosition = newPosition;
	}


	/**
	 * body is the text width without padding, and middle is the text's left edge when centred. A
	 * positive offset adds twice its value as right padding; because the label is centred and
	 * wraps its content, the text moves left by the offset. A negative offset adds left padding
	 * and moves the text right. Each shift is clamped so the text stays inside the strip.
	 */
	void updatePositions(int position)
	{
		int body = (textViewCurrent.getWidth() - textViewCurrent.getPaddingLeft() - textViewCurrent.getPaddingRight());
		int middle = getWidth() / 2 - body / 2;

		if (position > 0)
		{
			position = Math.min(position, middle - getPaddingLeft() - 1);
			textViewCurrent.setPadding(0, 0, position * 2, 0);
		}
		else
		{
			position = Math.max(position, -(middle - getPaddingRight()));
			textViewCurrent.setPadding(position * -2, 0, 0, 0);
		}
	}

	/**
	 * A negative wrapped offset means the following page is closer than the current one, so that
	 * page counts as current.
	 */
	int updatePosition(int position, int translation)
	{
		if (translation < 0)
		{
			position++;
		}

		return position;
	}

	void updateColor(int translation)
	{
		// Example: width 800 and an offset of 100 give 100 / 200 = 0.5, so each channel is halfway
		// between the two colours. From 200 px onwards the label is fully unfocused.
		translation = Math.abs(translation);
		int width = getWidth();

		// before layout the width is 0, so the text keeps the focused color
		float percent = Math.min(1f, width == 0 ? 0f : translation / (width / 4f));

		int red = (int) (unfocusedTextColor[0] * percent + focusedTextColor[0] * (1 - percent));
		int green = (int) (unfocusedTextColor[1] * percent + focusedTextColor[1] * (1 - percent));
		int blue = (int) (unfocusedTextColor[2] * percent + focusedTextColor[2] * (1 - percent));

		spanndableString = new SpannableString(textViewCurrent.getText());
		textViewCurrent.setText(spanndableString);
		textViewCurrent.setTextColor(Color.rgb(red, green, blue));
	}

	void updateTextViews(int currentPosition)
	{
		// Side titles are requested only for indices from 0 to pagesCount - 1; the centre title is
		// requested whenever there is at least one page.
		if (currentPosition - 1 < 0)
		{
			textViewPrevious.setText("");
		}
		else
		{
			textViewPrevious.setText(mPageInfoProvider.getTitle(currentPosition - 1));
		}

		if (pagesCount <= 0)
		{
			textViewCurrent.setText("NO PAGES");
		}
		else
		{
			textViewCurrent.setText(mPageInfoProvider.getTitle(currentPosition));
		}

		if (currentPosition + 1 >= pagesCount)
		{
			textViewNext.setText("");
		}
		else
		{
			textViewNext.setText(mPageInfoProvider.getTitle(currentPosition + 1));
		}
	}

	/**
	 * Example: width 1000 and offset 700 give (700 + 500) % 1000 - 500 = -300, which switches to
	 * the next page. Offset 300 gives 800 - 500 = 300, which keeps the current page.
	 */
	int adjustOffset(int translation)
	{
		//keep the offset during the scroll around getWidth() / 2
		return ((translation + getWidth() / 2) % getWidth()) - getWidth()
			/ 2;
	}

	@Override
	public void onPageSelected(int position)
	{
		// Clears the padding shift left by updatePositions so the selected title sits centred
		// again.
		textViewCurrent.setPadding(0, 0, 0, 0);
		inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
		for (OnPageSelectedInterface onPage : onPageSelectedInterface)
		{
			onPage.onPageSelect(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	public interface PageInfoProvider
	{
		String getTitle(int position);
	}

	/**
	 * Listeners accumulate in the list rather than replacing one another, and every one is called
	 * on each selection.
	 */
	public void setOnPageSelectedInterface(OnPageSelectedInterface onPageSelectedInterface)
	{
		this.onPageSelectedInterface.add(onPageSelectedInterface);
	}

	/**
	 * if you want for example change something to keep an eye the last visible page
	 */
	public interface OnPageSelectedInterface
	{
		void onPageSelect(int pos);
	}
}
