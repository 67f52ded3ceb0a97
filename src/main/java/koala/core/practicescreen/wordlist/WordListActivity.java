/*
 * Lists every word pair from the pairs database, showing one or both words per row according to a
 * mode stored in shared preferences under "word_list_mode". The database stays open for the
 * activity's whole lifetime and is closed in onDestroy, and the cursor is given to the activity's
 * managed-cursor handling. When a matching result comes back, only the mode is re-read and the
 * rows are redrawn.
 */
package koala.core.practicescreen.wordlist;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.buffor.WordsBuffer;
import koala.core.database.PairsDatabaseAdapter;

public class WordListActivity extends GeneralActivity {

	ListView listView;

	WordListAdapter wordListAdapter;

	PairsDatabaseAdapter pairsDb;

	Cursor cursorAllWords;

	int mode = -1;

	TextView textVieword1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When nothing is stored, the default 0 shows both words.
		mode = customSharedPreference.getInt("word_list_mode", 0);

		listView = (ListView) findViewById(R.id.word_list_view);

		pairsDb = new PairsDatabaseAdapter(this);
		pairsDb.open();

		cursorAllWords = pairsDb.fetchAllWords(0);
		startManagingCursor(cursorAllWords);

		wordListAdapter = new WordListAdapter(WordListActivity.this,
				cursorAllWords, mode);
		listView.setAdapter(wordListAdapter);
		
		/*
		 * HEADER
		 */
		getHeader().showElement(this, 259);
		getHeader().showElement(this, Integer.MIN_VALUE, 65);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pairsDb.close();
		WordsBuffer.getInstance().dissmisDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5824
				&& resultCode == 43843289) {
			mode = customSharedPreference.getInt("word_list_mode", 0);
			// The same cursor is kept, so notifyDataSetChanged only rebinds the visible rows with
			// the new mode.
			wordListAdapter.setMode(mode);
			wordListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void setContentView(){
		setContentView(R.layout.word_list);
	}

}
