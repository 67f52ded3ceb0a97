/*
 * Shows a dictionary that is already stored on the device, on top of the shared DictionaryActivity
 * screen. onCreate reveals the edit and add-word buttons, hides the activate button when this
 * dictionary is already the active one, and loads example words from the local pairs database.
 * bindViews fills in the local word count and relabels the inherited download and cancel buttons
 * as activate and delete. onClick sends each button to deletion, activation through
 * DictionaryChangerDialog, or the shared edit path. onActivityResult handles the rating screen,
 * re-entry after an aborted editor, and a finished copy, which reopens the screen on the copy and
 * starts its editor.
 */
package koala.core.dictionaries.dictionary.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import koala.core.R;
import koala.core.communication.AfterAsync;
import koala.core.data.Word;
import koala.core.data.dictionary.Dictionary;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;

public class InstalledDictionaryActivity extends DictionaryActivity {

	private final String LOG_TAG = InstalledDictionaryActivity.class
			.getSimpleName();
	/**
	 * Rating used when the rating screen returns without a "starsCount" extra.
	 */
	private final int DEFAULT_STARS_COUNT = 1;
	Button buttonEditDictionary;

	Button buttonAddWord;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fillLayout();
		
		webMode = false;
		 buttonEditDictionary = (Button) findViewById(R.id.buttonEdit);
		buttonEditDictionary.setVisibility(View.VISIBLE);
		buttonEditDictionary.setOnClickListener(this);
		
		 buttonAddWord = (Button) findViewById(R.id.buttonAddWord);
		buttonAddWord.setVisibility(View.VISIBLE);
		buttonAddWord.setOnClickListener(this);
		
		// A dictionary whose user id is 0 gets no source flipper; INVISIBLE still keeps its layout
		// space.
		if (dictionary.getUserId() == 0) {
			dictSourceFlipper.setVisibility(View.INVISIBLE);
		}

		buttonDownload.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);

		// GONE hides activation when this dictionary is already the active one, and frees the
		// button's space.
		if (activeDictId == dictionary.getLocalId()) {
			buttonDownload.setVisibility(View.GONE);
		}

		// An active id of -1 is only logged; setup continues as normal.
		if (activeDictId == -1) {
			Log.e(toString(), "Invalid active dict Id");
		}
		fillExampleWordsFromDatabase(dictionary.getLocalId());

	}

	@Override
    protected void onResume() {
        super.onResume();
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// rating screen
		if (requestCode == 7894567 && resultCode == RESULT_OK) {
			dictionary.setMyRating(data.getIntExtra("starsCount",
					DEFAULT_STARS_COUNT));
			rateButton.setRating(dictionary.getMyRating());
		// dictionary editor aborted
		} else if(requestCode == 92929912 && resultCode == 11) {
			editDictionary();
		}
		// dictionary copy finished
		else if (requestCode == 92957482 && resultCode == RESULT_OK){
			if (data != null && data.hasExtra("copied_dict_local_id")){
				// A missing id yields -1, which is only logged; the fetch below still runs with
				// it.
				long copiedDictionaryId = data.getLongExtra("copied_dict_local_id", -1);
				if (copiedDictionaryId == -1){
					Log.e("InstalledDictionaryActivity", "CopyDictionaryActivity returned invalid copied dictionary id!!");
				}
				DictionaryDatabaseAdapter dictionaryDatabaseAdapter = new DictionaryDatabaseAdapter(this);
				dictionaryDatabaseAdapter.open();
				Dictionary copiedDict = dictionaryDatabaseAdapter.fetchDictionary(copiedDictionaryId);
				dictionaryDatabaseAdapter.close();
				
				// The copy is shown in a new screen (REORDER_TO_FRONT brings an existing instance
				// forward instead of stacking another), this screen finishes, and the copy's
				// editor is then opened.
				Intent intent = new Intent(this, InstalledDictionaryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("dictionary", copiedDict);
				startActivity(intent);
				finish();
				startDictionaryEditor(copiedDictionaryId);	
			} else {
		Log.e("InstalledDictionaryActivity", "CopyDictionaryActivity closed with RESULT_OK but did not return extra with copied dictionary id!!");
			}

	  }

		// super runs for every request code, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		
		// The checks below are separate ifs, so each button is tested after super.onClick has run.
		super.onClick(v);
		if (v == buttonCancel) {
			if (!dictionary.isDeletable(this))
				Toast.makeText(this, R.string.delete_default_dict_error,
						Toast.LENGTH_LONG).show();
			else {
				// Activation is disabled while the deletion goes ahead.
				buttonDownload.setClickable(false);
				dictionary.deleteDictionary(this, activeDictId);
			}
		}

		if (v == buttonDownload) {
			// Delete stays disabled until changeDict's callback turns it back on and closes this
			// screen.
			buttonCancel.setClickable(false);
			
			DictionaryChangerDialog.changeDict(InstalledDictionaryActivity.this, dictionary.getLocalId(), true, 
			new AfterAsync(){
				@Override
				public void doThisOnPostExecute(){
					buttonCancel.setClickable(true);
					finish();
			}});

		}
		
		if (v.equals(buttonEditDictionary)){
			// addWordClicked records which of the two buttons started the shared
			// startDictionaryEdit path.
			addWordClicked = false;
			startDictionaryEdit();
		}
			
		
		if (v.equals(buttonAddWord)){
			addWordClicked = true;
			startDictionaryEdit();
		}
		
	}
	
	
	@Override
	protected void bindViews() {
		super.bindViews();
		// The word count comes from the local pairs table, and the same string goes into all three
		// count views.
		PairsDatabaseAdapter pairsAdapter = new PairsDatabaseAdapter(this);
		pairsAdapter.open();
		String wordsCount = "" + pairsAdapter.fetchWordsCount(dictionary.getLocalId());
		pairsAdapter.close();
		textViewWordsInDictionary.setText(wordsCount);
		textViewWordsInDictionaryNextPictures.setText(wordsCount);
		textViewWordsInDictionaryNextSentences.setText(wordsCount);
		// The label is kept in pendingTextForButtonDownload and also applied to the button at
		// once.
		pendingTextForButtonDownload = getString(R.string.activate);
		buttonDownload.setText(pendingTextForButtonDownload);
		buttonCancel.setText(R.string.delete);
		buttonCancel.setVisibility(View.VISIBLE);
	}

	private void fillExampleWordsFromDatabase(long dictId) {
		PairsDatabaseAdapter pdba = new PairsDatabaseAdapter(this);
		pdba.open();
		// Asks for five words from this dictionary to fill the example area.
		Word[] exampleWords = pdba.fetchWordsFromDict(dictId, 5);
		pdba.close();
		setExampleWords(exampleWords);
	}

}
