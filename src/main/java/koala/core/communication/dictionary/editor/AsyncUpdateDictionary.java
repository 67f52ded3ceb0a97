/*
 * Sends the edits made to an existing dictionary to the server and, when the server reports
 * success, updates the local tables to match. doInBackground runs the parent session check and
 * encodes added words as w1/w2 objects, updated words with their web id as well, and deleted words
 * as a bare array of web ids. It posts these with the dictionary's web id and metadata in one
 * pipe-separated parameter string. On status 1, processResponse stores the web ids returned for
 * the added words, clears the sync tables for the dictionary and marks it synchronized. A failed
 * request returns -2, and an unreadable reply or a JSON error in processResponse returns -1.
 */
package koala.core.communication.dictionary.editor;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import koala.core.communication.ServerCommunication;
import koala.core.data.Word;
import koala.core.data.dictionary.Dictionary;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.database.PairsSyncDatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncUpdateDictionary extends AsyncBaseEditorCall {

    private static final String API_CALL = "updatedictionary";
    
    /**
     * Supplies the web id, title and language ids sent to the server; its local id is used to
     * clean up and mark the local rows.
     */
    Dictionary dictionary;
    long categoryId;
    /**
     * Added words are matched back by local id, while updated and deleted words are identified to
     * the server by web id.
     */
    List<Word> addedWords;
    List<Word> deletedWords;
    List<Word> updatedWords;
    
    public AsyncUpdateDictionary(Context context, Dictionary dictionary,
            long categoryId, List<Word> addedWords,
            List<Word> deletedWords, List<Word> updatedWords) {
        super(context);
        
        this.dictionary = dictionary;
        this.categoryId = categoryId;
        this.addedWords = addedWords;
        this.deletedWords = deletedWords;
        this.updatedWords = updatedWords;
    }
    
    @Override
    protected Integer doInBackground(String... arg0) {
        // super call to load `sessionKey`
        Integer sessionResult = super.doInBackground(arg0);
        // Only ERROR_SESSION stops the call; a null result from the parent means the key was
        // found.
        if (sessionResult != null && sessionResult.intValue() == ERROR_SESSION) {
            return sessionResult;
        }
        
        /* Translate List<Word> to JSONArray */
        JSONArray addedWordsJSONArray = wordsArrayToJSONArray(addedWords);
        JSONArray updatedWordsJSONArray = updatedWordsToJSONArray(updatedWords);
        JSONArray deletedWordsJSONArray = deletedWordsToJSONArray(deletedWords);

        String response = null;
        try {
            // The description is not sent in this call. The three word lists are always included,
            // as "[]" when a list is empty.
            response = serverCommunication.httpRequestToServer(context, API_CALL,
                "session:" + sessionKey + "|" +
                "dict:" + dictionary.getWebId() + "|" + 
                "title:" + dictionary.getTitle() + "|" +
                "category:" + categoryId + "|" +
                "lang1:" + dictionary.getLeftLangId() + "|" +
                "lang2:" + dictionary.getRightLangId() + "|" +
                "addedwords:" + addedWordsJSONArray.toString() + "|" +
                "deletedwords:" + deletedWordsJSONArray.toString() + "|" +
                "updatedwords:" + updatedWordsJSONArray.toString());   
            } catch (IOException e) {
                ServerCommunication.onIOException(e);
                exception = e;
                return -2;
            } catch (Exception e) {
                exception = e;
                Log.e(LOG_TAG, e.getMessage());
                return -2;
            }

        JSONObject jsonObject;
        Integer status = null;
        
        try {
            jsonObject = new JSONArray(response).getJSONObject(0);

            // A JSONException or any other failure inside processResponse is also caught below, so
            // the method then returns -1 instead of 1.
            status = Integer.parseInt(getJsonString(jsonObject, "status"));
            // update local data only when dictionary is successfully updated on server
            if (status == 1) {
                processResponse(jsonObject);
            }
        } catch (Exception e) {
            exception = e;
            Log.e(LOG_TAG, e.getMessage());
            status = -1;
        }
        return status;
        
        
    }

    /**
     * Web ids are matched by position: the i-th id in "added" goes to the row whose _id is the
     * local id of addedWords.get(i). For example, "added" [900,901] sets the rows of addedWords[0]
     * and addedWords[1]; no count check is made here.
     */
    private void processResponse(JSONObject responseJSON) throws JSONException {
        JSONArray wordsJSONArray = getJsonArray(responseJSON, RESULT_DICT_WORD_ID_ARRAY);
        // synchronize server word web ids for added words
        PairsDatabaseAdapter pairsDatabaseAdapter = new PairsDatabaseAdapter(context);
        pairsDatabaseAdapter.open();
        // All web id writes run in one transaction, committed by stopTransaction(true) after the
        // loop.
        pairsDatabaseAdapter.startTransaction();
        for (int i = 0; i < wordsJSONArray.length(); i++) {
            Long wordWebId = wordsJSONArray.getLong(i);
            // store web id into db row where local _id is as in addedWords
            pairsDatabaseAdapter.clearValues();
            pairsDatabaseAdapter.putValue("_web_id", wordWebId);
            pairsDatabaseAdapter.update("_id = " + addedWords.get(i).getLocalId());
        }
        pairsDatabaseAdapter.stopTransaction(true);
        pairsDatabaseAdapter.close();
        // clean up sync_ tables
        PairsSyncDatabaseAdapter pairsSyncDatabaseAdapter = new PairsSyncDatabaseAdapter(context);
        pairsSyncDatabaseAdapter.open();
        // The sync tables are cleared only after the web ids are committed, and the dictionary is
        // marked synchronized last.
        pairsSyncDatabaseAdapter.clearAfterSynchronization(dictionary.getLocalId());
        pairsSyncDatabaseAdapter.close();
        
        // mark dictionary meta as synchronized
        DictionaryDatabaseAdapter dictionaryDatabaseAdapter = new DictionaryDatabaseAdapter(context);
        dictionaryDatabaseAdapter.open();
        dictionaryDatabaseAdapter.updateDictionaryUpdateSynchronizationStatus(dictionary.getLocalId(),
                Dictionary.SynchronizationStatus.SYNCHRONIZED);
        dictionaryDatabaseAdapter.close();
    }

    private JSONArray updatedWordsToJSONArray(List<Word> updatedWords) {
        JSONArray wordArray = new JSONArray();

        for (int i = 0; i < updatedWords.size(); i++) {
            Word word = updatedWords.get(i);
            JSONObject wordObject = new JSONObject();
            try {
                // Updated words carry their server id under "id" so the server can find the
                // existing pair; a JSONException is only logged, and the possibly incomplete
                // object is still added.
                wordObject.put("id", word.getWebId());
                wordObject.put("w1", word.getLeftWord());
                wordObject.put("w2", word.getRightWord());
            } catch (JSONException e) {
                Log.e(LOG_TAG, "JSONException while building dictionary data for server.");
            }
            wordArray.put(wordObject);
        }

        return wordArray;
    }

    private JSONArray deletedWordsToJSONArray(List<Word> deletedWords) {
        JSONArray wordArray = new JSONArray();

        for (int i = 0; i < deletedWords.size(); i++) {
            Word word = deletedWords.get(i);

            // Deletions need only the web id, so the array holds plain values such as [12,15].
            wordArray.put(word.getWebId());
        }

        return wordArray;
    }
}
