/*
 * Runs a dictionary update on a background thread and shows its progress on the button passed to
 * execute, replacing the button's text with the updating string plus a percentage. doInBackground
 * stores the button and the UpdateDictionary instance in fields so the progress and completion
 * callbacks, which run later on the UI thread, can reach them. When the update finishes, the
 * updater's toast is shown. If the updated dictionary is the one stored as active in the default
 * preferences, the shared words buffer is reloaded before the superclass completion runs.
 */
package koala.core.dictionaries;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.buffor.WordsBuffer;
import koala.core.communication.AfterAsync;
import koala.core.communication.AsyncWithDialog;
import koala.core.data.OnProgressUpdate;
import koala.core.data.dictionary.Dictionary;

/**
 * This class helps handle asynchronous updates of dictionaries.
 * Handles changing the button's text from update dict to update percentage
 */

public class UpdateDictionaryAsync extends AsyncWithDialog<Button, Void>
{
    /**
     * Set from the first execute argument in doInBackground and read by onProgressUpdate, so
     * execute must be given a button.
     */
    private Button button;
    private UpdateDictionary updateDictionary;
    private Dictionary dictionary;

    public UpdateDictionaryAsync(GeneralActivity context, Dictionary dict)
    {
        this(context, null, dict);
    }

    public UpdateDictionaryAsync(GeneralActivity context, AfterAsync afterAsync, Dictionary dict)
    {
        super(context, afterAsync);
        this.dictionary = dict;
    }

    @Override
    protected Void doInBackground(Button... params)
    {
        button = params[0];
        updateDictionary = new UpdateDictionary();
        // The updater's progress callback runs on the background thread, so each value goes
        // through publishProgress to reach onProgressUpdate on the UI thread.
        updateDictionary.update((GeneralActivity) context, dictionary, new OnProgressUpdate()
        {
            @Override
            public void update(int p) {
                publishProgress(p);
            }
        });
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress){
        super.onProgressUpdate(progress);
        String updatingText = context.getString(R.string.updating);
        String valueString = String.valueOf(progress[0]);
        // For example, progress 42 shows the updating text followed by "42%".
        button.setText(updatingText + valueString + "%");
    }

    /**
     * Called at the end of executing a task
     */
    @Override
    protected void onPostExecute(Void v){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        updateDictionary.showToast(context);
        // When no active id is stored, the fallback is 1, so the dictionary with local id 1 is
        // treated as the active one.
        long id = sp.getLong("activedict", 1L);
        if(id == dictionary.getLocalId())
            //Update current dictionary
            WordsBuffer.getInstance().updateBuffor(context);
        super.onPostExecute(v);
    }
}
