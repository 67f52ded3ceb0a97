/*
 * Stacks, from top to bottom, an inflated navigation bar with arrows and one dot per page, the
 * title indicator, a one-pixel separator and the ViewPager. add sends pages to the adapter, adds a
 * dot and calls init on the indicator with the new count. setActivePage and the arrows move the
 * pager, and the pager's change events reach the indicator. The indicator's page-selected callback
 * then recolours the dots and toggles the arrows. The constructor's order matters: the pager and
 * adapter must exist before setIndicator uses them, and the bar must be inflated before the dots
 * and arrows are looked up in it.
 */
package koala.core.views.view.pager.with.indicator;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import koala.core.R;
import koala.core.views.BitmapUtilities;

public class ViewPagerWithIndicator extends LinearLayout
{
	private ViewPagerAdapter viewPagerAdapter;
	private ViewPager viewPager;
	private ViewPagerIndicator viewPagerIndicator;
	private LinearLayout linearLayoutLine;
	//this is the size of the line that splits the view pager and view pager indicator
	public final int HEIGHT_SEPARATOR = 1;
	//this is color of separator
	public final int SEPARATOR_COLOR = 0xFFE0E0E0;
	//this is the color of background for view pager indicator
	public final int BACKGROUND_INDICATOR_COLOR = 0xFFE3E3E3;

	private Context context;
	private LinearLayout dotsLayout;
	/**
	 * One dot per page, kept equal in number to the adapter's pages; the green dot marks the
	 * active page.
	 */
	private ArrayList<ImageView> dots;
	private View navigation;


