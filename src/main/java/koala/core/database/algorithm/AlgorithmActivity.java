/*
 * Lets the user pick how many words of the active dictionary are loaded into one packet, and
 * stores whether the 100% word notice is shown. onCreate reads the deck size from the database and
 * the saved packet size from default preferences, then fills the labels and the spinner. The
 * spinner positions match indexes of the configured size values. Done either finishes at once or,
 * through the shared WordsBuffer, resizes, flushes and refills the buffer before finishing with
 * RESULT_OK.
 */
package koala.core.database.algorithm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.buffor.WordsBuffer;
import koala.core.communication.AfterAsync;
import koala.core.config.Config;
import koala.core.config.CoreKoalaApplication;
import koala.core.database.PairsDatabaseAdapter;

/**
 * 
 * Creating dialog allowing user to pick the number of words in one packet
 * to load.
 */
public class AlgorithmActivity extends GeneralActivity implements
		View.OnClickListener {

	private CheckBox checkBox100Words;
	private Button buttonDone;
	private Spinner spinner;
	private TextView textViewCurrentAlgorithmWordCount;
	private TextView textViewWordsInDeck;

	/**
	 * Spinner position i stands for the value at index i; the last entry is labelled as all words.
	 */
	private int[] sizeOfWordsLoarderValues;
	private ArrayAdapter<String> adapterSpinnerValues;
	private Context context = this;
	private String wordsString;
	/**
	 * Saved packet size, or -1 when it equals the deck size; createWeShowText and onClick both
	 * read it.
	 */
	private int currentSizeOfWordsLoader;
	private int deckSize;
	private StringBuilder stringBuilder;
	/**
	 * Stays 0 unless setSpinnerValues finds a matching value or the size is -1.
	 */
	private int currentSpinnerSelection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle(getResources().getString(R.string.algorithm));

		sizeOfWordsLoarderValues = Config.SIZE_OF_WORDS_LOADER_VALUES;

		// Must run before the saved size is compared with deckSize below, or that comparison sees
		// 0.
		checkDekcSize();
		wordsString = getResources().getString(R.string.words_2);

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		currentSizeOfWordsLoader = sharedPreferences.getInt("sizeOfWordsLoader",
				50);

		// -1 means all words of the deck
		if (currentSizeOfWordsLoader == deckSize) {
			currentSizeOfWordsLoader = -1;
		}

		textViewCurrentAlgorithmWordCount = (TextView) 
				findViewById(R.id.words_to_show_count_text);
		textViewCurrentAlgorithmWordCount.setText(createWeShowText());
		
		textViewWordsInDeck = (TextView) findViewById(R.id.words_in_a_deck_text);
		textViewWordsInDeck.setText(createWordsInDeckText());

		checkBox100Words = (CheckBox) findViewById(R.id.checkBox100Words);
		// The checkbox is checked when no value has been saved yet.
		checkBox100Words.setChecked(sharedPreferences.getBoolean("sho100word", true));
		checkBox100Words.setOnClickListener(this);
		
		spinner = (Spinner) findViewById(R.id.spinner1);
		adapterSpinnerValues = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item);
		adapterSpinnerValues
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// May set currentSpinnerSelection from a matching middle value; the -1 check below then
		// forces the last position.
		setSpinnerValues();

		if (currentSizeOfWordsLoader == -1) {
			currentSpinnerSelection = sizeOfWordsLoarderValues.length - 1;
		}

		spinner.setAdapter(adapterSpinnerValues);
		spinner.setSelection(currentSpinnerSelection);
		buttonDone = (Button) findViewById(R.id.doneButton);		
		buttonDone.setOnClickListener(this);
	}
	
	private String createWeShowText()
	{
		stringBuilder = new StringBuilder();
		// Shows the smaller of deck and packet, so a 30 word deck with a saved size of 50 reads
		// "30" followed by the words label.
		if(currentSizeOfWordsLoader == -1 || deckSize <= currentSizeOfWordsLoader)
		{
			stringBuilder.append(deckSize);
		}
		else
		{
			stringBuilder.append(currentSizeOfWordsLoader);
		}
		return stringBuilder.append(" ").append(getResources().getString(R.string.words_2)).toString();
		
	}
	private String createWordsInDeckText()
	{
		stringBuilder = new StringBuilder();
		return stringBuilder.append(deckSize).append(" ").append(getResources()
									.getString(R.string.words_2)).toString();
		
	}
	private void checkDekcSize() {
		PairsDatabaseAdapter db = new PairsDatabaseAdapter(context);
		db.open();
		deckSize = db.fetchWordsCount(CoreKoalaApplication
				.getCurrentActiveDictionary(context));
		db.close();
	}

	/**
	 * Adds entries in the same order as the value array so positions line up; index 0 carries the
	 * recommended tag.
	 */
	private void setSpinnerValues() {
		stringBuilder = new StringBuilder();

		adapterSpinnerValues.add(stringBuilder.append((sizeOfWordsLoarderValues[0]))
				.append(" ").append(wordsString).append(" (")
				.append(getResources().getString(R.string.recommended))
				.append(")").toString());
		// Skips the first and last index, so only middle values can set the selection; a match at
		// index 0 keeps the default 0.
		for (int i = 1; i < sizeOfWordsLoarderValues.length - 1; i++) {
			adapterSpinnerValues.add((new StringBuilder(
					String.valueOf(sizeOfWordsLoarderValues[i]))).append(" ")
					.append(wordsString).toString());

			if (sizeOfWordsLoarderValues[i] == currentSizeOfWordsLoader) {
				currentSpinnerSelection = i;
			}
		}
		stringBuilder = new StringBuilder();
		adapterSpinnerValues.add(stringBuilder
				.append((getResources().getString(R.string.all_for_words)))
				.append(" ").append(getResources().getString(R.string.words))
				.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any dialog that WordsBuffer is still showing for this screen.
		WordsBuffer.getInstance().dissmisDialog();
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		if (viewId == R.id.doneButton) {
			// The selected position indexes the size array directly, so the array and the spinner
			// entries must have the same length.
			int pickedValue = sizeOfWordsLoarderValues[spinner.getSelectedItemPosition()];
			Log.d(this.toString(), "I pick size: " + pickedValue);
			// user picked last element (all for words)
			if (pickedValue == -1) {
				pickedValue = deckSize;
			}

			final AfterAsync ma = new AfterAsync() {
				@Override
				public void doThisOnPostExecute() {
					setResult(RESULT_OK);
					finish();
				}
			};

			// An unchanged size skips the reload and finishes with RESULT_OK straight away.
			if (pickedValue == currentSizeOfWordsLoader) {
				ma.doThisOnPostExecute();
			} else {
				final WordsBuffer wordsLoader = WordsBuffer.getInstance();
				
				wordsLoader.setBufferSize(context, pickedValue);
				// The refill starts only in the flush callback, so the buffer is emptied before it
				// is reloaded at the new size; ma finishes the activity after the refill.
				wordsLoader.flushBuffor(context, true, new AfterAsync() {
					@Override
					public void doThisOnPostExecute() {
						wordsLoader.updateBuffor(context, ma);
					}
				});
			}
		} else if (viewId == R.id.checkBox100Words) {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The checkbox is saved on each click, not only when Done is pressed.
			sharedPreferences.edit().putBoolean("sho100word", checkBox100Words.isChecked()).commit();
		}
	}

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.algorithm_dialog);
	}

}
