/*
 * Stores and queries dictionary rows in the "dict" table through the shared value-buffer helpers
 * of DatabaseTableAdapter. Most write methods clear the buffer, put columns and then update by
 * local "_id" or by "webid", so each write touches only the columns it puts. Several reads also
 * join in the "pairs" table: they count a dictionary's pairs, or open a PairsDatabaseAdapter per
 * row to fill sentence counts. The active dictionary comes from the "activedict" preference, which
 * defaults to 1. Create and update sync states live in two status columns that the pending-list
 * queries read back.
 */
package koala.core.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import koala.core.data.dictionary.Dictionary;
import koala.core.data.exceptions.NoDictionaryFoundException;

public class DictionaryDatabaseAdapter extends DatabaseTableAdapter {

    public DictionaryDatabaseAdapter(Context context)
    {
        super(context);
        _tableName = "dict";
    }

    /**
     * Returns true only when exactly one row matches the active id and either side's language is
     * 1; a missing row gives false.
     */
    public boolean activeDictIsEnglish(SharedPreferences prefs) {

        long dictId = prefs.getLong("activedict", 1);
        Cursor activeDict = fetchRow("_id = " + dictId);

        boolean result = false;

        if (activeDict.getCount() == 1) {
            activeDict.moveToFirst();
            int langLIndex = activeDict.getColumnIndex("langl");
            int langRIndex = activeDict.getColumnIndex("langr");

            int leftLangId = activeDict.getInt(langLIndex);
            int rightLangId = activeDict.getInt(langRIndex);

            activeDict.close();

            // Language id 1 is English
            if (rightLangId == 1 || leftLangId == 1) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;

    }

    /**
     * Throws NoDictionaryFoundException when no row has the given local id.
     */
    public String getDictName(long dict_id) throws NoDictionaryFoundException{

        String dict_name;

        Cursor cur = fetchRow("_id = " + dict_id);

        if (!cur.moveToFirst())
            throw new NoDictionaryFoundException();

        int idIndex = cur.getColumnIndex("name");
        dict_name = cur.getString(idIndex);

        cur.close();

        return dict_name;
    }

    /**
     * Matches by web id, not local id, and writes every value as a string; the not_updated flag is
     * left as it is.
     */
    public void updateDictMetadata(Dictionary dict){
        clearValues();
        putValue("lastUpdate", String.valueOf(dict.getLastUpdate()));
        putValue("difficulty", String.valueOf(dict.getDifficulty()));
        putValue("id_user", dict.getUserId());
        putValue("rating", String.valueOf(dict.getRating()));
        putValue("my_rating", String.valueOf(dict.getMyRating()));
        putValue("download_count", String.valueOf(dict.getDownloadCount()));
        putValue("langl", String.valueOf(dict.getLeftLangId()));
        putValue("langr", String.valueOf(dict.getRightLangId()));

        update("webid = " + dict.getWebId());
    }

    /**
     * Calls clearValues() first, so only the rating and the sent flag are written.
     */
    public void updateRatingAndSetAsRated(Long webId, float rating) {
        clearValues();
        putValue("rating", String.valueOf(rating));
        // Setting 0 here is the opposite of updateMyRating, which sets 1 after a local rating
        // change.
        putValue("not_updated", String.valueOf(0));

        update("webid = " + webId);
    }

    /**
     * Stores the user's own rating and sets not_updated to 1, so the row is marked as changed
     * locally.
     */
    public void updateMyRating(Dictionary dict){
        clearValues();
        putValue("my_rating", String.valueOf(dict.getMyRating()));
        putValue("not_updated", String.valueOf(1));

        update("webid = " + dict.getWebId());
    }

    public int getGoodDictionariesCount() {
        Cursor cursor;
        // The inner query counts pairs per dictionary, and the outer one counts how many
        // dictionaries have at least four. For example, dictionaries with 3, 4 and 9 pairs give 2.
        cursor = _database.rawQuery("SELECT COUNT(*) FROM (SELECT COUNT (*) AS count FROM pairs GROUP BY dictionary) WHERE count >= 4", null);
        cursor.moveToFirst();
        int returnCount = cursor.getInt(0);
        cursor.close();
        return returnCount;
    }

    // Returns the first dictionary id in the list that differs from the active one, if there is any.
    public long getFirstDeckIdFromList(long activeDeckId) {
        // Example: with ids 3, 5, 7 and active 3, the loop reads 5 and then stops, so 5 is
        // returned. If the only row is the active one, the active id comes back unchanged.
        long deckId = activeDeckId;

        Cursor curDicts = fetchAll();
        curDicts.moveToFirst();
        deckId = curDicts.getLong(curDicts.getColumnIndex("_id"));
        while (curDicts.moveToNext() && deckId == activeDeckId) {
            deckId = curDicts.getLong(curDicts.getColumnIndex("_id"));
        }
        curDicts.close();

        return deckId;
    }

    // The copy gets the placeholder web id -5 and keeps the source web id in "copied".
    public long copyDictionary(long localDictId) {
        // Runs before the insert, so an unknown local id throws and no copy is made.
        long webId = getDictWebId(localDictId);
        _database.execSQL(
                "INSERT INTO dict(name, " +
                        "webid, description, langr, langl, lastUpdate, word_count, source, difficulty, pictures_count, not_updated, " +
                        "synchronize_create_status, " +
                        "synchronize_update_status," +
                        "id_category," +
                        "copied)" +
                        " SELECT name, -5, description, langr, langl," +
                        " lastUpdate, word_count, source, difficulty, pictures_count," +
                        " not_updated, " + Dictionary.SynchronizationStatus.PENDING.getValue() +
                        ", " + Dictionary.SynchronizationStatus.SYNCHRONIZED.getValue() +
                        ", id_category, " + webId +
                        " FROM dict" +
                        " WHERE _id = " + localDictId);

        // last_insert_rowid() reads the row id of the INSERT just run on this connection, which is
        // the new local _id.
        Cursor cursor = _database.rawQuery("SELECT last_insert_rowid()", null);
        cursor.moveToFirst();
        long copiedDictId = cursor.getLong(0);
        cursor.close();

        return copiedDictId;
    }

    public ArrayList<Dictionary> getInstalledDicts() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<Dictionary> dicts = new ArrayList<Dictionary>();

        Cursor curDicts = fetchAll();
        // Moves before the first row so that the moveToNext loop also reads row one.
        curDicts.moveToPosition(-1);

        HashMap<String, Integer> columnMappings = getColumnMappingsMap(curDicts);

        while (curDicts.moveToNext()) {
            // Each call opens its own PairsDatabaseAdapter to count sentences, so the cost grows
            // with the number of dictionaries.
            Dictionary dict = getDictionaryFromCursor(columnMappings, curDicts);

            long activeDict = prefs.getLong("activedict", 1);
            if (dict.getLocalId() == activeDict)
                dict.setActive(true);

            dicts.add(dict);
        }

        curDicts.close();

        return dicts;
    }

