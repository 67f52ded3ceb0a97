/*
 * Pages dictionaries from the web on demand. When rows near the end of the list are requested,
 * prepareLazyView starts an AsyncDictionaryListDownloader for the next page and hands it the
 * shared items list and this adapter. The request string is built from the page number, the page
 * limit, any accumulated extra parameters and, when a query is set, the search keywords. While a
 * download runs and no error is set, getCount adds one row for the loading view; once nothing is
 * left, the trailing row becomes a link to CreateDictionaryInfoActivity. reinitialize resets
 * paging and error state and requests a page again.
 */
package koala.core.dictionaries.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.Utilities;
import koala.core.communication.dictionary.AsyncDictionaryListDownloader;
import koala.core.data.dictionary.Dictionary;
import koala.core.dictionaries.CreateDictionaryInfoActivity;

//adapter for loading on demand
public class LazyLoadingAdapter extends ArrayAdapter<Dictionary>
        implements ListAdapter, View.OnClickListener

{
    protected ArrayList<Dictionary> items;
    protected GeneralActivity activity;
    public boolean isLoading = true;
    /**
     * The page number to request next. It starts at 1 and advances only when a download actually
     * starts.
     */
    protected Integer pageCounter = PAGE_COUNTER_DEFAULT;
    protected Integer pageLimit = PAGE_LIMIT_DEFAULT;
    /**
     * Read and written only through the synchronized accessors. It decides whether the loading row
     * is counted and whether a new page may be requested.
     */
    private boolean stillWorking;
    boolean isSomethingLeft = true;
    public String query;
    protected boolean isError;
    /**
     * Each addCallParam call appends to this string, and the whole string follows the limit in
     * every page request.
     */
    private String additionalParams;
    private boolean isLoaderEmpty = false;
    private boolean myDecks = false;

    private static final int PAGE_LIMIT_DEFAULT = 30;
    private static final int PAGE_COUNTER_DEFAULT = 1;
    LayoutInflater inflater;
    /**
     * The shared trailing-row view: the loading layout, or the more-dictionaries row once
     * prepareLazyView finds nothing left.
     */
    public View inflatedView;
    public View emptyView;
    protected boolean ignoreLanguages;
    private AsyncDictionaryListDownloader asyncLoader;

    public LazyLoadingAdapter(AsyncDictionaryListDownloader loader, GeneralActivity context, int textViewResourceId, String query){
        super(context, textViewResourceId);
        this.activity = context;
        this.items = new ArrayList<Dictionary>();
        additionalParams = new String();
        this.query = query;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.loading_layout, null);
        emptyView = inflater.inflate(R.layout.dictionary_no_decks_query, null);
        this.asyncLoader = loader;
        ignoreLanguages = false;
    }

    public int getPageLimit() {
        return pageLimit;
    }

    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    public boolean isSomethingLeft() {
        return isSomethingLeft;
    }

    public void setSomethingLeft(boolean isSomethingLeft) {
        this.isSomethingLeft = isSomethingLeft;
    }

    public void setError(boolean isError){
        notifyDataSetChanged();
        this.isError = isError;
    }

    public synchronized boolean getWorking(){
        return stillWorking;
    }

    public synchronized void setWorking(boolean working){
        stillWorking = working;
    }

    public void setIgnoreLanguages(boolean setIg){
        ignoreLanguages = setIg;
    }

    public void addCallParam(String param){
        additionalParams += param;
    }

    /**
     * Does nothing when offline or when a download is already running. asyncLoader is replaced
     * only when a download starts, and prepareLazyView relies on that to tell whether to advance
     * the page.
     */
    public synchronized void downloadNewItems(int pageCounter){
        if(Utilities.isOnline(this.activity, false))
        {
            String sPageCounter = new Integer(pageCounter).toString();
            String sPageLimit = new Integer(this.pageLimit).toString();

            if(!getWorking())
            {
                asyncLoader = new AsyncDictionaryListDownloader(activity, items, this, this.isMyDecks());
                asyncLoader.setIgnoreLanguages(ignoreLanguages);

                if(query == null)
                {
                    // For example, page 2 with limit 30 and no extra parameters sends
                    // "|page:2|limit:30". With the query "cats", it sends
                    // "|page:2|limit:30|keywords:cats" plus a third argument "2".
                    asyncLoader.execute(AsyncDictionaryListDownloader.API_CALL,
                            "|page:" + sPageCounter + "|limit:" + sPageLimit + additionalParams );
                }
                else
                {
                    asyncLoader.execute(AsyncDictionaryListDownloader.API_CALL,
                            "|page:" + sPageCounter + "|limit:" + sPageLimit +
                            additionalParams +"|keywords:" +
                            query, "2");
                }
            }
        }
    }

    @Override
    public int getCount(){
        // The extra row is the loading view. While an error is set it is left out, even if a
        // download is still running.
        if(!getWorking() || isError)
            return items.size();
        else
            return items.size() + 1;
    }

    public View prepareLazyView(int position, View convertView, ViewGroup parent) {
        // Once nothing is left, each call inflates a new more-dictionaries row and also stores it
        // in inflatedView. The loading view is then gone until reinitialize inflates a new one.
        if(!isSomethingLeft){
            convertView = inflater.inflate(R.layout.dictionary_more_dicts_listview_row, null);
            convertView.setOnClickListener(this);
            inflatedView = convertView;
        }
        else if(position == items.size() && isSomethingLeft && getWorking() && !isError){
            convertView = inflatedView;
        }
        else {
            // load the next page when the list nears its end
            if(isSomethingLeft && !getWorking() && !isError &&
                    position > items.size() - 10){
                AsyncDictionaryListDownloader previousLoader = asyncLoader;
                downloadNewItems(pageCounter);
                // downloadNewItems creates a new loader only when it actually starts one, so
                // comparing references keeps the counter from advancing when offline or busy.
                if(asyncLoader != previousLoader)
                    pageCounter++;
            }
            // Every branch except the first returns the shared loading view, so callers that need
            // a dictionary row must build it themselves.
            convertView = inflatedView;
        }
        return convertView;
    }


    public ArrayList<Dictionary> getItemList()
  {
    return items;
  }


  /**
   * Replaces only the reference and does not redraw.
   */
  public void setItemList(ArrayList<Dictionary> items)
  {
    this.items = items;
  }

  protected void reinitialize(){
    isLoading = true;
    pageCounter = PAGE_COUNTER_DEFAULT;
    pageLimit = PAGE_LIMIT_DEFAULT;
    isSomethingLeft = true;
    isError = false;

    // A fresh loading view replaces any more-dictionaries row set by prepareLazyView.
    inflatedView = inflater.inflate(R.layout.loading_layout, null);
    downloadNewItems(pageCounter);
  }

    @Override
    public void onClick(View v){
        Intent intent = new Intent(activity.getApplicationContext(), CreateDictionaryInfoActivity.class);
        intent.putExtra("message_resid", R.string.edukoala_com);
        activity.startActivity(intent);
    }

    public boolean isLoaderEmpty(){
        return isLoaderEmpty;
    }
    public void setLoaderEmpty(boolean emp){
        isLoaderEmpty = emp;
    }

    public boolean isMyDecks() {
        return myDecks;
    }

    public void setMyDecks(boolean myDecks) {
        this.myDecks = myDecks;
    }
}
