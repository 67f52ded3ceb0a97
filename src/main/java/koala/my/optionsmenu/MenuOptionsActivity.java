/*
 * Customises the core options menu screen by giving it this app's menu layout and an expandable
 * list adapter built with this app's group row layout.
 */
package koala.my.optionsmenu;

import koala.core.optionsmenu.MenuExpandableListAdapter;
import koala.my.ru.R;

public class MenuOptionsActivity extends koala.core.optionsmenu.MenuOptionsActivity {
	
	@Override
	public void setMenuAdapter() {
		menuAdapter = new MenuExpandableListAdapter(this, elements,
			this, R.layout.options_menu_group_row);						
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.options_menu);		
	}
}