    /**
     * Looks up the column indexes once per cursor so that reading each row needs no further name
     * lookups; getColumnIndex returns -1 for a column the query lacks.
     */
    private HashMap<String, Integer> getColumnMappingsMap(Cursor curDicts) {
        HashMap<String, Integer> columnMappings = new HashMap<String, Integer>();

        columnMappings.put("_id", curDicts.getColumnIndex("_id"));
        columnMappings.put("name", curDicts.getColumnIndex("name"));
        columnMappings.put("webid", curDicts.getColumnIndex("webid"));
        columnMappings.put("description", curDicts.getColumnIndex("description"));
        columnMappings.put("langl", curDicts.getColumnIndex("langl"));
        columnMappings.put("langr", curDicts.getColumnIndex("langr"));
        columnMappings.put("word_count", curDicts.getColumnIndex("word_count"));
        columnMappings.put("download_count", curDicts.getColumnIndex("download_count"));
        columnMappings.put("source", curDicts.getColumnIndex("source"));
        columnMappings.put("difficulty", curDicts.getColumnIndex("difficulty"));
        columnMappings.put("id_user", curDicts.getColumnIndex("id_user"));
        columnMappings.put("rating", curDicts.getColumnIndex("rating"));
        columnMappings.put("my_rating", curDicts.getColumnIndex("my_rating"));
        columnMappings.put("pictures_count", curDicts.getColumnIndex("pictures_count"));
        columnMappings.put("copied", curDicts.getColumnIndex("copied"));
        columnMappings.put("charsL", curDicts.getColumnIndex("charsL"));
        columnMappings.put("charsR", curDicts.getColumnIndex("charsR"));

        return columnMappings;
    }

