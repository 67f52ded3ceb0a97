package koala.core.communication.dictionary.editor;

import android.content.Context;
import android.util.Log;

import java.util.List;

import koala.core.communication.AsyncLoader;
import koala.core.data.Word;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parent class for AsyncCreateDictionary and AsyncUpdateDictionary.
 * 
 */
public class AsyncBaseEditorCall extends AsyncLoader {
    /* API constants */
    protected static final String RESULT_DICT_WORD_ID_ARRAY = "added";

    /* Error constants */
    public static final int ERROR_SESSION = 2;
    /**
     * Codes 104 to 107 follow the create-only codes 100 to 103 in AsyncCreateDictionary, so the
     * two ranges must stay disjoint.
     */
    public static final int ERROR_WORD_COUNT_MAX = 104;
    public static final int ERROR_WORD_COUNT_MIN = 105;
    public static final int ERROR_ROW_UNIQUENESS = 106;
    public static final int ERROR_COLUMN_UNIQUENESS = 107;

    protected static String LOG_TAG = "AsyncBaseEditorCall";

    /**
     * User session key
     */
    protected String sessionKey;

    public AsyncBaseEditorCall(Context context) {
        super(context);
        // LOG_TAG is static, so each new instance overwrites it for every subclass; the last
        // constructed class name is what all instances log with.
        LOG_TAG = getClass().getSimpleName();
    }

    /**
     * Loads the session key.
     * 
     * @return ERROR_SESSION if there is no session key, otherwise null
     */
    @Override
    protected Integer doInBackground(String... params) {
        // An absent key reads as the empty string, so "missing" and "empty" are treated alike
        // below.
        sessionKey = sharedPreference.getString("sessionKey", "");
        // check data correctness
        if (sessionKey.compareTo("") == 0) { return ERROR_SESSION; }
        // Null means the session check passed; subclasses return any other result without
        // sending.
        return null;
    }

    /**
     * Each word becomes {"w1": left, "w2": right}, in list order; an empty list gives "[]".
     */
    protected JSONArray wordsArrayToJSONArray(List<Word> words) {
        JSONArray wordArray = new JSONArray();

        for (int i = 0; i < words.size(); i++) {
            Word word = words.get(i);
            JSONObject wordObject = new JSONObject();
            try {
                wordObject.put("w1", word.getLeftWord());
                wordObject.put("w2", word.getRightWord());
            } catch (JSONException e) {
                // On failure the partly filled object is still appended, keeping the array the
                // same length as the list.
                Log.e(LOG_TAG, "JSONException while building dictionary data for server.");
            }
            wordArray.put(wordObject);
        }

        return wordArray;
    }

}
