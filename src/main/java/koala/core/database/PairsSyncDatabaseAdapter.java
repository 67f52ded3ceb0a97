package koala.core.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import koala.core.data.Word;
import koala.core.dictionaries.editor.WordSynchronizationAction;

public class PairsSyncDatabaseAdapter extends DatabaseTableAdapter {
    public PairsSyncDatabaseAdapter(Context context) {
        super(context);
        _tableName = "pairs_pending_updates";
    }

    /**
     * Clears given dictionary for database pending updates table
     *
     * @param id_dict: Unique id of dictionary
     */
    public void clearAfterSynchronization(long id_dict) {
        // Removes every pending change of the dictionary, whatever its action.
        delete("id_dict" + " = " + id_dict);
    }

    /**
     * Adds changes made locally to dictionary (update, add, delete)
     *
     * @param word:    Word which has been changed
     * @param id_dict: Unique id of dictionary
     * @param action:  Action which has been made
     */
    public void addToSynchronization(Word word, long id_dict, WordSynchronizationAction action) {
        long sysTime = System.currentTimeMillis();

        // Always delete existing update data for given word (only last update is important).
        delete("id_local_word" + " = " + word.getLocalId());

        clearValues();
        putValue("timestamp", sysTime);
        putValue("id_dict", id_dict);
        putValue("id_local_word", word.getLocalId());
        putValue("id_web_word", word.getWebId());
        putValue("word1", word.getLeftWord());
        putValue("word2", word.getRightWord());
        putValue("action", action.getValue());

        insert();
    }

    /**
     * Gets word additions in given dictionary.
     *
     * @param id_dict: Unique id of dictionary
     * @return List of words which are going to be added to given dictionary
     */
    public List<Word> getPendingWordAdditions(long id_dict) {
        return getUpdateWords(id_dict, WordSynchronizationAction.ADD);
    }

    /**
     * Gets word updates in given dictionary.
     *
     * @param id_dict: Unique id of dictionary
     * @return List of words which are going to replace existing pairs in dictionary
     */
    public List<Word> getPendingWordUpdates(long id_dict) {
        return getUpdateWords(id_dict, WordSynchronizationAction.UPDATE);
    }

    /**
     * Gets word deletes from given dictionary.
     *
     * @param id_dict: Unique id of dictionary
     * @return List of words which are going to delete some pairs for dictionary
     */
    public List<Word> getPendingWordDeletes(long id_dict) {
        return getUpdateWords(id_dict, WordSynchronizationAction.DELETE);
    }

    /**
     * Gets words which changes are not synchronized with web (for dictionary and
     * for chosen action type);
     * @param id_dict: Unique id of dictionary
     * @param wordSynchronizationAction: Type of pending change
     * @return List of words with pending changes of the given type
     */
    private List<Word> getUpdateWords(long id_dict, WordSynchronizationAction wordSynchronizationAction) {

        Cursor pendingUpdates = fetchAll("id_dict" + " = " + id_dict + " AND " +
                "action" + " = " + wordSynchronizationAction.getValue());

        int leftColumnStringId = pendingUpdates.getColumnIndex("word1");
        int rightColumnStringId = pendingUpdates.getColumnIndex("word2");
        int localWordIdColumnId = pendingUpdates.getColumnIndex("id_local_word");
        int webWordIdColumnId = pendingUpdates.getColumnIndex("id_web_word");

        List<Word> updateWords = new ArrayList<Word>();
        // The Words built here carry only the web id, both words and the local id; progress,
        // sentences and images are not stored in this table.
        while (pendingUpdates.moveToNext()) {
            String leftWord = pendingUpdates.getString(leftColumnStringId);
            String rightWord = pendingUpdates.getString(rightColumnStringId);
            Long localWordId = pendingUpdates.getLong(localWordIdColumnId);
            Integer webWordId = pendingUpdates.getInt(webWordIdColumnId);

            Word word = new Word(webWordId, leftWord, rightWord);
            word.setLocalId(localWordId);

            updateWords.add(word);
        }
        pendingUpdates.close();

        return updateWords;
    }
}