    /**
     * Reads the row the cursor is positioned on, so the caller must move the cursor first.
     */
    private Dictionary getDictionaryFromCursor(HashMap<String, Integer> columnMappings, Cursor cursorDictionaries) {
        int id = cursorDictionaries.getInt(columnMappings.get("_id"));
        int webId = cursorDictionaries.getInt(columnMappings.get("webid"));
        String title = cursorDictionaries.getString(columnMappings.get("name"));
        String desc = cursorDictionaries.getString(columnMappings.get("description"));
        int leftLangId = cursorDictionaries.getInt(columnMappings.get("langl"));
        int rightLangId = cursorDictionaries.getInt(columnMappings.get("langr"));
        int wordCount = cursorDictionaries.getInt(columnMappings.get("word_count"));
        int downloadCount = cursorDictionaries.getInt(columnMappings.get("download_count"));
        int source = cursorDictionaries.getInt(columnMappings.get("source"));
        int difficulty = cursorDictionaries.getInt(columnMappings.get("difficulty"));
        int userId = cursorDictionaries.getInt(columnMappings.get("id_user"));
        float rating = cursorDictionaries.getFloat(columnMappings.get("rating"));
        float myRating = cursorDictionaries.getFloat(columnMappings.get("my_rating"));
        int picturesCount = cursorDictionaries.getInt(columnMappings.get("pictures_count"));
        long sourceDictionary = cursorDictionaries.getLong(columnMappings.get("copied"));
        String charsLangL = cursorDictionaries.getString(columnMappings.get("charsL"));
        String charsLangR = cursorDictionaries.getString(columnMappings.get("charsR"));

        Dictionary dict = new Dictionary(id, webId, title, desc, -1, -1, leftLangId, rightLangId, picturesCount, charsLangL, charsLangR);

        PairsDatabaseAdapter pairsDatabaseAdapter = new PairsDatabaseAdapter(context);
        pairsDatabaseAdapter.open();
        // The pairs adapter is opened and closed inside this method, so the counts need no open
        // adapter from the caller.
        int sentencesCount = pairsDatabaseAdapter.getSentencesLeftCount(dict.getLocalId());
        dict.setSentencesCountLeft(sentencesCount);
        sentencesCount = pairsDatabaseAdapter.getSentencesRightCount(dict.getLocalId());
        pairsDatabaseAdapter.close();

        dict.setSentencesCountRight(sentencesCount);
        // Every row in this table is local, so each built Dictionary is marked as downloaded.
        dict.setDownloaded(true);
        dict.setWordCount(wordCount);
        dict.setDownloadCount(downloadCount);
        // A source value of exactly 1 sets the EduKoala flag; any other value clears it.
        dict.setEduKoala(source == 1);
        dict.setDifficulty(difficulty);
        dict.setUserId(userId);
        dict.setRating(rating);
        dict.setMyRating(myRating);
        dict.setSourceDictionaryId(sourceDictionary);

        return dict;
    }

