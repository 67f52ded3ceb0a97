/*
 * Builds a two-column list of user statistics: setData fills parallel label and value lists from
 * TimeTracker and UserStatsManager, and onCreate passes both lists to a ListViewAdapter bound to
 * listView1. Each count is followed by a unit word chosen by setPluralOrSingular, which is public
 * and static so other screens can call it too. The right button, made visible here, replaces this
 * screen with DictionaryStatisticsActivity.
 */
package koala.core.statistic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import koala.core.GeneralActivity;
import koala.core.R;

public class GeneralStatisticsActivity extends GeneralActivity {
	/**
	 * Row labels; entry i is shown next to values entry i, so every row has to add to both lists,
	 * in the same order.
	 */
	ArrayList<String> keys;
	ArrayList<String> values;
	
	/**
	 * Codes telling setPluralOrSingular which noun to return; any other value makes it return an
	 * empty string.
	 */
	public static final int TIME_STRING = 1;
	public static final int DICT_STRING = 2;
	public static final int WORD_STRING = 3;
	
	ImageView rightBtn;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		ListView list = (ListView)this.findViewById(R.id.listView1);
		
		keys = new ArrayList<String>();
		values = new ArrayList<String>();
		
		// Must run before the adapter is built, because the adapter is given these same two lists
		// to display.
		setData();
		
		ListViewAdapter adapter = new ListViewAdapter(this, keys , values, 0);
		
		list.setAdapter(adapter);
		
		rightBtn = (ImageView)findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		
		rightBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(GeneralStatisticsActivity.this, DictionaryStatisticsActivity.class);
				// Finishing before starting the next screen means Back from the dictionary
				// statistics does not come back here.
				GeneralStatisticsActivity.this.finish();
				GeneralStatisticsActivity.this.startActivity(intent);				
			}
		});
    }
	
	private void setData(){
		keys.add(getResources().getString(R.string.time_spent_in_app));
		// Time in the app is turned into text by TimeTracker, so this row gets no unit word.
		values.add(TimeTracker.convertTimeToReadableFormat(TimeTracker.getTimeSummary(this, "statsAppTimeTrack")));
		
		keys.add(getResources().getString(R.string.we_examined_you));		
		long data = UserStatsManager.getStatistic(this, "statsPracticeCount");
		values.add(data + " " + setPluralOrSingular(this, data, TIME_STRING));
		
		keys.add(getResources().getString(R.string.average_day));    
		Float daily = UserStatsManager.getAverageStatistic(this, "statsPracticeCount");
		// Locale.US forces a dot as decimal separator and %.2f rounds to two places; the unit word
		// comes from the truncated value, so 1.75 shows the singular form and 0.50 the plural.
		values.add(new Formatter(Locale.US).format("%.2f", daily).toString() + " " + setPluralOrSingular(this, daily.longValue(), TIME_STRING));
		
		keys.add(getResources().getString(R.string.including_phone_unlocking));   
		data = UserStatsManager.getStatistic(this, "statsUnlockCount");
		values.add(data + " " + setPluralOrSingular(this, data, TIME_STRING));
		
		
		// The average_day label is used again, so this row reads as the daily average of the
		// unlock count in the row above.
		keys.add(getResources().getString(R.string.average_day));   
		daily = UserStatsManager.getAverageStatistic(this, "statsUnlockCount");
		values.add(new Formatter(Locale.US).format("%.2f", daily).toString() + " " + setPluralOrSingular(this, daily.longValue(), TIME_STRING));
		
		keys.add(getResources().getString(R.string.you_gave_up));   
		data = UserStatsManager.getStatistic(this, "statsGaveUpCount");
		values.add(data + " " + setPluralOrSingular(this, data, TIME_STRING));
		
		keys.add(getResources().getString(R.string.dict_installed)+ ":");  
		long decksCount = UserStatsManager.getInstalledDecksCount(this);
		values.add(decksCount + " " + setPluralOrSingular(this, decksCount, DICT_STRING));
		
		
		keys.add(getResources().getString(R.string.in_100_you_know));  
		long words = UserStatsManager.get100WordsCount(this);
		values.add(words + " " + setPluralOrSingular(this, words, WORD_STRING));
		
		
	}
	
	/**
	 * Creates correct String for the word
	 * @param context
	 * @param amount - count the word is shown with
	 * @param string - one of the strings TIME_STRING, DICT_STRING, WORD_STRING
	 * @return singular form for exactly one, plural form otherwise, empty for an unknown string
	 */
	public static String setPluralOrSingular(Context context, long amount, int string){
		// Only an amount of exactly one takes the singular; 0, negative numbers and anything above
		// one go to the plural branch, e.g. amount 0 with DICT_STRING returns deck_plural.
		if(amount==1){
			switch (string) {
			case TIME_STRING:
				return context.getResources().getString(R.string.time_singular);
			case DICT_STRING:
				return context.getResources().getString(R.string.deck_singular);
			case WORD_STRING:
				return context.getResources().getString(R.string.word_singular);
			// An unknown code yields an empty string, so the value shows the number followed only
			// by a space.
			default:
				return "";
			}
		}else{		// zero or more than 1
			switch (string) {
			case TIME_STRING:
				return context.getResources().getString(R.string.time_plural);
			case DICT_STRING:
				return context.getResources().getString(R.string.deck_plural);
			case WORD_STRING:
				return context.getResources().getString(R.string.word_plural);
			default:
				return "";
			}
		}
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.statistics_user_activity);
	}
	
}
