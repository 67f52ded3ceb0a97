/*
 * Lists every stored deck as a radio button, marks the active one, and makes a newly chosen deck
 * active. All the static changeDict overloads end in the four-argument version. It rejects decks
 * with fewer than 4 words; otherwise it writes the new active deck to the default preferences and
 * refreshes the shared WordsBuffer, flushing it first when asked. The callback passed in runs
 * after the buffer work, and the shorter overloads pass one that sets a result and finishes the
 * calling activity.
 */
package koala.core.dictionaries.dictionary.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.HashMap;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.buffor.WordsBuffer;
import koala.core.communication.AfterAsync;
import koala.core.data.dictionary.Dictionary;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.dialog.DeckWordCountInvalidDialog;

public class DictionaryChangerDialog extends GeneralActivity
{
	private Cursor curAllDicts;
	/**
	 * Read from "activedict" with a default of 1, and used only to pre-check the matching radio
	 * button.
	 */
	private Long activeDictId;

	/**
	 * Maps each radio button's view id to its deck row id, filled while the buttons are built.
	 */
	private HashMap<Integer, Long> dictsMapping;
	private SharedPreferences customSharedPreference;
	private RadioGroup rg;

	private DictionaryChangerDialog dictChangerDialog = this;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.choose_dict);

		rg = (RadioGroup) findViewById(R.id.changer_radio_group);

		dictsMapping = new HashMap<Integer, Long>();

		customSharedPreference = PreferenceManager.getDefaultSharedPreferences(dictChangerDialog);

		activeDictId = customSharedPreference.getLong("activedict", 1);
		Log.d("dictchanger", "" + activeDictId);

		DictionaryDatabaseAdapter dicts = new DictionaryDatabaseAdapter(dictChangerDialog);
		dicts.open();
		curAllDicts = dicts.fetchAll();

		int nameColIndex = curAllDicts.getColumnIndex("name");
		int idColIndex = curAllDicts.getColumnIndex("_id");

		curAllDicts.moveToFirst();

		while (!curAllDicts.isAfterLast())
		{
			String dictName = curAllDicts.getString(nameColIndex);
			Long dictId = curAllDicts.getLong(idColIndex);

			RadioButton radioButton = new RadioButton(dictChangerDialog);
			radioButton.setText(dictName);

			// The button is added before its id is read, because RadioGroup gives an id to a child
			// button that has none when it is added; the mapping below depends on that id.
			rg.addView(radioButton);

			// Checked after being added, so that the group records it as its checked button.
			if (dictId.equals(activeDictId)) radioButton.setChecked(true);

			dictsMapping.put(radioButton.getId(), dictId);

			curAllDicts.moveToNext();
		}

		curAllDicts.close();
		dicts.close();

		// Set only after the loop, so pre-checking the active deck does not count as a change.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			public void onCheckedChanged(final RadioGroup radioGroup, int checkedId)
			{

				Log.d("dictchanger", "radio changed to:" + checkedId);
				Long selectedDictId = dictsMapping.get(checkedId);
				changeDict(dictChangerDialog, selectedDictId);

			}
		});

	}

	/**
	 * Flushes the buffer first, then finishes the activity with RESULT_OK.
	 */
	public static void changeDict(final GeneralActivity generalActivity, final long selectedDictId)
	{
		changeDict(generalActivity, selectedDictId, true);
	}

	/**
	 * Works like the two-argument form, except the finishing callback sets the given result code.
	 */
	public static void changeDict(final GeneralActivity generalActivity, final long selectedDictId, final int resultCode)
	{
		AfterAsync defaultTask = new AfterAsync()
		{

			@Override
			public void doThisOnPostExecute()
			{
				generalActivity.setResult(resultCode);
				generalActivity.finish();
			}
		};
		changeDict(generalActivity,
				   selectedDictId,
				   true,
				   defaultTask);
	}

	public static void changeDict(final GeneralActivity generalActivity, final long selectedDictId, boolean flushWords)
	{
		AfterAsync defaultTask = new AfterAsync()
		{

			@Override
			public void doThisOnPostExecute()
			{
				generalActivity.setResult(RESULT_OK);
				generalActivity.finish();
			}
		};
		changeDict(generalActivity, selectedDictId, flushWords, defaultTask);
	}
	
	/**
	 * Makes the given dictionary active if it has at least 4 words.
	 * @return whether the active dictionary was changed
	 */
	public static boolean changeDict(final GeneralActivity generalActivity, final long selectedDictId,
												final boolean flushWords, final AfterAsync afterAsync)
	{
		// The word count is read first. A deck with fewer than 4 words, for example 3, only opens
		// the warning dialog, returns false and never runs afterAsync, so the caller stays open.
		boolean changed = false;
		final PairsDatabaseAdapter pairsDatabaseAdapter = new PairsDatabaseAdapter(generalActivity);
		pairsDatabaseAdapter.open();
		int wordCount = pairsDatabaseAdapter.fetchWordsCount(selectedDictId);
		pairsDatabaseAdapter.close();

		final DictionaryDatabaseAdapter deckAdapter = new DictionaryDatabaseAdapter(generalActivity);
		deckAdapter.open();
		final Dictionary deck = deckAdapter.fetchDictionary(selectedDictId);

		if (wordCount < 4)
		{
			final Intent dialogIntent = new Intent(generalActivity, DeckWordCountInvalidDialog.class);
			generalActivity.startActivity(dialogIntent);
			changed = false;
		}
		else
		{

			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(generalActivity);
			final SharedPreferences.Editor editor = preferences.edit();
			// The flashcard position goes back to 0 for the new deck, and the language characters
			// are written only when the deck row was found.
			editor.putInt("flashCardsLastPosition", 0);
			editor.putLong("activedict", selectedDictId);
			if (deck != null) editor.putString("leftLangChars", deck.getCharsLeft());
			if (deck != null) editor.putString("rightLangChars", deck.getCharsRight());

			DictionaryDatabaseAdapter webIdAdapter = new DictionaryDatabaseAdapter(generalActivity);
			webIdAdapter.open();
			long selectedDictWebId = webIdAdapter.getDictWebId(selectedDictId);
			
			webIdAdapter.close();
			
			editor.putLong("activedict_webid", selectedDictWebId);
			editor.putInt("active_dictionary_size", wordCount);
			// commit writes synchronously, so every value above is stored before the buffer work
			// below starts.
			editor.commit();

			changed = true;
			

			// Flush and update run in order, since the update starts from the flush's completion
			// callback, and afterAsync runs when the update ends.
			if (flushWords)
			{
				WordsBuffer.getInstance().flushBuffor(generalActivity, false, new AfterAsync()
				{
					
					@Override
					public void doThisOnPostExecute()
					{
						WordsBuffer.getInstance().updateBuffor(generalActivity, afterAsync);
					}
				});
			}
			else
			{
				WordsBuffer.getInstance().updateBuffor(generalActivity, afterAsync);
			}

		}

		// True means the preferences were switched; the buffer refresh may still be running.
		return changed;
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.changer_dialog);		
	}

}