    /**
     * Web ids are treated as unique: more than one match throws, exactly one means installed, and
     * zero means not installed.
     */
    public boolean isDictInstalled(long webId) {
        Cursor curDict = this.fetchAll("webid = " + webId);
        int count = curDict.getCount();
        curDict.close();

        if (count > 1)
            throw new RuntimeException("There are two dictionaries with the same webId in the database. THIS SHOULD NOT HAPPEN. EVER.");

        return (count == 1);
    }

    /**
     * Returns -1 when no row has the web id. On a match it builds a full Dictionary, pair counts
     * included, and returns its local id.
     */
    public long getLocalIdFromWebId(long webId) {
        Cursor curDict = this.fetchAll("webid = " + webId);
        int count = curDict.getCount();

        if (count > 1) {
            curDict.close();
            throw new RuntimeException("There are two dictionaries with the same webId in the database. THIS SHOULD NOT HAPPEN. EVER.");
        }

        long localId = -1;

        if (count == 1) {
            curDict.moveToFirst();

            HashMap<String, Integer> columnMappings = getColumnMappingsMap(curDict);
            Dictionary dictionary = getDictionaryFromCursor(columnMappings, curDict);
            localId = dictionary.getLocalId();
            curDict.close();
        }

        return localId;
    }

    /**
     * Assumes the row exists, since the result of moveToFirst is not checked.
     */
    public Dictionary fetchDictionary(long localId) {
        Cursor dictionaryRow = fetchRow("_id = " + localId);
        dictionaryRow.moveToFirst();
        HashMap<String, Integer> columnMappings = getColumnMappingsMap(dictionaryRow);
        Dictionary dictionary = getDictionaryFromCursor(columnMappings, dictionaryRow);
        dictionaryRow.close();
        return dictionary;
    }

    public long getDictionaryCategory(long localId) {
        Cursor cursor = fetchRow("_id = " + localId);
        cursor.moveToFirst();
        long dictionaryCategoryId = cursor.getLong(cursor.getColumnIndex("id_category"));
        cursor.close();
        return dictionaryCategoryId;
    }

    public void updateDictionaryData(Dictionary dictionary, long categoryId) {
        clearValues();
        putValue("name", dictionary.getTitle());
        putValue("langl", dictionary.getLeftLangId());
        putValue("langr", dictionary.getRightLangId());
        putValue("id_category", categoryId);
        putValue("id_user", dictionary.getUserId());
        update("_id = " + dictionary.getLocalId());
        // Must come after the update above, because it calls clearValues and then puts only the
        // status. The PENDING state makes getPendingSynchronizationUpdateDictionaries return this
        // dictionary.
        updateDictionaryUpdateSynchronizationStatus(dictionary.getLocalId(), Dictionary.SynchronizationStatus.PENDING);
    }

    /**
     * Looks the row up by web id, not local id, and reads lastUpdate as an int.
     */
    public int getLastUpdateDictionary(long webId) {
        Cursor cursor = fetchAll("webid = " + webId);
        cursor.moveToFirst();
        int lastUpdate = cursor.getInt(cursor.getColumnIndex("lastUpdate"));
        cursor.close();
        return lastUpdate;
    }

    /**
     * Throws a RuntimeException when no row has the local id; getDictId below does the same for a
     * web id.
     */
    public long getDictWebId(long dictId) {
        Cursor curDict = this.fetchRow("_id = " + dictId);

        int webIdIndex = curDict.getColumnIndex("webid");

        if (curDict.getCount() < 1)
            throw new RuntimeException("DICTIONARY DOES NOT EXIST!");

        curDict.moveToFirst();
        long webDictId = curDict.getLong(webIdIndex);
        curDict.close();
        return webDictId;
    }

    public long getDictId(long dictWebId) {
        Cursor curDict = this.fetchRow("webid = " + dictWebId);

        int idIndex = curDict.getColumnIndex("_id");

        if (curDict.getCount() < 1)
            throw new RuntimeException("DICTIONARY DOES NOT EXIST!");

        curDict.moveToFirst();

        long dictId = curDict.getLong(idIndex);
        curDict.close();
        return dictId;
    }

