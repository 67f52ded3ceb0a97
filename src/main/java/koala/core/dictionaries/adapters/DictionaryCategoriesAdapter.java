/*
 * Shows dictionary categories, one row per category with its name and its dictionary count in
 * parentheses, plus a separate view that starts invisible. getCount covers only the categories, so
 * that extra view is returned only when a position at or beyond the list size is requested.
 * reinitialize empties the list passed to the constructor, which the adapter shares with its
 * caller and with the ArrayAdapter base.
 */
package koala.core.dictionaries.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import koala.core.R;
import koala.core.data.dictionary.DictionaryCategory;

public class DictionaryCategoriesAdapter extends ArrayAdapter<DictionaryCategory>
{
    private ArrayList<DictionaryCategory> items;
    private LayoutInflater inflater;
    private View noMoreDictView;

    public DictionaryCategoriesAdapter(Context context, ArrayList<DictionaryCategory> objects)
    {
        super(context, R.layout.dictionary_category_listview_row, objects);
        // This is the same list handed to the ArrayAdapter base, so clearing it in reinitialize
        // also empties the caller's list.
        this.items = objects;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.noMoreDictView = inflater.inflate(R.layout.dictionary_create_deck_listview_row, null);
        this.noMoreDictView.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v;
        // A new row is inflated on every call and convertView is ignored, so no recycled row
        // carries stale text.
        if (position < this.items.size())
        {
          v = this.inflater.inflate(R.layout.dictionary_category_listview_row, null);

            if (items.get(position) != null)
            {
                DictionaryCategory cat = this.items.get(position);
                TextView name = (TextView) v.findViewById(R.id.dictcatslist_row_name);
                TextView count = (TextView) v.findViewById(R.id.dictcatslist_row_count);

                name.setText(cat.getName());
                // For example, a category with 12 dictionaries shows "(12)".
                count.setText("(" + cat.getDictCount() + ")");
            }
        }
        else
        {
          v = this.noMoreDictView;
        }

        return v;
    }

    public View getNoMoreDictsView(){
        return noMoreDictView;
    }

    public void reinitialize(){
        this.items.clear();
        this.notifyDataSetChanged();
    }

}
