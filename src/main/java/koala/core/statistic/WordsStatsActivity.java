/*
 * Shows a per-word statistics list for one dictionary. It takes the dictionary name from the
 * intent extra or, failing that, from the active dictionary id in preferences. It then loads every
 * word row of that dictionary into five parallel lists and hands them to a ListViewAdapter. The
 * title bar's left button refreshes the words buffer and replaces this screen with
 * DictionaryStatisticsActivity. Back refreshes the buffer asynchronously and only then leaves,
 * returning RESULT_WORDS_CHANGED when the adapter reports that word availability changed.
 */
package koala.core.statistic;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.buffor.WordsBuffer;
import koala.core.communication.AfterAsync;
import koala.core.data.exceptions.NoDictionaryFoundException;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;

public class WordsStatsActivity extends GeneralActivity{
	ListViewAdapter adapter;
	private Intent intent;
	private String dictName;
	private ListView wordsListView;
	/**
	 * Parallel lists filled by setWords: index i in each list describes the same cursor row, so
	 * they must always grow together.
	 */
	public ArrayList<String> words;
	public ArrayList<String> values;
	public ArrayList<Integer> repetition, wordsId, isAvailable;
	private RelativeLayout titleBar;
	private TextView titleTextView;
	private ImageView leftbtn;
	private Cursor wordsCursor;
	private Long dictId;

	public static final String DICTIONARY_NAME = "textViewDictionaryName";
	public static final String IS_FROM_TRAINING = "isFromTraining";
	/**
	 * Result code set in onBackPressed so the calling activity can tell that word availability was
	 * edited here.
	 */
	public static final int RESULT_WORDS_CHANGED = 941930174;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		intent = getIntent();

		// Fallback used only when no name extra is passed; if the preference is unset, id 1 is
		// used.
		final Long activeDictId = customSharedPreference.getLong("activedict", 1L);
		titleBar = (RelativeLayout) findViewById(R.id.title);
		titleBar.setVisibility(View.VISIBLE);
		titleTextView = (TextView) findViewById(R.id.title_bar_text);
		dictName = intent.getStringExtra(DICTIONARY_NAME);

		if(dictName != null)
		{
			titleTextView.setText(dictName);
		}
		else
		{
			// dictName must be set here because setWords looks the dictionary up by name, not by
			// id.
			dictName = getDictName(activeDictId);
			titleTextView.setText(getDictName(activeDictId));
		}
		
		wordsListView = (ListView) findViewById(R.id.listView1);
		words = new ArrayList<String>();
		values = new ArrayList<String>();
		repetition = new ArrayList<Integer>();
		wordsId = new ArrayList<Integer>();
		isAvailable = new ArrayList<Integer>();

		// Fills the lists before the adapter is built over them.
		setWords();
		adapter = new ListViewAdapter(WordsStatsActivity.this, words, values, repetition, wordsId, isAvailable, 1);
		wordsListView.setAdapter(adapter);
		
		leftbtn = (ImageView) findViewById(R.id.left_btn);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshes the buffer without waiting for it; calling finish() and then
				// startActivity replaces this screen rather than stacking a new one on it.
				WordsBuffer.getInstance().updateBuffor(WordsStatsActivity.this);
				Intent intent = new Intent(getApplicationContext(),DictionaryStatisticsActivity.class);
				finish();
				startActivity(intent);
			}
		});
	}

	private String getDictName(Long dictId)
	{
		DictionaryDatabaseAdapter db = new DictionaryDatabaseAdapter(this);
		db.open();
		String dictName;
		try
		{
			dictName = db.getDictName(dictId);
		}
		catch (NoDictionaryFoundException e)
		{
			// A missing dictionary does not throw out of here: the resolver's message becomes the
			// name, and setWords will then search for a row with that name.
			dictName = e.resolveException();
		}
		db.close();
		return dictName;
	}
	

	public void setWords()
	{

//		setting dictId
		PairsDatabaseAdapter db = new PairsDatabaseAdapter(this);
		db.open();
		DictionaryDatabaseAdapter dictDb = new DictionaryDatabaseAdapter(this);
		dictDb.open();
		// Doubling single quotes keeps the name inside the SQL string literal, e.g. Kid's becomes
		// Kid''s. This also rewrites the dictName field itself.
		dictName = dictName.replace("'", "''");
		Cursor c = dictDb.fetchRow("name = '"	+ dictName + "'");
		// Assumes a row with this name exists; on an empty cursor getLong throws.
		c.moveToFirst();
		dictId = c.getLong(c.getColumnIndex("_id"));
		c.close();
		dictDb.close();


		wordsCursor = db.fetchAllWords(0, dictId);

		while (wordsCursor.moveToNext())
		{
			words.add(wordsCursor.getString(wordsCursor.getColumnIndex("word1")));
			// Two decimals in Locale.US keep the separator a dot whatever the device locale, e.g.
			// 0.5 becomes 0.50.
			String valueString = new Formatter(Locale.US).format("%.2f", wordsCursor.getFloat(wordsCursor.getColumnIndex("progress"))).toString();
			values.add(valueString);
			repetition.add(wordsCursor.getInt(wordsCursor.getColumnIndex("repetition")));
			wordsId.add(wordsCursor.getInt(wordsCursor.getColumnIndex("_id")));
			isAvailable.add(wordsCursor.getInt(wordsCursor.getColumnIndex("available_word")));
		}
		wordsCursor.close();
		db.close();
	}
	
    @Override
    public void onBackPressed()
    {
    	// super.onBackPressed runs inside the callback, so the screen closes only after the buffer
    	// update finishes. setResult has to come before it to reach the caller.
    	WordsBuffer.getInstance().updateBuffor(this, new AfterAsync() {
    		@Override
    		public void doThisOnPostExecute()
    		{
    			if(adapter.didAvaliabilityChange()) {
    				setResult(RESULT_WORDS_CHANGED);
    			}
    			WordsStatsActivity.super.onBackPressed();
    		}
		}).showDialog(true);
    }
    

	@Override
	protected void setContentView()
	{
		// Supplies this screen's layout through GeneralActivity's hook.
		setContentView(R.layout.statistics_user_activity);
	}

}
