/*
 * Lists every dictionary with its average progress, repetition total and collected stars, read
 * once from the pairs database in onCreate. The four lists are filled together for each cursor
 * row, so position i in each list belongs to the same dictionary. Tapping a row opens that
 * dictionary's word statistics, and the left button returns to the general statistics screen; both
 * actions finish this activity first.
 */
package koala.core.statistic;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.database.PairsDatabaseAdapter;

public class DictionaryStatisticsActivity extends GeneralActivity {
    /**
     * Parallel lists. dicts also supplies the name sent on item click, so it must stay aligned
     * with the adapter's rows.
     */
    private ArrayList<String>   dicts;
    private ArrayList<String>   values;
    private TextView            titleTextView;
    private RelativeLayout      titleBar;
    private ListView            dictListView;
    private ImageView           leftBtn;
    private ArrayList<Integer>  repetition;
    private ArrayList<Integer>  collected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar = (RelativeLayout) findViewById(R.id.title);
        titleBar.setVisibility(View.VISIBLE);
        titleTextView = (TextView) findViewById(R.id.title_bar_text);
        titleTextView.setText(getResources().getString(R.string.dict_stats));

        dictListView = (ListView)findViewById(R.id.listView1);
        dicts = new ArrayList<String>();
        values = new ArrayList<String>();
        repetition = new ArrayList<Integer>();
        collected = new ArrayList<Integer>(); //collected stars
        // The lists are filled before the adapter is created and are not changed afterwards.
        getDictAndProgress();
        ListViewAdapter adapter = new ListViewAdapter(this,dicts,values,repetition,collected,2);

        dictListView.setAdapter(adapter);
        dictListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getApplicationContext(),
                        WordsStatsActivity.class);
                intent.putExtra("textViewDictionaryName", dicts.get(position));
                // finish() comes before startActivity, so going back from the next screen does not
                // return to this one.
                DictionaryStatisticsActivity.this.finish();
                startActivity(intent);
            }
        });

        leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent left = new Intent(getApplicationContext(), GeneralStatisticsActivity.class);
                DictionaryStatisticsActivity.this.finish();
                startActivity(left);
            }
        });
    }

    private void getDictAndProgress() {
        PairsDatabaseAdapter pairsDb = new PairsDatabaseAdapter(this);
        pairsDb.open();
        Cursor c = pairsDb.fetchAllAverageProgressAndRepetitionSum();
        while(c.moveToNext()){
            dicts.add(c.getString(c.getColumnIndex("name")));
            // Locale.US fixes the decimal point whatever the device language, so an average of
            // 45.5 becomes "45.50%".
            String valueString = new Formatter(Locale.US).format("%.2f", c.getFloat(c.getColumnIndex("averageProgress"))).toString();
            values.add(valueString+"%");
            repetition.add(Integer.valueOf(c.getInt(c.getColumnIndex("repetitionSum"))));
            // The progressSum column is what the adapter receives as collected stars.
            collected.add(Integer.valueOf(c.getInt(c.getColumnIndex("progressSum"))));
        }
        // The cursor and the database are closed once all rows are copied. A cursor with no rows
        // leaves every list empty.
        c.close();
        pairsDb.close();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.statistics_user_activity);

    }
}