    /**
     * The dictionary's pairs are deleted through PairsDatabaseAdapter before its own row is
     * removed.
     */
    public void deleteDict(long dictId) {
        PairsDatabaseAdapter pdba = new PairsDatabaseAdapter(context);
        pdba.deleteAllWords(dictId);
        delete("_id = " + dictId);
    }

    /**
     * getDictRightLang and getDictLeftLang both throw NoDictionaryFoundException for an unknown
     * local id.
     */
    public int getDictRightLang(long dictId) throws NoDictionaryFoundException{
        int langR;

        Cursor cur = fetchRow("_id = " + dictId);

        if (!cur.moveToFirst())
            throw new NoDictionaryFoundException();

        int langIndex = cur.getColumnIndex("langr");
        langR = cur.getInt(langIndex);

        cur.close();

        return langR;
    }

    public int getDictLeftLang(long dictId) throws NoDictionaryFoundException{
        int langL;

        Cursor cur = fetchRow("_id = " + dictId);

        if (!cur.moveToFirst())
            throw new NoDictionaryFoundException();

        int langIndex = cur.getColumnIndex("langl");
        langL = cur.getInt(langIndex);

        cur.close();

        return langL;
    }

    public long getStarterDictForLangs(int rightLangId, int leftLangId){
        // Both language columns must be one of the two ids, in either order, and the name must
        // contain "Starter". For example, ids 1 and 5 match langl 5 with langr 1, langl 1 with
        // langr 5, and also 1 with 1.
        Cursor selectCursor = fetchRow("(langl = " + rightLangId + " OR langl = " +
                    leftLangId + ") AND (langr = " + rightLangId + " OR langr = " + leftLangId + ") " +
                "AND name LIKE '%Starter%'");
        long selectedDictId;
        if (!selectCursor.moveToFirst()) {
            // With no match it falls back to the dictionary whose web id is 714, and getDictId
            // throws if that one is not installed.
            selectedDictId = getDictId(714);
        } else {
            int idIndex = selectCursor.getColumnIndex("_id");
            selectedDictId = selectCursor.getLong(idIndex);
        }

        selectCursor.close();
        return  selectedDictId;
    }

    /**
     * The shorter overloads all end in the eight-argument one below. They fill in category -1,
     * status UNKNOWN and word count 0 where not given.
     */
    public long addDictionary(String dictName, String description, int webId, int langLeft, int langRight,
                              int wordsCount) {
        return addDictionary(dictName, description, webId, langLeft, langRight, -1,
                                    Dictionary.SynchronizationStatus.UNKNOWN, wordsCount);
    }

    public long addDictionary(String dictName, String description, int webId, int langLeft, int langRight) {
        return addDictionary(dictName, description, webId, langLeft, langRight, -1);
    }

    public long addDictionary(String dictName, String description, int webId, int langLeft, int langRight,
                              long categoryId) {
        return addDictionary(dictName, description, webId, langLeft, langRight, categoryId, Dictionary.SynchronizationStatus.UNKNOWN);
    }

    public long addDictionary(String dictName, String description, int webId, int langLeft, int langRight,
                              long categoryId, Dictionary.SynchronizationStatus createSynchronizationStatus) {
        return addDictionary(dictName, description, webId, langLeft, langRight, categoryId, createSynchronizationStatus, 0);
    }

    public long addDictionary(String dictName, String description, int webId, int langLeft, int langRight,
                              long categoryId, Dictionary.SynchronizationStatus createSynchronizationStatus,
                              int wordsCount){
        // New rows start with download count 0 and difficulty 1. A negative category id leaves
        // id_category unset, so the column keeps its table default.
        clearValues();
        putValue("name", dictName);
        putValue("description", description);
        putValue("webid", webId);
        putValue("langl", langLeft);
        putValue("langr", langRight);
        putValue("download_count", 0);
        putValue("word_count", wordsCount);
        putValue("difficulty", 1);
        if (categoryId >= 0) {
            putValue("id_category", categoryId);
        }
        putValue("synchronize_create_status", createSynchronizationStatus.getValue());
        // Returns what insert() returns for the new row.
        return insert();
    }

