package koala.core.buffor;

import android.content.Context;
import android.util.Log;

import koala.core.communication.AfterAsync;
import koala.core.communication.AsyncWithDialog;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;

/**
 * Background task that reloads both word buffers and the dictionary language settings from the
 * database.
 */
public class AsyncUpdateBuffor extends AsyncWithDialog<Void, Void> {

	private int				howMuch;
	private PairsDatabaseAdapter	pairsDbAdapter;

	public AsyncUpdateBuffor(Context context, int howMuch, AfterAsync task) {
		super(context, task);
		// Passed as the limit to fetchWordsWithOut100, normally the configured buffer size.
		this.howMuch = howMuch;
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * Load the new collection of words. The words are fetched from database and
	 * loaded to wordsList, which is the local stacks of words.
	 * 
	 * @return null
	 */
	@Override
	protected Void doInBackground(Void... params) {
//		BLOCKING
		WordsBuffer.getInstance().setBlockBuffer(true);
		
		pairsDbAdapter = new PairsDatabaseAdapter(context.getApplicationContext());
		pairsDbAdapter.open();

		Log.d(this.toString(), "Obtaining words list");

		publishProgress(25);	

//		Now setting algorithm array to use them in algorithm
		DictionaryDatabaseAdapter dictionaryDatabaseAdapter = new DictionaryDatabaseAdapter(
				context.getApplicationContext());
		dictionaryDatabaseAdapter.open();
		// The 100% queue is fetched with -1, while the learning list is limited to howMuch; the
		// algorithm is restarted after the buffers are replaced.
		WordsBuffer.getInstance().setContainers(pairsDbAdapter.fetchWordsWithOut100(howMuch), pairsDbAdapter.fetch100Words(-1), dictionaryDatabaseAdapter.getActiveDictionaryWordsCount(), true);
		dictionaryDatabaseAdapter.close();
		publishProgress(75);
		WordsBuffer.getInstance().setDictionaryLanguageSettings(pairsDbAdapter.fetchDictionaryLanguage());
		
		Log.d(this.toString(), "I have elements: " + WordsBuffer.getInstance().getWordsArrayListBuffer().size());
		pairsDbAdapter.close();
//		LOCKING
		WordsBuffer.getInstance().setBlockBuffer(false);
		return null;
	}
	
	public void test_setPairsDbAdapter(PairsDatabaseAdapter pairsDbAdapter) {
		this.pairsDbAdapter = pairsDbAdapter;
	}
	
}
