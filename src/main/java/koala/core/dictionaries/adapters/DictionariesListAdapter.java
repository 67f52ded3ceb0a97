/*
 * Base for adapters that list dictionaries. It adds a shared row inflater, a way to swap in a
 * whole new item list, and a getView that reuses a convert view only when that view is a row this
 * class inflated. Subclasses decide how to refresh, and they may extend handleSearch, which here
 * only stores the query.
 */
package koala.core.dictionaries.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.communication.dictionary.AsyncDictionaryListDownloader;
import koala.core.data.dictionary.Dictionary;

/**
*Unified model for adapters that display lists of dictionaries.
*/
public abstract class DictionariesListAdapter extends LazyLoadingAdapter
{
    /**
     * Field initializers run after the superclass constructor, so activity is already set when
     * this runs.
     */
    private LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    public DictionariesListAdapter(AsyncDictionaryListDownloader loader,
            GeneralActivity context,
            int textViewResourceId,
            String query)
    {
        super(loader, context, textViewResourceId, query);
    }

    // for handling search change
    public void changeArrayValues(ArrayList<Dictionary> List) {
        items = List;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)  {
        // 624485 marks rows inflated here, so foreign views are not reused
        if (convertView == null || convertView == inflatedView || convertView.getId() != 624485) {
            convertView = vi.inflate(R.layout.dictionary_listview_row, null);
            convertView.setClickable(true);
            convertView.setId(624485);
            convertView.setFocusable(true);
            convertView.setBackgroundResource(R.drawable.menuitem_background);
        }
        // The row is returned with no dictionary data bound; subclasses fill it in.
        return convertView;
    }

    public LayoutInflater getLayoutInflater(){ return vi; }

    public void handleSearch(String newQuery) {
        this.query = newQuery;
    }

    public abstract void refreshList();
}
