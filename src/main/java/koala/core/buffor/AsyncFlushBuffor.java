package koala.core.buffor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import koala.core.R;
import koala.core.communication.AfterAsync;
import koala.core.communication.AsyncWithDialog;
import koala.core.data.Word;
import koala.core.database.PairsDatabaseAdapter;

/**
 * Background task that writes progress and repetition of words held in the shared WordsBuffer back
 * to the pairs database, while the buffer is marked as blocked.
 */
public class AsyncFlushBuffor extends AsyncWithDialog<Void, Void> {
	
	private WordsBuffer 		wordsBuffer;
	
	AsyncFlushBuffor(Context context, boolean isCancelable, AfterAsync task)	 {
		super(context,task);
		setCancelableDialog(isCancelable);
		
		wordsBuffer = WordsBuffer.getInstance();
		setDialogMessage(context.getString(R.string.updating_database_please_wait));
	}

	AsyncFlushBuffor(Context context, boolean isCancelable) {
		this(context, isCancelable, null);
	}

	AsyncFlushBuffor(Context context) {
		this(context, false, null);
	}

	@Override
	protected void onPreExecute() {
	}


	/**
	 * Writes changed words from the buffers back to the database.
	 */
	@Override
	protected Void doInBackground(Void... params) {
//		LOCKING!!!
//		Block buffor while it is being written to the database
		wordsBuffer.setBlockBuffer(true);
		
//		This variable will be contains all words. Later they will be push to db
		WordsArrayListBuffer wordListBuffer = new WordsArrayListBuffer(128);
		
//		Only buffers from which words were taken are added to wordListBuffer.
        if ( wordsBuffer.getWordsArrayListBuffer().isNeedToBeFlushed() ) 
            wordListBuffer.addAll(wordsBuffer.getWordsArrayListBuffer());
        
        // A buffer is included only when its get() was called since the flag was last cleared, so
        // untouched buffers cost no database work.
        if ( wordsBuffer.getWords100Buffer().isNeedToBeFlushed() ) 
        wordListBuffer.addAll(wordsBuffer.getWords100Buffer());
        
//		Now add statistic only if there was a change in list
        if ( wordListBuffer.size() > 0 ) {

//        	set to the settings the iterator and section values
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// The algorithm position is saved before the word writes, so it is stored even if the
			// loop below is later cancelled.
			sharedPreferences.edit()
			.putInt("alg_iter", wordsBuffer.getAlgorithm().getIterator())
			.putInt("alg_sec", wordsBuffer.getAlgorithm().getSection())
			.commit();
			
			Log.d(toString(), "&&Saving for algorithm iterator:" + wordsBuffer.getAlgorithm().getIterator() + " section:" +  wordsBuffer.getAlgorithm().getSection()); 
			// Nonzero here because this branch runs only when the list is not empty, so the
			// percentage division cannot divide by zero; with 4 words progress goes 25, 50, 75,
			// 100.
			int progressAll = wordListBuffer.size();
			int progressTmp = 0;
	        
	        PairsDatabaseAdapter pairsDatabaseAdapter = new PairsDatabaseAdapter(context);
	        pairsDatabaseAdapter.open();
	        pairsDatabaseAdapter.startTransaction();
	        // Fast flushing is stopped after the loop so every update inside it shares one
	        // transaction.
	        pairsDatabaseAdapter.startFastFlushingWord();
	        for(Word element : wordListBuffer) {
	            publishProgress( ((++progressTmp) * 100) / progressAll );
	            // The cancel check comes after publishing progress, so a cancelled run still
	            // reports the word it stopped on.
	            if(isCancelled()) {
	                Log.d(toString(), "FlushingBuffor is canceled!");
	                break;
	            }
	            
	            //	Update only this word which have a different value
	            //	Okay now i will use this function to check if word is exists
	        	Word tmp = pairsDatabaseAdapter.getWord(element);
	        	
	        	// So is this word was not deleted and  (progress  or repetition) was changed
	        	if(tmp != null && (  (tmp.getRepetition() != element.getRepetition() ||
                                       tmp.getProgress() != element.getProgress() ) )
                ) {
                    Log.i(this.toString(),"I update word");
	                // Words missing from the database are skipped, so deleted pairs are not
	                // brought back by a flush.
	                pairsDatabaseAdapter.updateWordFast(element);
	        	}
	        }
	        pairsDatabaseAdapter.stopFastFlushingWord();
	        // The transaction is committed only when the task was not cancelled; a cancelled flush
	        // leaves the database as it was.
	        pairsDatabaseAdapter.stopTransaction( !isCancelled() );
	        pairsDatabaseAdapter.close();
//	        LOCKING!!!	Buffor already flused. Now they we have a database update
	        wordsBuffer.setBlockBuffer(false);
	
			return null;
        } else {
//        	LOCKING!!!
        	wordsBuffer.setBlockBuffer(false);
        	// The block is released on the empty path too, otherwise getWords would keep waiting
        	// on this task.
        	return null;
        }
	}
	
	/**
	 * Marks the words buffer as not needing a flush.
	 */
	@Override
	protected void onPostExecute(Void arg0) {
		// Only the learning buffer flag is cleared here; the 100% queue keeps its own flag.
		wordsBuffer.getWordsArrayListBuffer().setNeedToBeFlushed(false);
		super.onPostExecute(arg0);
	}

}
