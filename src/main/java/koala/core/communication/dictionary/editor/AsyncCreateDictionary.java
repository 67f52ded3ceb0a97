/*
 * Uploads a newly created dictionary with all its word pairs to the server and, on success, writes
 * the server's ids back into local storage. doInBackground first runs the parent session check and
 * turns the words into JSON with the parent helper. It then sends one pipe-separated parameter
 * string and reads the status from the first object of the JSON array reply. Only status 1 leads
 * to processResponse, which adds the new dictionary web id to the user-dictionary preference
 * array, stores it on the local dictionary row and gives each word its web id by position. A
 * failed request returns -2 and an unreadable reply returns -1.
 */
package koala.core.communication.dictionary.editor;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import koala.core.SharedPreferencesArray;
import koala.core.communication.ServerCommunication;
import koala.core.data.Word;
import koala.core.data.dictionary.Dictionary;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes call to API method createdictionary.
 * 
 */
public class AsyncCreateDictionary extends AsyncBaseEditorCall {

    /**
     * Name of the API method passed to httpRequestToServer.
     */
    private static final String API_CALL = "createdictionary";

    /* API constants */
    private static final String RESULT_DICT_WEBID = "dictId";
    
    /* Error constants */
    public static final int ERROR_TITLE = 100;
    public static final int ERROR_DESCRIPTION = 101;
    public static final int ERROR_LANGUAGES = 102;
    public static final int ERROR_CATEGORY = 103;
    
    /**
     * Row id of the dictionary in the local database; processResponse uses it to store the web id
     * and to count the dictionary's local word rows.
     */
    protected long localDictId;
    protected String title;
    protected String description;
    protected long categoryId;
    protected int langLeftId;
    protected int langRightId;
    protected List<Word> words;
    /**
     * Id of the dictionary this one was copied from, sent as the "copied" parameter.
     */
    protected long copiedDictId;
    
    /**
     * 
     * @param context
     * @param localDictId
     * @param dictionary
     * @param categoryId
     * @param words
     */
    public AsyncCreateDictionary(Context context, long localDictId, Dictionary dictionary,
            long categoryId, List<Word> words) {
        // The parent constructor also sets the shared static LOG_TAG to this class's simple name.
        super(context);
        this.localDictId = localDictId;
        this.title = dictionary.getTitle();
        this.description = dictionary.getDescription();
        this.categoryId = categoryId;
        this.langLeftId = dictionary.getLeftLangId();
        this.langRightId = dictionary.getRightLangId();
        // The list is kept by reference, and its order matters: processResponse pairs the i-th
        // returned web id with words.get(i).
        this.words = words;
        this.copiedDictId = dictionary.getSourceDictionaryId();
    }