    /**
     * Matches by local _id, so it can set a web id on a row whose current web id is a placeholder,
     * such as the -5 that copyDictionary writes.
     */
    public void updateDictionaryWebId(long dictId, long newWebId) {
        // Calls clearValues() first, so only the web id is written.
        clearValues();
        putValue("webid", newWebId);
        update("_id = " + dictId);
    }

    public void updateDictionaryCreateSynchronizationStatus(long localId, Dictionary.SynchronizationStatus synchronizationStatus) {
        clearValues();
        putValue("synchronize_create_status", synchronizationStatus.getValue());
        update("_id = " + localId);
    }

    public void updateDictionaryUpdateSynchronizationStatus(long localId, Dictionary.SynchronizationStatus synchronizationStatus) {
        clearValues();
        putValue("synchronize_update_status", synchronizationStatus.getValue());
        update("_id = " + localId);
    }

    public int getActiveDictionaryWordsCount() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        long dictionaryId = sharedPreferences.getLong("activedict", 1);
        // Counts the pairs rows of the dictionary named by the "activedict" preference, which
        // defaults to 1.
        Cursor cursor = _database.rawQuery("SELECT COUNT(_id) FROM pairs WHERE dictionary = " + dictionaryId, null);
        cursor.moveToFirst();
        int returnCount = cursor.getInt(0);
        cursor.close();
        return returnCount;
    }

    public ArrayList<Long> getPendingSynchronizationCreateDictionaries() {
        return getPendingSynchronizationDictionaries("synchronize_create_status", Dictionary.SynchronizationStatus.PENDING);
    }

    public ArrayList<Long> getPendingSynchronizationUpdateDictionaries() {
        return getPendingSynchronizationDictionaries("synchronize_update_status", Dictionary.SynchronizationStatus.PENDING);
    }

    /**
     * Returns the local ids of rows whose given status column equals the given status. The loop
     * starts with moveToNext, which relies on the new cursor being placed before the first row.
     */
    private ArrayList<Long> getPendingSynchronizationDictionaries(String syncColumnName, Dictionary.SynchronizationStatus synchronizationStatus) {
        Cursor cursorPendingDictionaries = fetchAll(syncColumnName + " = " + synchronizationStatus.getValue());
        ArrayList<Long> pendingDictionariesId = new ArrayList<Long>();
        while(cursorPendingDictionaries.moveToNext()) {
            long pendingDictionaryId = cursorPendingDictionaries.getLong(cursorPendingDictionaries.getColumnIndex("_id"));
            pendingDictionariesId.add(pendingDictionaryId);
        }
        cursorPendingDictionaries.close();

        return pendingDictionariesId;
    }

    public boolean isCorrectDictionary(long localIdDictionary) {
        Cursor cursor;
        cursor = _database.rawQuery("SELECT COUNT(*) FROM pairs WHERE dictionary=" + localIdDictionary, null);
        cursor.moveToFirst();
        int returnValue = cursor.getInt(0);
        cursor.close();
        // Needs more than four pairs, so a dictionary with exactly four is not correct here, even
        // though getGoodDictionariesCount counts it.
        return returnValue > 4;
    }

    public int getDictionariesCount() {
        Cursor cursor = _database.rawQuery("SELECT COUNT(*) FROM " + _tableName, null);
        cursor.moveToFirst();
        int returnValue = cursor.getInt(0);
        cursor.close();

        // Logs with the object's toString() as the tag.
        Log.d(this.toString(), "I have dictionaries: " + returnValue);
        return returnValue;
    }
}
