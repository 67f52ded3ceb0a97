/*
 * Base activity for dictionary list screens: it supplies the dictionary_list_activity layout,
 * looks up the pager in onCreate for subclasses to fill, and offers setList to wrap an adapter in
 * a styled ListView page.
 */
package koala.core.dictionaries.lists;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.dictionaries.adapters.DictionariesListAdapter;
import koala.core.views.view.pager.with.indicator.ViewPagerWithIndicator;

public abstract class AbstractDictionariesListActivity  extends GeneralActivity {
	
	protected ViewPagerWithIndicator viewPagerWithIndicator;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewPagerWithIndicator = (ViewPagerWithIndicator) findViewById(R.id.view_pager);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.dictionary_list_activity);
	}
	
	/**
	 * Builds a new ListView on the adapter with no dividers, a white cache colour hint and
	 * focusable items so widgets inside rows can take focus.
	 */
	protected ListView setList(DictionariesListAdapter adapter, Context context) {
		ListView listView = new ListView(context);
		listView.setItemsCanFocus(true);
		listView.setCacheColorHint(Color.WHITE);
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
		return listView;
	}
	
	

}
