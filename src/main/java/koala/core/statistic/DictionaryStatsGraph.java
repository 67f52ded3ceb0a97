package koala.core.statistic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.database.PairsDatabaseAdapter;

/**
 * Shows statistics for one dictionary or, when started with IS_WORD true, for one word. Start it
 * with an intent built by setProperIntent so all four extras are present.
 */
public class DictionaryStatsGraph extends GeneralActivity implements View.OnClickListener{
	public static final String NAME = "textViewDictionaryName";
	public static final String PROGRESS = "progress";
	public static final String REPETITION = "repetition";
	public static final String IS_WORD = "isWord";
	private Context context;
	private boolean isWordShowing;
	private TextView titleView, dictOrWordView, dictPercentView, dictCountView, collectedStarsOutOfView;
	private ImageView rightBtn, leftBtn;
	private TableRow collectedStarsRow;
	private TextView collectedStarsView;
	private ImageView collectedStarsIcon;
	private String nameString;	// Original name of the dictionary
	private String progress;
	private int repetition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Retrieving the value from its intent
		this.context = this;
		Intent intent = getIntent();
		// Must run before any view is filled, since the fields it sets are read below.
		handleIntent(intent);
		rightBtn=(ImageView)findViewById(R.id.right_btn);
		leftBtn=(ImageView)findViewById(R.id.left_btn);
 		// The left button is wired in both modes, the right one only in dictionary mode, where it
 		// is visible.
 		leftBtn.setOnClickListener(this);
		dictOrWordView = (TextView)findViewById(R.id.dictOrWord);
		titleView=(TextView)findViewById(R.id.title_bar_text);
		titleView.setText(this.nameString);
		dictPercentView = (TextView)findViewById(R.id.dict_percent);
		dictCountView = (TextView)findViewById(R.id.dict_count);
		// GeneralStats.setPluralOrSingular gives the singular form only for exactly 1, so 0
		// repetitions reads as plural.
		dictCountView.setText(repetition +" " + GeneralStats.setPluralOrSingular(context, repetition, GeneralStats.TIME_STRING ));
		if(isWordShowing){
			dictOrWordView.setText(getResources().getString(R.string.word_knowledge));
			// In word mode progress is one word's score out of 100, e.g. "42/100".
			dictPercentView.setText(progress+"/100");
			ImageView starImage = (ImageView)findViewById(R.id.receivedStar);
			starImage.setVisibility(View.VISIBLE);
			// Throws NumberFormatException if progress is missing or not numeric. A score of zero
			// still gets the yellow star; only negative scores get red.
			if(Float.parseFloat(progress)>=0)
				starImage.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
			else
				starImage.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
			rightBtn.setVisibility(View.GONE);
		}else{
			dictOrWordView.setText(getResources().getString(R.string.dict));
			dictPercentView.setText(this.progress);
			collectedStarsRow = (TableRow)findViewById(R.id.collected_stars_row);
			collectedStarsRow.setVisibility(View.VISIBLE);
			// Sum of the progress of all words in this dictionary; it can be negative, which
			// selects the red star below.
			int receivedStarsValue =getCollectedStarsCount();
			collectedStarsView =(TextView)findViewById(R.id.collected_starss_value);
			collectedStarsView.setText(receivedStarsValue + "");
			collectedStarsIcon = (ImageView)findViewById(R.id.collectedStar);
			if(receivedStarsValue>=0){
				collectedStarsIcon.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
			}else{
				collectedStarsIcon.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
			}
			collectedStarsOutOfView = (TextView)findViewById(R.id.collected_statrs_out_of);
			// Maximum reachable stars: 100 per word, e.g. 12 words give 1200.
			collectedStarsOutOfView.setText(getPossibleStarsCount() + "" );
			rightBtn.setOnClickListener(this);
		}
	}
	
	/**
	 * Counts how much stars user collected
	 * @return sum of the progress of all words in this dictionary
	 */
	private int getCollectedStarsCount(){
		// Opens a fresh adapter and closes it on return, so no connection outlives the call.
		PairsDatabaseAdapter dbAdapter= new PairsDatabaseAdapter(this.context);
		dbAdapter.open();
		int collectedStarsCount = dbAdapter.fetchProgressSum(this.nameString);
		dbAdapter.close();
		return collectedStarsCount;	
	}
	
	/**
	 * Returns how much stars could be received for all words in this dictionary
	 * @return count of words multiplied by 100
	 */
	private int getPossibleStarsCount(){
		PairsDatabaseAdapter dbAdapter= new PairsDatabaseAdapter(this.context);
		dbAdapter.open();
		// The count is multiplied as an int, so each word adds exactly 100 to the maximum.
		int possibleStarsCount = dbAdapter.fetchWordsCount(this.nameString) * 100;
		dbAdapter.close();
		return possibleStarsCount;	
	}
	
	/**
	 * Adds some fields to intent in proper form for instantiating this activity
	 * @param intent - intent which we'll add fields to
	 * @param dictionaryName - name of the deck
	 * @param progress - progress of the user in this deck (how much stars he collected for example)
	 * @param repetitionTimes - how many times the user reviewed words from this deck
	 * @param isWord - if it's a dictionary graph returns false, otherwise true (word graph)
	 * @return intent - modified intent with added fields
	 */
	public static Intent setProperIntent(Intent intent, String dictionaryName, String progress, int repetitionTimes, boolean isWord){
		intent.putExtra(NAME, dictionaryName);
		intent.putExtra(PROGRESS, progress);
		intent.putExtra(REPETITION, repetitionTimes);
		intent.putExtra(IS_WORD, isWord);
		return intent;
	}
	
	/**
	 * Fetch needed fields from intent
	 * @param intent - intent this activity was started with
	 */
	private void handleIntent(Intent intent){
		// A missing name or progress leaves these null; a missing flag means dictionary mode and a
		// missing count means 0.
		this.nameString = intent.getStringExtra(DictionaryStatsGraph.NAME);
		this.isWordShowing = intent.getBooleanExtra(DictionaryStatsGraph.IS_WORD, false);
		this.progress = intent.getStringExtra(DictionaryStatsGraph.PROGRESS);
		this.repetition = intent.getIntExtra(DictionaryStatsGraph.REPETITION, 0);
	}
	

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.statistics_user_single_activity);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()== R.id.left_btn){
			final Intent intent;
			if(isWordShowing)
				intent = new Intent(getApplicationContext(), WordsStatsActivity.class);
			else
				intent = new Intent(getApplicationContext(), DictionaryStats.class);
			// Finishing before starting keeps only one statistics screen on the back stack.
			finish();
			startActivity(intent);
		}else if(v.getId()== R.id.right_btn){
			final Intent intent =new Intent(getApplicationContext(), WordsStatsActivity.class);
			// Passes the dictionary name on so the word list shows this dictionary's words.
			intent.putExtra(NAME, this.nameString);
			finish();
			startActivity(intent);
		}
	}
	
	
}
