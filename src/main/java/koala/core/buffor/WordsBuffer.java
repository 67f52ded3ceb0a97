package koala.core.buffor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import koala.core.algorithm.Algorithm;
import koala.core.communication.AfterAsync;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.Word;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.data.exceptions.LessWordsInBufferException;
import koala.core.data.exceptions.NotEnoughUniqeWordsException;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.database.algorithm.NewWordAvailableActivity;

/**
 * Process-wide singleton holding the learning word list, the 100% queue, the algorithm over both,
 * and the running update and flush tasks.
 */
public class WordsBuffer {

    private WordsPack preSelectedWords;

	private AsyncUpdateBuffor	asyncUpdateBuffor;
	private AsyncFlushBuffor 	asyncFlushBuffor;

	private Algorithm			algorithm;

	public final static String	LEARNING_MODE_WORDS		= "learningModeWords";

    /**
     * This is 2 elements array which describe what is what in Dictionary.
     * leftWord = dictionaryLanguage[0];
     * rightWord = dictionaryLanguage[1];
     */
    private short[]				dictionaryLanguage  	= new short[2];

	/**
	 * Static, so a size set through one instance or preference read is shared by every later
	 * buffer load.
	 */
	private static int			bufferSize				= 50;

	// Buffor
	/**
	 * This is a buffer of a current learning words.
	 */
	private WordsArrayListBuffer wordsArrayListBuffer;

	/**
	 * This is a queue of a your 100% words. Here will be transfer words with
	 * 100% progress.
	 */
	private WordsQueueBuffer words100Buffer;

	private SharedPreferences	sharedPreference;

	/**
	 * Set by the update and flush tasks while they run; getWords waits on those tasks while it is
	 * true.
	 */
	private boolean				isBlockBuffer			= false;

	// SINGLETON DEFINITION
	private static WordsBuffer INSTANCE;

	private WordsBuffer() {
        Log.d(this.toString(),"Creating wordsList");
		wordsArrayListBuffer = new WordsArrayListBuffer(bufferSize);
		words100Buffer = new WordsQueueBuffer();

		// The algorithm keeps references to these two lists, so they are cleared and refilled in
		// place and never replaced.
		algorithm = new Algorithm(wordsArrayListBuffer, words100Buffer);
	}

	public synchronized static WordsBuffer getInstance() {
		if (WordsBuffer.INSTANCE == null) {
			WordsBuffer.INSTANCE = new WordsBuffer();
		}
		return WordsBuffer.INSTANCE;
	}

	public boolean checkWord() {
		return false;
	}

    /**
     * This is a basic method to get words
     * @param context
     * @param howMuchWordsDoYouWant How much words do you want (at least 1).
     * @param upTo progress up to this word can learn
     * @return
     * @throws LessWordsInBufferException
     * @throws NotEnoughUniqeWordsException
     */
	public WordsPack getWords(Context context, int howMuchWordsDoYouWant, float upTo)
			throws LessWordsInBufferException, NotEnoughUniqeWordsException {
		return this.getWords(context,howMuchWordsDoYouWant,upTo,null);
	}

