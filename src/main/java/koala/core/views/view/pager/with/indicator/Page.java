package koala.core.views.view.pager.with.indicator;

import android.view.View;

/**
 * A page of the ViewPagerAdapter: the view shown and the title the indicator shows for it.
 */
public class Page
{
	private String title;
	private View view;

	/**
	 * The constructor is package-private, so pages are built only within this package.
	 */
	Page(String title, View view)
	{
		this.title = title;
		this.view = view;
	}

	String getTitle()
	{
		return title;
	}

	View getView()
	{
		return view;
	}
}
