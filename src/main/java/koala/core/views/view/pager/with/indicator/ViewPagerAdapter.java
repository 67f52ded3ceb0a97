/*
 * Keeps an ordered list of Page objects, each holding a title and a view, and serves them to a
 * ViewPager; every add or remove calls notifyDataSetChanged so the pager asks again for count and
 * positions. instantiateItem attaches a page's view to the pager and returns the Page itself as
 * the key object, which isViewFromObject and getItemPosition then match. destroyItem does nothing,
 * so views stay attached until remove detaches them. getTitle feeds page titles to
 * ViewPagerIndicator.
 */
package koala.core.views.view.pager.with.indicator;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter implements ViewPagerIndicator.PageInfoProvider
{

	/**
	 * List order is page order in the pager; the capacity of 5 only presizes the list.
	 */
	ArrayList<Page> views = new ArrayList<>(5);

	@Override
	public int getCount()
	{
		return views.size();
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Returning the current index lets a page keep its slot after a data-set change; a Page no
		// longer in the list gives POSITION_NONE, so the pager drops it.
		int index = views.indexOf(object);
		return (index < 0) ? POSITION_NONE : index;
	}

	/**
	 * Linear scan by view identity; returns POSITION_NONE when no page holds the view.
	 */
	public int getViewPosition(View view)
	{
		for (Page page : views)
		{
			if (page.getView() == view)
			{
				return views.indexOf(page);
			}
		}

		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object o)
	{
		return view == ((Page) o).getView();
	}


	public void add(String title, View view)
	{
		views.add(new Page(title, view));
		notifyDataSetChanged();
	}

	public void add(String title, View view, int pos)
	{
		views.add(pos, new Page(title, view));
		notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		if (position > views.size())
		{
			return null;
		}


		// The child check stops the same view being added twice, since destroyItem never removes
		// views from the container.
		if (((ViewPager) container).indexOfChild(views.get(position).getView()) < 0)
		{
			((ViewPager) container).addView(views.get(position).getView());
		}

		// The Page, not its view, is the key object later passed to isViewFromObject and
		// getItemPosition.
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
	}

	@Override
	public String getTitle(int pos)
	{
		return views.get(pos).getTitle();
	}

	public void remove(int indexToRemove)
	{
		// Views stay attached after destroyItem, so removal detaches the view from its pager here.
		// A page never added to a ViewPager has no parent and needs no detaching.
		View toRemove = views.remove(indexToRemove).getView();
		ViewPager vp = ((ViewPager) toRemove.getParent());
		if (vp != null)
		{
			vp.removeView(toRemove);
		}
		notifyDataSetChanged();
	}



}