    /**
     * Gets words with use of algorithm to use in quiz session
     * @param context Need to get app context
     * @param howMuchWordsDoYouWant  How much words do you want (at least 1).
     * @param upTo progress up to this word can learn
     * @param gAIntent Currently unused. May be null.
     * @return Wordspack contain all neccessary information to make a quiz
     * @throws LessWordsInBufferException This exception is thrown if the
     * preselected words pack has a different size than requested.
     * @throws NotEnoughUniqeWordsException This exception is throw if you have
     * no words available to ask.
     */
    public WordsPack getWords(Context context, int howMuchWordsDoYouWant, float upTo, Intent gAIntent)
			throws LessWordsInBufferException, NotEnoughUniqeWordsException {
		if (howMuchWordsDoYouWant < 1)
			throw new IllegalArgumentException(
					"You don't have so much elements! wrong count! -> "
							+ howMuchWordsDoYouWant);

//		Be sure that your list is valid.
		if (isBlockBuffer) {
			Log.w(this.toString(), "Nie skończyłeś blokować buffora please wait");
			// Waiting runs on the caller thread and blocks until the tasks finish; update is
			// awaited before flush.
			try {
				if (asyncUpdateBuffor != null) {
					asyncUpdateBuffor.showDialog(true);
					asyncUpdateBuffor.get();
					asyncUpdateBuffor.dissmisDialog();
				}
                if (asyncFlushBuffor != null) {
					asyncFlushBuffor.showDialog(true);
					asyncFlushBuffor.get();
					asyncFlushBuffor.dissmisDialog();
				}
			} catch (CancellationException e) {
				// The task was cancelled; continue with the current buffer

			} catch (InterruptedException e) {
				ExceptionResolver.reportExceptionAndShowMsg(e);
			} catch (ExecutionException e) {
				ExceptionResolver.reportExceptionAndShowMsg(e);
			}
		}
		// Clearing both references lets the next updateBuffor or flushBuffor start a new task.
		asyncFlushBuffor = null; // now you can flush again
		asyncUpdateBuffor = null; // now you can update again
        WordsPack wp;
        // A preset pack is used once and then dropped; its size must match the request exactly.
        if ( this.preSelectedWords != null ) {
            if ( preSelectedWords.getPackSize() == howMuchWordsDoYouWant ) {
                wp = preSelectedWords; this.preSelectedWords = null;
            } else {
                throw new LessWordsInBufferException("You pass in parcelable less words that you want. You want: " +
                howMuchWordsDoYouWant + " and you have: " + preSelectedWords.getPackSize(),howMuchWordsDoYouWant);
            }
        } else {
            setSharedPreferences(context); // only if it's null then get it
            export100WordToQueue(context);
            // Import must follow export so words moved to the queue at 100% are not moved straight
            // back.
            import100WordFromQueue(); // need to be right after export
            // Now get the translate direction from preferences
            int dict_dir = Integer.parseInt(
                    sharedPreference.getString("TranslateDirection", "0"));
            int from_nat_id = sharedPreference.getInt("nativeLangId", -1);
            // Direction "0" means translate from the left language; when the native language is
            // not the left one, the direction is flipped.
            if ( dict_dir == 0 && from_nat_id != getDictionaryLeftLang() ) {
                dict_dir = 1; // user have a differend translate direction to from nat lang
            } else if ( from_nat_id != getDictionaryLeftLang() ) {
                dict_dir = 0; // user have a differend translate direction to from nat lang
            }
            Log.d(this.toString(), "Translate direction: " + dict_dir);
            algorithm.setEnable100Words( sharedPreference.getBoolean("sho100word", true) );
            wp = algorithm.getWords(howMuchWordsDoYouWant,upTo,dict_dir);
        }
		return wp;
	}

	/**
	 * Import words from the 100 progress queue back to the learning buffer
	 * when their progress is no longer 100.
	 */
	private void import100WordFromQueue() {
		// Stepping i back after remove keeps the next element from being skipped when the list
		// shifts.
		for (int i = 0; i < words100Buffer.size(); i++) {
			if (words100Buffer.get(i).getProgress() != 100.f) {
				wordsArrayListBuffer.add(words100Buffer.remove(i));
				i--;
			}
		}
	}

