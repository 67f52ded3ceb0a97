/*
 * Lists the logged-in user's own decks from the web. It reuses WebDictionariesListAdapter to build
 * rows and adds the session key and a source parameter to each request. isMyDecks always returns
 * true. While a download runs, the row after the items is the loading view, and decks with fewer
 * than ten words show a warning icon. Clicking a deck opens the dictionary info with source 2 and
 * clears the activity stack above it.
 */
package koala.core.dictionaries.adapters;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.communication.dictionary.AsyncDictionaryListDownloader;
import koala.core.data.dictionary.Dictionary;
import koala.core.data.exceptions.ExceptionResolver;

/**
 * Special adapter for show my decks list
 */
public class MyDictionariesListAdapter extends WebDictionariesListAdapter
{
    private static final String LOG_TAG = "MyDictionariesListAdapter";

    public MyDictionariesListAdapter(AsyncDictionaryListDownloader loader,
            GeneralActivity context)
    {
        super(loader, context, R.layout.dictionary_listview_row,
                19191, null, -1);
        this.setMyDecks(true);
    }

    @Override
    public boolean isMyDecks()
    {
      return true;
    }

    @Override
    public void addWebDictionariesParameters(){
        super.addWebDictionariesParameters();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String session = prefs.getString("sessionKey", "");

        // When there is no session key, the error is logged and reported, but the parameter is
        // still added with an empty value.
        if(session.compareTo("") == 0){
            Exception e = new Exception("No session key. User must be logged in at this point!!");
            Log.e(LOG_TAG, e.getMessage());
            ExceptionResolver.reportExceptionAndShowMsg(e, false);
        }
        // For example, a session of "abc" adds "|mobilesession:abc|source:3" to the call
        // parameters, after whatever the base class added.
        this.addCallParam("|mobilesession:" +
                session);
        this.addCallParam("|source:3");
    }

    @Override
    public int getCount(){
        if(!getWorking() || isError)
            return items.size();
        else
            return items.size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);

        // While loading, the row just past the items shows the shared loading view instead of the
        // base row.
        if(getWorking() && !isError && position == items.size())
        {
             view = inflatedView;
        }
        else if(position >= 0 && position < items.size()){
            Dictionary dict = null;
            // With more than 20 items and the create-deck row shown, positions after 4 read the
            // previous item; position 6 checks item 5.
            if(items.size() > 20 && position > 4 && isNewDeckItemAdded())
                dict = items.get(position - 1);
            else
                dict = items.get(position);

            if(dict != null){
                // The cutoff is strict: 9 words shows the warning icon and 10 hides it.
                if(dict.getWordCount() < 10)
                    view.findViewById(R.id.dict_list_row_warrning_icon).setVisibility(View.VISIBLE);
                else
                    view.findViewById(R.id.dict_list_row_warrning_icon).setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    protected Intent createOnDictionaryClickIntent(View view)
    {
      Intent toDictionaryInfoIntent = super.createOnDictionaryClickIntent( view );
      toDictionaryInfoIntent.putExtra("source", 2);
      // If the target activity is already in the task, the activities above it are finished
      // instead of a new copy being stacked.
      toDictionaryInfoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      return toDictionaryInfoIntent;
    }
}
