/*
 * Shows a user's decks below two header views passed in as followView and rateView. Deck rows come
 * from WebDictionariesListAdapter, shifted down by two positions. An owner-name text view in large
 * grey text stands by for position 2 when nothing is loaded. setDifficulty builds the line under
 * each deck from its difficulty and, when language display is on, the language pair as ISO codes.
 */
package koala.core.dictionaries.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.communication.dictionary.AsyncDictionaryListDownloader;
import koala.core.data.dictionary.Dictionary;
import koala.core.dictionaries.languages.XMLparser;

public class UsersDictionariesListAdapter extends WebDictionariesListAdapter
{
    private View followView;
    private View rateView;
    private TextView eTV;
    private boolean showLangs = false;

    public UsersDictionariesListAdapter(AsyncDictionaryListDownloader loader,
            GeneralActivity context,
            int textViewResourceId,
            long category,
            String query,
            int sort,
            int orderDirection,
            String language,
            boolean ignoreLanguages,
            String ownerName,
            View followView, View rateView)
    {
        super(loader, context, textViewResourceId,
                category, query, sort, orderDirection, ignoreLanguages);
        this.followView = followView;
        this.rateView = rateView;
        // The owner's name in a plain TextView at size 30 in grey.
        eTV = new TextView(context);
        eTV.setText(ownerName);
        eTV.setTextSize(30);
        eTV.setTextColor(Color.GRAY);

    }

    public UsersDictionariesListAdapter(AsyncDictionaryListDownloader loader,
            GeneralActivity context,
            int textViewResourceId,
            long category,
            String query,
            int sort,
            int orderDirection,
            String language,
            boolean ignoreLanguages,
            boolean showLang,
            String ownerName,
            View followView, View rateView)
    {
        this(loader, context, textViewResourceId,
                category, query, sort, orderDirection, language,
                ignoreLanguages, ownerName, followView, rateView);
        // Set only after the delegated constructor returns.
        this.showLangs = showLang;
    }

    @Override
    protected void setDifficulty(Dictionary finalDict, View convertView)
    {
        TextView diffTv = (TextView) convertView.findViewById(R.id.diff_tv);
        StringBuilder b = new StringBuilder();
        // For difficulty 3 this adds the difficulty label, then ": 3/5,", and language codes
        // joined by "-" follow when showLangs is set. When neither applies, the text becomes empty
        // and visibility is left as it was.
        if(finalDict.getDifficulty() > 0)
        {
            diffTv.setVisibility(View.VISIBLE);
            b.append(getContext().getString(R.string.difficulty) + ": ");
            b.append(finalDict.getDifficulty() + "/" + "5");
            b.append(',');
            diffTv.setVisibility(View.VISIBLE);
        }
        if(this.showLangs)
        {
          XMLparser p = new XMLparser(getContext());
          b.append(p.getIsoFromId(finalDict.getLeftLangId()));
          b.append('-');
          b.append(p.getIsoFromId(finalDict.getRightLangId()));
          diffTv.setVisibility(View.VISIBLE);
        }
        diffTv.setText(b.toString());
    }

    @Override
    public int getCount(){
        // When idle with nothing loaded, only the two headers are counted; otherwise the base
        // count plus two.
        if(!getWorking() && items.size() == 0)
          return 2;
        else
          return super.getCount() + 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        if(position == 0)
          return followView;
        else if(position == 1)
          return rateView;
        else if(position == 2 &&
                getWorking() == false && items.size() == 0)
          return eTV.getRootView();

        // Subtracting two lets the base adapter see positions counted from its first item; list
        // position 5 binds base position 3.
        return super.getView(position - 2, convertView, parent);
    }
}
