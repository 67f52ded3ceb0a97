/*
 * Lists the dictionaries installed in the local database. Each row shows a title, an owner marker,
 * a star marker and a radio button that makes that dictionary active. Items are loaded from
 * DictionaryDatabaseAdapter at construction, and handleSearch rebuilds them by filtering a fresh
 * database load by title. Checking a radio button clears the active flag on every listed item,
 * marks the chosen one and asks DictionaryChangerDialog to switch to it, opening
 * DictionaryChangedDialog when that call returns true. Tapping a row opens
 * InstalledDictionaryActivity for the dictionary kept in the row's tag.
 */
package koala.core.dictionaries.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.SharedPreferencesArray;
import koala.core.communication.dictionary.AsyncDictionaryListDownloader;
import koala.core.data.dictionary.Dictionary;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.dialog.DictionaryChangedDialog;
import koala.core.dictionaries.dictionary.view.DictionaryChangerDialog;
import koala.core.dictionaries.dictionary.view.InstalledDictionaryActivity;

/**
 * Adapter to help populate list of installed dictionaries.
 *
 */
public class InstalledDictionariesListAdapter extends DictionariesListAdapter
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
    /**
     * A fixed-size list view of the array stored in preferences under array_user_dicts.
     */
    List<Long> ownedDictionaries;
    private RadioGroup radioGroup;

    public InstalledDictionariesListAdapter(AsyncDictionaryListDownloader loader,
            GeneralActivity context,
            int textViewResourceId,
            String query)
    {
        super(loader, context, textViewResourceId, query);
        items = getInstalledDecksList();

        Long ids[] = SharedPreferencesArray.loadArray("array_user_dicts", activity);
        ownedDictionaries = Arrays.asList(ids);
        radioGroup = new RadioGroup(getContext());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated for every position, so no recycled view brings an old listener,
        // tag or checked state.
        View view = vi.inflate(R.layout.installed_dictionary_listview_row, null);
        Dictionary dict = items.get(position);

        if (dict != null)
        {

            TextView name = (TextView)view.findViewById(R.id.dict_list_row_name);

            view.setOnClickListener(this);
            // The tag carries the dictionary to onClick.
            view.setTag(dict);

            // Owner marker visibility is set both ways. The star marker is only ever made visible,
            // so otherwise the layout default applies.
            if (Dictionary.checkIfOwner(dict.getWebId(), activity))
                view.findViewById(R.id.dict_list_row_is_owner).setVisibility(View.VISIBLE);
            else
                view.findViewById(R.id.dict_list_row_is_owner).setVisibility(View.GONE);

            if (dict.isEduKoala())
              view.findViewById(R.id.dict_list_row_stars).setVisibility(View.VISIBLE);

            if(name != null)
                name.setText(dict.getTitle());

            RadioButton installDict = (RadioButton) view.findViewById(R.id.dict_list_row_install);

            installDict.setTag(dict);
            // setChecked runs before the listener is attached, so binding a row does not fire
            // onCheckedChanged.
            installDict.setChecked( dict.isActive() );
            installDict.setOnCheckedChangeListener(this);
        }
        return view;
    }

    @Override
    public void handleSearch(String newQuery) {
        super.handleSearch(newQuery);
        this.query = newQuery;
        // The list is cleared in place and refilled. Matching ignores case and surrounding spaces,
        // so a query of " Eng" matches the title "English Basics".
        items.clear();
        for(Dictionary d : getInstalledDecksList()){
            if(d.getTitle().toLowerCase().trim().contains(query.toLowerCase().trim())){
                items.add(d);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns current list of downloaded dictionaries.
     * @return List of installed dictionaries.
     */
    private ArrayList<Dictionary> getInstalledDecksList(){
        // Opens and closes its own database adapter on each call, and each call returns a new
        // list.
        DictionaryDatabaseAdapter dictionaryDbAdapter = new DictionaryDatabaseAdapter(activity);
        dictionaryDbAdapter.open();
        ArrayList<Dictionary> list = dictionaryDbAdapter.getInstalledDicts();
        dictionaryDbAdapter.close();
        return list;
    }

    @Override
    public void refreshList() {
        // With no query, every installed dictionary is reloaded; otherwise handleSearch reapplies
        // the filter over a fresh load.
        if(query == null){
            items = getInstalledDecksList();
            notifyDataSetChanged();
        }
        else
            handleSearch(query);
    }

    /*
     * Handles clicks on radio button in row, which activates installed dictionary
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      Dictionary dictionary = (Dictionary) buttonView.getTag();

      if(isChecked)
      {
        // make other dictionaries not active
        for(Dictionary dictionaryIterator : items ){
          dictionaryIterator.setActive(false);
        }

        // make this one active
        dictionary.setActive(true);
        // The confirmation dialog is started only when changeDict returns true.
        if ( DictionaryChangerDialog.changeDict( activity, dictionary.getLocalId(), true, null ) )
        {
          Intent intent = new Intent(getContext(), DictionaryChangedDialog.class);
          intent.putExtra(DictionaryChangedDialog.EXTRA_DICTIONARY_NAME, dictionary.getTitle());
          getContext().startActivity(intent);
        }

      }
      else
      {
          dictionary.setActive(false);
      }

      // Redraws so the other rows' radio buttons reflect their cleared active flags.
      this.notifyDataSetChanged();
    }

    /**
     * Runs InstalledDictionaryActivity.
     */
    @Override
    public void onClick(View v){
        Intent intent = new Intent(activity, InstalledDictionaryActivity.class);
        intent.putExtra("dictionary", (Dictionary)v.getTag());
        activity.startActivity(intent);
    }
}
