/*
 * Lists the dictionaries the current user has made, on one page of the inherited pager. The
 * adapter starts with no data and with both extra "add" rows turned off. It is wrapped with an
 * empty-state message so an empty list explains itself, and it is added as the only page, which is
 * then made active.
 */
package koala.core.dictionaries.lists;

import android.os.Bundle;

import koala.core.R;
import koala.core.dictionaries.adapters.MyDictionariesListAdapter;
import koala.core.views.EmptyView;
import koala.core.views.ListViewWithEmpty;

public class MyDictionariesListActivity extends AbstractDictionariesListActivity
{
	private ListViewWithEmpty myDictionariesListViewWithEmpty;

	private MyDictionariesListAdapter myDictionariesListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getHeader().showElement(this, 264);

		myDictionariesListAdapter = new MyDictionariesListAdapter(null, this);
		// Both extra rows are switched off, so an empty list shows the message rather than those
		// rows.
		myDictionariesListAdapter.setAddMoreDecksItem(false);
		myDictionariesListAdapter.setAddNewDeckItem(false);

		EmptyView emptyViewMessage = new EmptyView(this);
		emptyViewMessage.getTextViewFirst().setText(
				getString(R.string.you_haven_t_created_any_dictionaries_));

		myDictionariesListViewWithEmpty = new ListViewWithEmpty(this,
				setList(myDictionariesListAdapter, this), emptyViewMessage);

		viewPagerWithIndicator.add(
				getString(R.string.my_decks),
				myDictionariesListViewWithEmpty);
		// Index 0 is the single page added above.
		viewPagerWithIndicator.setActivePage(0);
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.dictionary_list_activity);
	}

}