	/**
	 * Export a 100 progress words to a queue. This is when you learned
	 * successfully yours words and now you want to put them on you special
	 * shelfs to not forgot them never!
	 * 
	 * @param context
	 * @return A boolean about operation status
	 */
	public boolean export100WordToQueue(Context context) {
		PairsDatabaseAdapter pairsDbAdapter = new PairsDatabaseAdapter(context);
		pairsDbAdapter.open();
		for (int i = 0; i < wordsArrayListBuffer.size(); i++) {
			//	if word has 100% progress then:
			if (!(wordsArrayListBuffer.get(i).getProgress() < 100.f)) {
				
				// send a info to database about new values
				Log.d(this.toString(),"Removing word: " + wordsArrayListBuffer.get(i).introduceYourSelf());
				pairsDbAdapter.putValue("progress", String.valueOf(wordsArrayListBuffer.get(i).getProgress()));
				pairsDbAdapter.putValue("repetition",String.valueOf(wordsArrayListBuffer.get(i).getRepetition()));
				pairsDbAdapter.update(wordsArrayListBuffer.get(i).updateQueryForWord());

				// A learned word enters the queue only once, even if export runs many times on it.
				if (!words100Buffer.contains(wordsArrayListBuffer.get(i)))
					words100Buffer.add(wordsArrayListBuffer.get(i));
//				Get a new words!
				Word tmp = pairsDbAdapter.fetchWordForBuffor();	
				if(tmp!=null){
					Log.d(this.toString(), "I have found new word " + tmp.introduceYourSelf());
					// Inform the user about the newly unlocked word
					Intent intent = new Intent(context, NewWordAvailableActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("expwor", wordsArrayListBuffer.get(i).getLeftWord());
					intent.putExtra("unlwor", tmp.getLeftWord());
					context.startActivity(intent);
					// Add new word to wordListBuffer in selected location
					wordsArrayListBuffer.set(i, tmp);
				} else {
					Log.d(this.toString(), "No word found ");
					// delete this word from actual array
					wordsArrayListBuffer.remove(i); i--;
				}
			}
		}
		pairsDbAdapter.close();
		return true;
	}

//	Uses the application context so that a paused activity is not held
	public void setSharedPreferences(Context context) {
		// Set once; later calls with another context keep the first preferences object.
		if (sharedPreference == null)
			sharedPreference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

    /**
     * This method update words in buffer. A running update is reused.
     * @param context
     * @param task
     * @return
     */
	public AsyncUpdateBuffor updateBuffor(Context context, AfterAsync task) {
		setSharedPreferences(context);
		// The size stored in preferences replaces any value set in memory before each reload.
		bufferSize = sharedPreference.getInt("sizeOfWordsLoader", 50);
		// A running update is returned as is, so the task and the algorithm restart happen only
		// for a new load.
		if (asyncUpdateBuffor == null || asyncUpdateBuffor.getStatus() == AsyncTask.Status.FINISHED) {
			asyncUpdateBuffor = new AsyncUpdateBuffor(context, bufferSize,task);
			asyncUpdateBuffor.execute();
			algorithm.restartAlgorithm();
		}
		return asyncUpdateBuffor;
	}

	public AsyncUpdateBuffor updateBuffor(Context context) {
		return updateBuffor(context, null);
	}

	/**
	 * Flush a buffor
	 * 
	 * @param context
	 * @param isCancelable
	 * @param task
	 * @return
	 */
	public AsyncFlushBuffor flushBuffor(Context context, boolean isCancelable, AfterAsync task) {
		// If flushBuffor is running then canceled it
        System.out.println("&&Caling");
        // A flush still running is cancelled so its transaction rolls back, and the new flush
        // writes the latest values.
        if (asyncFlushBuffor != null && asyncFlushBuffor.getStatus() != AsyncTask.Status.FINISHED) {
			Log.d(this.toString(), "Canceling last flushing buffor");
			asyncFlushBuffor.cancel(true);
		}
		asyncFlushBuffor = new AsyncFlushBuffor(context, isCancelable, task);
		asyncFlushBuffor.execute();
		return asyncFlushBuffor;
	}
	
	public AsyncFlushBuffor flushBuffor() {
		return flushBuffor(CoreKoalaApplication.getInstance());
	}
	
	public AsyncFlushBuffor flushBuffor(Context context, boolean isCancelable) {
		return flushBuffor(context, isCancelable, null);
	}

	public AsyncFlushBuffor flushBuffor(Context context) {
		return flushBuffor(context, true, null);
	}

	public void dissmisDialog() {
		if (asyncUpdateBuffor != null)
			asyncUpdateBuffor.dissmisDialog();
		if ( asyncFlushBuffor != null )
			asyncFlushBuffor.dissmisDialog();
	}

    /**
     * Set settings what left and right word means
     * @param setting 2 elements array
     */
	public void setDictionaryLanguageSettings(short[] setting) {
		// Exactly two entries are required: index 0 is the left language and index 1 the right.
		if (setting == null || setting.length != 2)
			throw new RuntimeException("Wrong argument for dictionaryLanguage in "
							+ WordsBuffer.class.getCanonicalName());
		dictionaryLanguage = setting;
	}

    /**
     * Return information left and right word means
     * @return a short array od a 2 elements (languages)
     */
    public short[] getDictionaryLanguageSettings() {
        return dictionaryLanguage;
    }

    /**
     * @param what side index; taken modulo 2
     * @return language of the given side
     */
	public short getDictionaryWhatSideLanguage(int what) {
        // Any int maps to a side by parity; a negative odd value gives -1 and throws.
        return dictionaryLanguage[what%2];
    }

    public short getDictionaryLeftLang() {
        return dictionaryLanguage[0];
    }

    public short getDictionaryRightLang() {
        return dictionaryLanguage[1];
    }

	/**
	 * @see Algorithm
	 */
	public Algorithm getAlgorithm() {
		return algorithm;
	}

	// GETTERS AND SETTER
	void setBlockBuffer(boolean status) {
		this.isBlockBuffer = status;
	}

	/**
	 * Set a new buffor size!
	 * 
	 * @param context
	 * @param size
	 */
	public void setBufferSize(Context context, int size) {
		// Stored both in memory and in preferences so the next updateBuffor keeps this size.
		bufferSize = size;
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		shared.edit().putInt("sizeOfWordsLoader", bufferSize).commit();
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public int getWordsInBuffer() {
		return wordsArrayListBuffer.size();
	}

	/**
	 * @param words
	 * @param queue
	 * @param dictionaryWordsCount
	 * @return
	 */
	public boolean setContainers(Word[] words, Word[] queue, int dictionaryWordsCount) {
		return setContainers(words, queue, dictionaryWordsCount, true);
	}

    /**
     * Replaces the contents of both buffers.
     * @param words
     * @param queue
     * @param dictionaryWordsCount
     * @param restartAlgorithm
     * @return
     */
	public boolean setContainers(Word[] words, Word[] queue, int dictionaryWordsCount,
			boolean restartAlgorithm) {
		// delete old values from each arrays
		words100Buffer.clear();
		// The queue is always cleared, even when queue is null, so a null argument empties it.
		words100Buffer.setDictionaryWordsCount(dictionaryWordsCount);
		if (queue != null) {
			// retrive new values to quueue buffer
			Log.d(this.toString(),"Setting 100words queue");
			words100Buffer.addAll(Arrays.asList(queue));
		}

		// delete old values from each arrays
        wordsArrayListBuffer.clear();
		if (words != null) {
			// retrieve new values to algorithm words list
            Log.d(this.toString(),"Setting words array");
            wordsArrayListBuffer.addAll(Arrays.asList(words));
		}

		if (restartAlgorithm) {
            Log.d(this.toString(),"Restarting algorithm");
            algorithm.restartAlgorithm();
        }
		return true;
	}

	WordsArrayListBuffer getWordsArrayListBuffer() {
		return this.wordsArrayListBuffer;
	}
	
	public WordsQueueBuffer getWords100Buffer() {
		return this.words100Buffer;
	}

    public void setPreSelectedWords(WordsPack wordsAry) {
        this.preSelectedWords = wordsAry;
    }

    /**
	 * Tester for a buffor. It's used to test the buffor
	 * 
	 * @return A refference to wordsList.
	 */
	public ArrayList<Word> test_getWordsList() {
		return this.wordsArrayListBuffer;
	}

	/**
	 * Reloads the buffer after test. It's used to test right operation of
	 * buffer
	 * 
	 * @param pairsDbAdapter
	 *            - the object to insert values.
	 * @return A refference to async task
	 */
	public AsyncUpdateBuffor test_flushWordsArray(
			Context context, boolean flushQueue, PairsDatabaseAdapter pairsDbAdapter) {
		setSharedPreferences(context);
		if (asyncUpdateBuffor == null || asyncUpdateBuffor.getStatus() == AsyncTask.Status.FINISHED) {
			asyncUpdateBuffor = new AsyncUpdateBuffor(context, bufferSize, null);
			asyncUpdateBuffor.test_setPairsDbAdapter(pairsDbAdapter);	
			asyncUpdateBuffor.execute();
		}
		algorithm.restartAlgorithm();
		return asyncUpdateBuffor;
	}

//	WAiting for a buffor.
	public void waitForBuffor() {
		// Any failure or cancellation while waiting is ignored.
		try {
			if (asyncUpdateBuffor != null)
				asyncUpdateBuffor.get();
			if (asyncFlushBuffor != null)
				asyncFlushBuffor.get();
		} catch (Exception e) {
		}
	}

	public void showBuffers() {
		for (int i = 0; i < wordsArrayListBuffer.size(); i++) {
			System.out.println(wordsArrayListBuffer.get(i).introduceYourSelf());	
		}
		for (int i = 0; i < words100Buffer.size(); i++) {
			System.out.println(words100Buffer.get(i).introduceYourSelf());	
		}
	}
}