    @Override
    protected Integer doInBackground(String... arg0) {
        /* Call super-class to load private sessionKey
         otherwise put a call for loading the key in every child class
         */
        Integer sessionResult = super.doInBackground(arg0);
        // Only ERROR_SESSION stops the call; the parent returns null when a key is present, so
        // that case goes on to the request.
        if (sessionResult != null && sessionResult.intValue() == ERROR_SESSION) {
            return sessionResult;
        }
        
        /* Translate List<Word> to JSONArray */
        JSONArray jsonWordsArray = wordsArrayToJSONArray(words);

        String response = null;
        try {
            // Parameters are joined as key:value pairs separated by "|", with the words as a JSON
            // array string, e.g. "...|lang1:3|lang2:5|...|words:[{"w1":"a","w2":"b"}]"; all values
            // are inserted as plain text.
            response = serverCommunication.httpRequestToServer(context, API_CALL,
                "session:" + sessionKey + "|" +
                "title:" + title + "|" +
                "desc:" + description + "|" +
                "lang1:" + langLeftId + "|" +
                "lang2:" + langRightId + "|" +
                "category:" + categoryId + "|" +
                "copied:" + copiedDictId + "|" +
                "words:" + jsonWordsArray.toString());   
            } catch (IOException e) {
                ServerCommunication.onIOException(e);
                exception = e;
                // -2 marks a failed request, and the exception is kept in the inherited exception
                // field for the caller to inspect.
                return -2;
            } catch (Exception e) {
                exception = e;
                Log.e(LOG_TAG, e.getMessage());
                return -2;
            }

        JSONObject jsonObject;
        Integer status = null;
        
        try {
            // The reply is read as a JSON array whose first object carries "status" and, on
            // success, "dictId" and "added".
            jsonObject = new JSONArray(response).getJSONObject(0);

            // Any failure while parsing here or inside processResponse is caught below and turned
            // into status -1.
            status = Integer.parseInt(getJsonString(jsonObject, "status"));
            // we must to update SharedPreferences array 
            // only when dictionary is successfully created on server
            if (status == 1) {
                processResponse(jsonObject);
            }
        } catch (Exception e) {
            exception = e;
            Log.e(LOG_TAG, e.getMessage());
            // -1 separates an unreadable reply from -2, a request that failed to complete.
            status = -1;
        }
        return status;
    }
    
    
    protected void processResponse(JSONObject responseJSON) {

        Long newWebId;
        newWebId = Long.parseLong(getJsonString(responseJSON, RESULT_DICT_WEBID));

        // The web id goes into the "array_user_dicts" preference array before any database work,
        // so it is recorded even when the word synchronisation below is skipped.
        SharedPreferencesArray.addArrayElement(newWebId, "array_user_dicts", context);                
        Log.d(LOG_TAG, "Server returned web dict id: " + newWebId);

        JSONArray wordsJSONArray = getJsonArray(responseJSON, RESULT_DICT_WORD_ID_ARRAY);
        
        // synchronize local dictionary - save dictionary server id
        // to local dict row with localDictId
        DictionaryDatabaseAdapter dictionaryDatabase =
                new DictionaryDatabaseAdapter(context);
        dictionaryDatabase.open();
        dictionaryDatabase.updateDictionaryWebId(localDictId, newWebId);
        // update words
        PairsDatabaseAdapter pairsDatabase =
                new PairsDatabaseAdapter(context);
        pairsDatabase.open();
        // The rows are counted only; the server returns the word ids in the order of the words
        // sent, so the i-th id belongs to words.get(i).
        Cursor cursorDictionaryWords =
                pairsDatabase.fetchAll("dictionary = " + localDictId, "_id ASC");
        // test to avoid out of bounds error: local dict word count must be the same
        if (cursorDictionaryWords.getCount() == wordsJSONArray.length()) {
            // All word web id writes share one transaction, so a parse failure part way rolls back
            // the earlier writes through stopTransaction(false). Example: with three local rows
            // and "added" [501,502,503], words.get(0) gets 501, words.get(1) 502 and words.get(2)
            // 503.
            pairsDatabase.startTransaction();
            for (int i = 0; i < wordsJSONArray.length(); i++) {
                long wordLocalId = words.get(i).getLocalId();
                long wordWebId;
                try {
                    wordWebId = wordsJSONArray.getLong(i);
                } catch (JSONException e) {
                    pairsDatabase.stopTransaction(false);
                    Log.e(LOG_TAG, "Could not parse word webId as long!");
                    e.printStackTrace();
                    cursorDictionaryWords.close();
                    return;
                }
                pairsDatabase.putValue("_web_id", wordWebId);
                pairsDatabase.update("_id = " + wordLocalId);
            }
            pairsDatabase.stopTransaction(true);
            // all done
            cursorDictionaryWords.close();
            // The dictionary is marked SYNCHRONIZED only after every word web id is stored; a
            // count mismatch or a parse failure leaves its status as it was.
            dictionaryDatabase.updateDictionaryCreateSynchronizationStatus(
                    localDictId, Dictionary.SynchronizationStatus.SYNCHRONIZED);
            dictionaryDatabase.close();
        } else {
            Log.e(LOG_TAG, "ERROR. Local dictionary word count doesn't match server word count!");
        }
        
    }
}