	public ViewPagerWithIndicator(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		this.context = context;
		this.setOrientation(VERTICAL);


		LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this layout as root attaches the bar as its first children and returns
		// the layout itself, so navigation.findViewById searches the whole widget.
		navigation = inflater.inflate(R.layout.navigation_bar_for_view_pager, this);


		viewPagerAdapter = new ViewPagerAdapter();
		viewPager = new ViewPager(context);
		viewPagerIndicator = new ViewPagerIndicator(context);
		linearLayoutLine = new LinearLayout(context);
		// setAdapter goes through getViewPager, so the pager must be created first.
		setAdapter(viewPagerAdapter);

		dotsLayout = (LinearLayout) navigation.findViewById(R.id.dotLayout);
		dots = new ArrayList<>();
		// addArrows also registers the first page-selected listener, which keeps the dots and
		// arrows in step with the pager.
		addArrows();

		//this looks like a line
		linearLayoutLine.setBackgroundColor(SEPARATOR_COLOR);
		//this is vertical gradient from one light gray to a dark gray
		GradientDrawable gradient =
			new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{BACKGROUND_INDICATOR_COLOR, 0xFFCBCBCB});
		viewPagerIndicator.setBackgroundDrawable(gradient);
		viewPagerIndicator.setId(666);
		linearLayoutLine.setId(333);
		viewPager.setId(999);
		// LayoutParams sizes are in pixels, so the separator is HEIGHT_SEPARATOR pixels tall.
		linearLayoutLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, HEIGHT_SEPARATOR));
		viewPager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewPagerIndicator.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT));
		addView(viewPagerIndicator);
		addView(linearLayoutLine);
		addView(viewPager);
		// Makes the indicator the pager's change listener and calls init with the adapter's count,
		// which is zero at this point.
		setIndicator(viewPagerIndicator);
	}

	public void showNavigationBar()
	{
		navigation.findViewById(R.id.mainLayout).setVisibility(VISIBLE);
	}


	public void add(String title, View view)
	{
		// The indicator keeps its current position but gets the new count, so a new next title can
		// appear.
		addDot();
		viewPagerAdapter.add(title, view);
		viewPagerIndicator.init(viewPagerIndicator.getCurrentPosition(),
			viewPagerAdapter.getCount(), viewPagerAdapter);
	}

	public void add(String title, View view, int pos)
	{
		addDot();
		viewPagerAdapter.add(title, view, pos);
		viewPagerIndicator.init(viewPagerIndicator.getCurrentPosition(),
			viewPagerAdapter.getCount(), viewPagerAdapter);
	}

	private void addDot()
	{
		ImageView imageView = new ImageView(context);
		dots.add(imageView);
		// The navigation bar is shown once a second page exists; a single page has nothing to
		// navigate to.
		if (dots.size() > 1)
		{
			showNavigationBar();
		}
		dotsLayout.addView(imageView);
		imageView.setImageResource(R.drawable.gray_dot);
		imageView.setPadding(2, 0, 2, 0);
	}

	public int getCurrentPosition()
	{
		return viewPagerIndicator.getCurrentPosition();
	}

	/**
	 * This is to set the view to be visible
	 *
	 * @param position this is the position from left-to-right
	 */
	public void setActivePage(int position)
	{
		// A position one past the end is clamped to the last page, and any other out-of-range
		// value becomes 0. Example with three pages: 3 becomes 2, while -1 and 5 both become 0.
		if (position >= viewPagerAdapter.getCount() || position < 0)
		{
			if (position == viewPagerAdapter.getCount())
			{
				position = viewPagerAdapter.getCount() - 1;
			}
			else
			{
				position = 0;
			}
			Log.e("ViewPagerWithIndicator", "RESOLVED: page position out of bounds");
		}

		// Titles and position are set on the indicator directly, then the pager moves; the dot
		// chosen for green is the indicator's position.
		viewPagerIndicator.init(position, viewPagerAdapter.getCount(), viewPagerAdapter);
		getViewPager().setCurrentItem(position);
		dots.get(getCurrentPosition()).setImageResource(R.drawable.green_dot);
	}

	/**
	 * This is to remove a screen
	 *
	 * @param indexToRemove this is the position from left-to-right
	 */
	public void remove(int indexToRemove)
	{
		viewPagerAdapter.remove(indexToRemove);
		// Removing the last dot keeps the dot count equal to the page count.
		dotsLayout.removeView(dots.remove(dots.size() - 1));
		// After a removal the indicator restarts its titles from page 0.
		viewPagerIndicator.init(0, viewPagerAdapter.getCount(), viewPagerAdapter);
	}

	/**
	 * if you don't want lower panel you can set visibility
	 *
	 * @param visibility like View.GONE or View.VISIBLE
	 */
	public void setVisibilityIndicator(int visibility)
	{
		// Hiding the indicator also detaches it as the pager's listener, and this is refused while
		// there is more than one page.
		if (visibility == View.GONE)
		{
			//if we don't have indicator there is no reason to have change listener
			getViewPager().setOnPageChangeListener(null);
			if (getAdapter().getCount() > 1)
			{
				throw new RuntimeException("I set Indicator to gone so you shouldn't have more pages!");
			}

		}
		viewPagerIndicator.setVisibility(visibility);
		linearLayoutLine.setVisibility(visibility);
	}

	public void setAdapter(ViewPagerAdapter vpa)
	{
		viewPagerAdapter = vpa;
		getViewPager().setAdapter(vpa);
	}

	public void setIndicator(ViewPagerIndicator indicator)
	{
		viewPagerIndicator = indicator;
		// ViewPager's setOnPageChangeListener holds one listener, so this replaces any earlier
		// one.
		getViewPager().setOnPageChangeListener(indicator);
		indicator.init(0, viewPagerAdapter.getCount(), viewPagerAdapter);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l)
	{
		//otherwise you may not receive some callbacks
		if (l != viewPagerIndicator)
		{
			throw new IllegalArgumentException("You are shure? it's set on page indicator");
		}

		getViewPager().setOnPageChangeListener(l);
	}

	public ViewPagerAdapter getAdapter()
	{
		return viewPagerAdapter;
	}

	public ViewPager getViewPager()
	{
		return viewPager;
	}

	/**
	 * There you can set some interface and when page is selected you will receive position of the active page
	 */
	public void setOnPageSelectedInterface(ViewPagerIndicator.OnPageSelectedInterface onPageSelectedInterface)
	{
		viewPagerIndicator.setOnPageSelectedInterface(onPageSelectedInterface);
	}


	private void addArrows()
	{
		// The arrows come from the inflated bar, which is a child of this layout.
		final ImageView rightArrow = (ImageView) findViewById(R.id.arrow_right);
		rightArrow.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setActivePage(getCurrentPosition() + 1);
			}
		});
		final ImageView leftArrow = (ImageView) findViewById(R.id.arrow_left);
		// The left arrow starts hidden because the first page shown is index 0.
		leftArrow.setVisibility(View.INVISIBLE);
		leftArrow.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setActivePage(getCurrentPosition() - 1);
			}
		});
		// The left arrow uses the green_arrows drawable rotated by 180 degrees.
		leftArrow.setImageBitmap(BitmapUtilities.rotate(BitmapFactory.decodeResource(getResources(), R.drawable.green_arrows), 180f));
		setOnPageSelectedInterface(new ViewPagerIndicator.OnPageSelectedInterface()
		{
			@Override
			public void onPageSelect(final int pageIndex)
			{
				// Every dot turns grey, then the selected one turns green, and each arrow is
				// hidden at its end. For example, selecting page 2 of 3 shows the left arrow and
				// hides the right one.
				for (ImageView d : dots)
				{
					d.setImageResource(R.drawable.gray_dot);
				}
				dots.get(pageIndex).setImageResource(R.drawable.green_dot);
				leftArrow.setVisibility(pageIndex == 0 ? View.INVISIBLE : View.VISIBLE);
				rightArrow.setVisibility(pageIndex == getAdapter().getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
			}
		});

	}
}
