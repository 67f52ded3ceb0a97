/*
 * Copies one dictionary, identified by the dict_id extra, when its button is clicked. The click
 * duplicates the dictionary record and its word pairs into a new local dictionary and makes that
 * copy the active dictionary in default shared preferences. It then starts synchronization of
 * pending dictionaries. Finally it returns the new local id as an extra with RESULT_OK.
 */
package koala.core.dictionaries.dictionary.view;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.dictionaries.editor.DictionarySynchronizationManager;

public class CopyDictionaryActivity extends GeneralActivity
{

    public static final String EXTRA_DICT_ID = "dict_id";

    public static final String EXTRA_RESULT_COPIED_DICT_LOCAL_ID = "copied_dict_local_id";

    public static final String LOG_TAG = "CopyDictionaryActivity";

    Button buttonCopyDeck;

    long dictId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set first so that back or an early finish reports RESULT_CANCELED. Only a completed copy
        // replaces it.
        setResult(RESULT_CANCELED);

        // -1 marks a missing extra, because real ids are compared against it.
        dictId = getIntent().getLongExtra(EXTRA_DICT_ID, -1);

        if (dictId == -1) {
            Log.e(LOG_TAG, "YOU DID NOT PASS THE DICTIONARY ID!!!");
            finish();
        }

        buttonCopyDeck = (Button) findViewById(R.id.copy_deck_button);

        buttonCopyDeck.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The copy runs synchronously on the UI thread, before synchronization is
                // requested.
                long copiedDictId = copyDictionary(dictId);
                DictionarySynchronizationManager.getInstance(CopyDictionaryActivity.this)
                    .synchronizePendingDictionaries();
                Intent resintent = new Intent();
                resintent.putExtra(EXTRA_RESULT_COPIED_DICT_LOCAL_ID, copiedDictId);
                setResult(RESULT_OK, resintent);
                finish();

            }
        });

    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.copy_dict_activity);

    }

    /**
     * The dictionary is copied first because its new id is the target for copying the pairs. Each
     * adapter is opened and closed around its single call.
     */
    private long copyDictionary(long localDictionaryId)
    {
        DictionaryDatabaseAdapter dda = new DictionaryDatabaseAdapter(this);
        PairsDatabaseAdapter pda = new PairsDatabaseAdapter(this);

        dda.open();
        long newDictId = dda.copyDictionary(localDictionaryId);
        dda.close();

        pda.open();
        pda.copyWordsToDictionary(localDictionaryId, newDictId);
        pda.close();
        // Makes the copy the active dictionary under the "activedict" key. commit writes
        // synchronously before the id is returned.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
            .putLong("activedict", newDictId).commit();
        return newDictId;
    }

}
