/*
 * Lists every dictionary with its average progress as a percentage, read once from the pairs
 * database in onCreate. Names, progress texts and repetition sums are collected into three
 * parallel lists, one entry per cursor row. Tapping a row opens DictionaryStatsGraph in dictionary
 * mode with that row's values. The left button opens GeneralStatsChart, and both actions finish
 * this activity first.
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

public class DictionaryStats extends GeneralActivity {
    private ArrayList<String>   dicts;
    private ArrayList<String> values;
    private TextView titleTextView;
    private RelativeLayout titleBar;
    private ListView dictListView;
    private ImageView leftBtn;
    /**
     * Not handed to the adapter; it is read only on item click, to pass the repetition sum on.
     */
    private ArrayList<Integer> repetition;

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
        getDictAndProgress();
        // Only names and progress texts go to the adapter, along with a trailing 0 passed
        // unchanged.
        ListViewAdapter adapter = new ListViewAdapter(this,
                dicts,
                values,
                0);
        dictListView.setAdapter(adapter);
        dictListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                Intent intent = new Intent(getApplicationContext(),
                        DictionaryStatsGraph.class);
                // position picks the same dictionary from all three lists. The progress text keeps
                // its "%" suffix, and isWord is false.
                intent = DictionaryStatsGraph.setProperIntent(intent, dicts.get(position), values.get(position), repetition.get(position), false);
                DictionaryStats.this.finish();
                startActivity(intent);
            }
        });
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent left = new Intent(getApplicationContext(), GeneralStatsChart.class);
                DictionaryStats.this.finish();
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
            // Locale.US fixes the decimal point, so an average of 12.3456 gives "12.35%" on any
            // device language.
            String valueString = new Formatter(Locale.US).format("%.2f", c.getFloat(c.getColumnIndex("averageProgress"))).toString();
            values.add(valueString+"%");
            repetition.add(Integer.valueOf(c.getInt(c.getColumnIndex("repetitionSum"))));
        }
        // Closed once all rows are copied. With no rows the lists stay empty and the list view
        // shows nothing.
        c.close();
        pairsDb.close();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.statistics_user_activity);

    }
}
