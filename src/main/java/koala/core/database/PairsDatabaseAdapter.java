/*
 * Reads and writes word pairs in the pairs table, mostly scoped to the dictionary whose id is
 * stored under "activedict" in the default shared preferences (1 when unset). Fetch methods
 * assemble SQL text, turn cursors into Word arrays through getWordsFromCursor, and record the last
 * fetched _id in a static lastId that every instance shares and that fetchWordForBuffor walks
 * forward. The list-editing methods change rows here and queue each change, keyed by local word
 * id, in the pending-updates table through PairsSyncDatabaseAdapter. Progress upload uses the
 * word_send flag: updateWordFast resets it to 0, and allWordsProgressWasSend sets it to 1 for
 * words it has confirmed as sent. updateWordFast works only between startFastFlushingWord and
 * stopFastFlushingWord.
 */
package koala.core.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import koala.core.data.Word;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.dictionaries.editor.WordSynchronizationAction;

/**
 * Class is working as Adapter for SQLite Database to control pairs of < word1 word2 >
 */
public class PairsDatabaseAdapter extends DatabaseTableAdapter
{
    /**
     * Aliases used in the statistics SQL. fetchProgressSum(String) and fetchWordsCount read
     * results back by PROGRESS_SUM and WORDS_COUNT, so each constant must match its "as" name in
     * the query text.
     */
    public static final String WORDS_COUNT = "wordsCount";
    public static final String PROGRESS_SUM = "progressSum";
    public static final String AVERAGE_PROGRESS = "averageProgress";
    public static final String REPETITION_SUM = "repetitionSum";

    public PairsDatabaseAdapter(Context context)
    {
        // Keeps the application context rather than the one passed in, so the adapter does not
        // hold on to a shorter-lived context.
        super(context.getApplicationContext());
        // Names the table the inherited row helpers use. PairsSyncDatabaseAdapter sets its own
        // table in the same way.
        _tableName = "pairs";
    }

    /**
     * Returns the _id of the first row that matches the condition built by
     * word.updateQueryForWord. It expects at least one match, because the result of moveToFirst is
     * not checked before getInt.
     */
    public int getWordId(Word word) {

        Cursor idCursor = _database.rawQuery("SELECT _id FROM pairs WHERE " + word.updateQueryForWord(), null /*selection args*/);
        idCursor.moveToFirst();
        int returnID = idCursor.getInt(idCursor.getColumnIndex("_id"));
        idCursor.close();
        return returnID;
    }

    /**
     * Static, so it is shared by every adapter instance and starts at 1. updateLastPickedID sets
     * it after each fetch, and fetchWordForBuffor advances it. Buffered fetching therefore
     * continues after the last word that any fetch returned.
     */
    private static int lastId = 1;

    public int getLastIDPickedFromDB() {
        return lastId;
    }

    /**
     * Compares progress exactly, so 99.9 counts as unfinished and only a stored 100.0 is excluded.
     */
    public Word[] fetchWordsWithOut100(int howManyWords) {
        return fetchWords(howManyWords, "progress!=100.0", false);
    }

    public Word[] fetch100Words(int howManyWords) {
        return fetchWords(howManyWords, "progress = 100.0", false);
    }

    public Word[] fetchWords(int howManyWords) {
        return fetchWords(howManyWords, null, false);
    }

    public Word[] fetchWords(int howManyWords, boolean random) {
        return fetchWords(howManyWords, null, random);
    }

    /**
     * rawCursorQuery appends this text after "WHERE dictionary = <active>", so every piece starts
     * with " AND" and available_word=1 is always required. whereClause is raw SQL. With ordered
     * fetching, howManyWords == -1 drops the LIMIT. Example: (5, "progress = 100.0", false) gives
     * " AND available_word=1 AND progress = 100.0 ORDER BY _id LIMIT 5".
     */
    public Word[] fetchWords(int howManyWords, String whereClause, boolean isRandom) {
        String limitStatement;
        if (whereClause == null) {
            limitStatement = " AND available_word = 1";
        } else {
            limitStatement = " AND available_word=1" + " AND " + whereClause;
        }

        if (isRandom) {
            limitStatement = limitStatement + " ORDER BY RANDOM() LIMIT " + howManyWords;
        } else {
            if (howManyWords == -1) {
                limitStatement = limitStatement + " ORDER BY _id";
            } else {
                limitStatement = limitStatement + " ORDER BY _id LIMIT " + howManyWords;
            }
        }

        Cursor cur = rawCursorQuery(limitStatement);
        Word[] words = getWordsFromCursor(cur);
        // Runs after getWordsFromCursor has consumed the cursor and moves to the last row itself.
        // With random order, the last row's _id can be lower than the previous lastId, so lastId
        // can move backwards.
        updateLastPickedID(cur);
        cur.close();
        return words;
    }

    // Maps column names to their positions in the given cursor
    private HashMap<String, Integer> getColumnMappingsMap(Cursor curDicts) {
        HashMap<String, Integer> columnMappingsMap = new HashMap<>();
        columnMappingsMap.put("_id", curDicts.getColumnIndex("_id"));
        columnMappingsMap.put("_web_id", curDicts.getColumnIndex("_web_id"));
        columnMappingsMap.put("dictionary", curDicts.getColumnIndex("dictionary"));
        columnMappingsMap.put("word1", curDicts.getColumnIndex("word1"));
        columnMappingsMap.put("word2", curDicts.getColumnIndex("word2"));
        columnMappingsMap.put("progress", curDicts.getColumnIndex("progress"));
        columnMappingsMap.put("in_row", curDicts.getColumnIndex("in_row"));
        columnMappingsMap.put("repetition", curDicts.getColumnIndex("repetition"));
        columnMappingsMap.put("modified_date", curDicts.getColumnIndex("modified_date"));
        columnMappingsMap.put("word_knowlage", curDicts.getColumnIndex("word_knowlage"));
        columnMappingsMap.put("available_word", curDicts.getColumnIndex("available_word"));
        columnMappingsMap.put("sl", curDicts.getColumnIndex("sl"));
        columnMappingsMap.put("sr", curDicts.getColumnIndex("sr"));
        columnMappingsMap.put("img_url", curDicts.getColumnIndex("img_url"));
        columnMappingsMap.put("img_ver", curDicts.getColumnIndex("img_ver"));

        return columnMappingsMap;
    }

    /**
     * Reads from the cursor's current position onward using moveToNext, so the cursor must sit
     * before its first row, either fresh or rewound to -1. The array is sized by getCount. An
     * empty result returns null, not an empty array, so callers must check for null.
     */
    public Word[] getWordsFromCursor(Cursor cursor) {

        Word words[];

        getColumnMappingsMap(cursor);

        words = new Word[cursor.getCount()];

        int i = 0;
        while (cursor.moveToNext()) {
            // Every column read here must be in the cursor's projection. rawCursorQuery selects
            // exactly these ten, while rawFetchAllCursor lacks _web_id, sl, sr, img_url and
            // img_ver.
            words[i] = new Word(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("_web_id")),
                    cursor.getString(cursor.getColumnIndex("word1")),
                    cursor.getString(cursor.getColumnIndex("word2")),
                    cursor.getFloat(cursor.getColumnIndex("progress")),
                    cursor.getInt(cursor.getColumnIndex("repetition")));
            words[i].setImageUrl(cursor.getString(cursor.getColumnIndex("img_url")));
            words[i].setImageVersion(cursor.getInt(cursor.getColumnIndex("img_ver")));
            words[i].setLeftSentence(cursor.getString(cursor.getColumnIndex("sl")));
            words[i].setRightSentence(cursor.getString(cursor.getColumnIndex("sr")));
            i++;
        }

        if (words.length < 1) {
            words = null;
        }

        return words;
    }

    /**
     * On an empty cursor moveToLast returns false, so lastId keeps its previous value.
     */
    public void updateLastPickedID(Cursor cursor) {
        if (cursor.moveToLast()) {
            lastId = cursor.getInt(cursor.getColumnIndex("_id"));
        }
    }

    /**
     * Increments lastId before the query, so the search starts just past the last word returned.
     * It picks the lowest available, unfinished _id at or above that value in the active
     * dictionary, then sets lastId to that id. Example: lastId 7 searches _id >= 8; if the next
     * match is 12, that word is returned and lastId becomes 12. With no match the result is null
     * and lastId stays at 8.
     */
    public Word fetchWordForBuffor() {
        lastId += 1;

        // The float 100.0F turns into the text "100.0" when concatenated.
        String whereClause = " AND _id >= " + lastId + " AND progress < " + 100.0F + " AND available_word=1 ORDER BY _id LIMIT 1";

        Cursor cur = rawCursorQuery(whereClause);
        Word[] words = getWordsFromCursor(cur);
        updateLastPickedID(cur);
        cur.close();
        return words != null ? words[0] : null;
    }

    public int getSentencesRightCount(long id_dict) {
        return getCoutForDictionary(id_dict, "sr");
    }

    public int getSentencesLeftCount(long id_dict) {
        return getCoutForDictionary(id_dict, "sl");
    }

    /**
     * COUNT(column) already skips NULL values, and the extra condition also drops empty strings.
     * The result is the number of pairs in the dictionary that have a non-empty sentence on that
     * side. The column name is placed directly into the SQL, so it must be a real column name, as
     * the two callers pass "sl" or "sr".
     */
    private int getCoutForDictionary(long id_dict, String column) {
        String sql = "SELECT COUNT (" + column + ") FROM pairs "
                + "WHERE dictionary=" + id_dict + " AND " + column + "!= \"" + "\""
                + " AND (" + column + " NOT NULL)";
        Cursor cursor = _database.rawQuery(sql, null);
        cursor.moveToFirst();
        int returnValue = cursor.getInt(0);
        cursor.close();
        return returnValue;
    }

    /**
     * Reads the active dictionary again on every call, so a change to "activedict" affects the
     * next query. whereClause must be empty or start with an SQL continuation such as " AND",
     * because it follows the dictionary condition directly. The caller owns the returned cursor
     * and must close it.
     */
    private Cursor rawCursorQuery(String whereClause) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long dict = prefs.getLong("activedict", 1);
        String base = "SELECT DISTINCT "
                + "_id" + ", "
                + "_web_id" + ", "
                + "sl" + ", "
                + "sr" + ", "
                + "img_url" + ", "
                + "img_ver" + ", "
                + "word1" + ", " + "word2" + ", "
                + "progress" + ", " + "repetition" + " FROM pairs WHERE dictionary = " + dict + whereClause + ";";
        return _database.rawQuery(base, null /*selection args*/);
    }

    public short[] fetchDictionaryLanguage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long dict = prefs.getLong("activedict", 1);


        // Opens a separate DictionaryDatabaseAdapter to read the langl and langr columns of the
        // active dictionary's row.
        DictionaryDatabaseAdapter dictdb = new DictionaryDatabaseAdapter(context);
        dictdb.open();

        Cursor curdict = dictdb.fetchRow("_id" + " = " + dict);

        /*
         *  No such dictionary: both languages are reported as -1
         */
        if (!curdict.moveToFirst()) {
            curdict.close();
            return new short[]{(short) -1, (short) -1};
        }

        int langl = curdict.getShort(curdict.getColumnIndex("langl"));
        int langr = curdict.getShort(curdict.getColumnIndex("langr"));
        curdict.close();


        dictdb.close();
        return new short[]{(short) langl, (short) langr};
    }

    /**
     * Fetches up to howMuch words of the given dictionary, words with images
     * and sentences first.
     */
    public Word[] fetchWordsFromDict(long id_dict, int howMuch) {
        // SQLite sorts NULL below every other value, so DESC on img_url, sl and sr puts words that
        // have these values before words that have NULL. howMuch becomes the LIMIT text.
        Cursor cur = fetchAll("dictionary" + " = " + id_dict, "img_url" + " DESC," + "sl"
        + " DESC," + "sr" + " DESC", Integer.toString(howMuch));
        Word[] words = getWordsFromCursor(cur);
        cur.close();
        return words;
    }

    /**
     * Updates pairs stored in given dictionary based on given list.
     *
     * @param wordsToUpdate: Words that should replace pairs stored in given dictionary
     * @param id_dict:       Unique id of dictionary
     */
    public void updateWordsInDictionary(List<Word> wordsToUpdate, long id_dict) {
        // An empty list returns before the sync adapter is opened, so nothing is queued.
        if (wordsToUpdate.size() == 0) {
            return;
        }

        PairsSyncDatabaseAdapter pairsSyncDatabaseAdapter = new PairsSyncDatabaseAdapter(context);
        pairsSyncDatabaseAdapter.open();

        for (Word word : wordsToUpdate) {
            // The pending values are kept between iterations, so they are cleared first. Only
            // word1 and word2 are changed; id_dict is used for the sync entry and not for matching
            // the row.
            clearValues();

            putValue("word1", word.getLeftWord());
            putValue("word2", word.getRightWord());

            update("_id" + " = " + word.getLocalId());

            // addToSynchronization first removes any pending entry with the same local id, so only
            // the latest action per word stays queued.
            pairsSyncDatabaseAdapter.addToSynchronization(word, id_dict, WordSynchronizationAction.UPDATE);
        }

        pairsSyncDatabaseAdapter.close();
    }

    /**
     * Deletes pairs stored in given dictionary based on given list.
     *
     * @param wordsToDelete: Words that should delete pairs stored in given dictionary
     * @param id_dict:       Unique id of dictionary
     */
    public void deleteWordsFromDictionary(List<Word> wordsToDelete, long id_dict) {
        if (wordsToDelete.size() == 0) {
            return;
        }

        PairsSyncDatabaseAdapter pairsSyncDatabaseAdapter = new PairsSyncDatabaseAdapter(context);
        pairsSyncDatabaseAdapter.open();

        for (Word word : wordsToDelete) {
            // The word's local id is still available after the delete, and the DELETE entry
            // records it.
            delete("_id" + " = " + word.getLocalId());

            pairsSyncDatabaseAdapter.addToSynchronization(word, id_dict, WordSynchronizationAction.DELETE);
        }

        pairsSyncDatabaseAdapter.close();
    }

    /**
     * Adds pairs to given dictionary based on given list.
     *
     * @param wordsToAdd: Words that should be added to given dictionary
     * @param id_dict:    Unique id of dictionary
     */
    public void addWordsToDictionary(List<Word> wordsToAdd, long id_dict) {
        if (wordsToAdd.size() == 0) {
            return;
        }

        PairsSyncDatabaseAdapter pairsSyncDatabaseAdapter = new PairsSyncDatabaseAdapter(context);
        pairsSyncDatabaseAdapter.open();

        for (Word word : wordsToAdd) {
            // addWord stores the newly inserted row id on the Word before this line, so the ADD
            // entry records the new local id. Swapping these two calls would queue the old id.
            addWord(id_dict, word);
            pairsSyncDatabaseAdapter.addToSynchronization(word, id_dict, WordSynchronizationAction.ADD);
        }

        pairsSyncDatabaseAdapter.close();
    }

    /**
     * mode 0 sorts case-insensitively by word1 when "TranslateDirection" is "0", otherwise by
     * word2. mode 1 is random. mode 2 sorts by word_knowlage, then by the same side. Any other
     * mode sorts by _id. The caller closes the returned cursor.
     */
    public Cursor fetchAllWords(int mode, long id_dict) {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String keyWords = sPrefs.getString("TranslateDirection", "0");
        String orderby;
        switch (mode) {
            case 0: // alphabetical order
                Log.i(this.toString(), "order by word1");
                if (keyWords.equals("0")) {
                    orderby = " ORDER BY word1 COLLATE NOCASE";
                } else {
                    orderby = " ORDER BY word2 COLLATE NOCASE";
                }
                break;

            case 1: // order by random
                Log.i(this.toString(), "order by random");
                orderby = " ORDER BY RANDOM()";
                break;

            case 2: // order by my level
                Log.i(this.toString(), "order by user preferences");
                if (keyWords.equals("0")) {
                    orderby = " ORDER BY word_knowlage, word1 ASC";
                } else {
                    orderby = " ORDER BY word_knowlage, word2 ASC";
                }

                break;

            default:
                orderby = " ORDER BY _id";
                Log.i(this.toString(), "default order");
                break;
        }
        Cursor c = rawFetchAllCursor(id_dict, orderby);
        Log.i("!", "COUNT: " + c.getCount());
        // When the requested dictionary has no rows, the same ordering is run again against
        // dictionary 1, and that cursor is returned instead.
        if (c.getCount() <= 0) {
            SharedPreferences customSharedPreference = PreferenceManager
                    .getDefaultSharedPreferences(context);
            customSharedPreference.edit().putLong("activedict", 1);
            c = rawFetchAllCursor(Long.valueOf(1), orderby);
        }
        return c;
    }

    /**
     * Selects only the columns needed for listing, not the full set that getWordsFromCursor
     * expects. The order_by text is appended after the dictionary condition.
     */
    private Cursor rawFetchAllCursor(Long id_dict, String order_by) {
        String base = "SELECT DISTINCT "
                + "_id" + ", "
                + "word1" + ", " + "word2" + ", "
                + "progress" + ", " + "repetition" + ", "
                + "available_word" + ", "
                + "word_knowlage" + " "
                + "FROM pairs WHERE dictionary = " + id_dict + " " + order_by + ";";
        return _database.rawQuery(base, null /*selection args*/);
    }

    /**
     * Removes every pair of the dictionary without queuing anything for synchronization.
     */
    protected void deleteAllWords(long id_dict) {
        delete("dictionary" + " = " + id_dict);
    }

    public Cursor fetchAllWords(int mode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long dict = prefs.getLong("activedict", 1);
        return fetchAllWords(mode, dict);
    }

    /*
     * STATYSTYKI MODULÓW ********************
     */
    public Cursor fetchAllAverageProgressAndRepetitionSum() {
        // The inner join gives one row per dictionary that has at least one pair, so dictionaries
        // with no pairs are left out. The caller must close the cursor.
        String base = "SELECT DISTINCT name"
                + "," + "webid"
                + ", AVG(progress) as 'averageProgress'"
                + ", SUM(progress) as 'progressSum'"
                + ", SUM(repetition) as 'repetitionSum' "
                + "FROM dict "
                + "JOIN pairs "
                + "ON dict._id = pairs.dictionary "
                + "GROUP BY dictionary;";
        Cursor c = _database.rawQuery(base, null/* selection args */);
        return c;
    }

    /**
     * module is a dictionary name. Doubling quotes keeps a name containing ' inside the SQL
     * literal, for example Tom's becomes 'Tom''s'. A null module sums progress over all joined
     * pairs. The floating sum is read with getInt, so 250.5 comes back as 250.
     */
    public int fetchProgressSum(String module) {

        String havingString = "";

        if (module != null) {
            module = module.replace("'", "''");
            havingString = " GROUP BY dictionary HAVING name = '" + module + "'";
        }

        String base = "SELECT DISTINCT "
                + " SUM(progress) as 'progressSum' "
                + "FROM dict "
                + "JOIN pairs "
                + "ON dict._id = pairs.dictionary"
                + havingString
                + ";";
        Cursor cursor = _database.rawQuery(base, null/* selection args */);
        cursor.moveToFirst();
        int progressSum = cursor.getInt(cursor.getColumnIndex(PROGRESS_SUM));
        cursor.close();
        return progressSum;
    }

    /**
     * GROUP BY over zero matching rows returns no row at all, so a dictionary without pairs gives
     * -1 instead of 0.
     */
    public float fetchProgressSum(long dictionaryId) {
        String base = "SELECT SUM(" + "progress" + ") as 'progressSum' "
                +"FROM pairs WHERE dictionary = " + dictionaryId
                +" GROUP BY dictionary";
        Cursor cursor = _database.rawQuery(base, null);

        float progressSum;
        if (cursor.getCount() != 1) {
            progressSum = -1;
        } else {
            cursor.moveToFirst();
            progressSum = cursor.getFloat(0);
        }
        cursor.close();

        return progressSum;
    }

    /**
     * Same -1 rule as fetchProgressSum(long). Example: two pairs with progress 100 and 50 give 75.
     */
    public float getDictProgress(long dictionaryId) {
        String base = "SELECT DISTINCT AVG(progress) as 'averageProgress' "
                +"FROM pairs WHERE dictionary = " + dictionaryId
                +" GROUP BY dictionary";
        Cursor cursor = _database.rawQuery(base, null);

        float progressSum;
        if (cursor.getCount() != 1) {
            progressSum = -1;
        } else {
            cursor.moveToFirst();
            progressSum = cursor.getFloat(0);
        }
        cursor.close();

        return progressSum;
    }

    /**
     * module must not be null, because replace is called on it directly. Quotes are doubled as in
     * fetchProgressSum(String).
     */
    public int fetchWordsCount(String module) {

        module = module.replace("'", "''");

        String base = "SELECT DISTINCT "
                + " COUNT(*) as 'wordsCount' "
                + "FROM dict "
                + "JOIN pairs "
                + "ON dict._id = pairs.dictionary "
                + "GROUP BY dictionary HAVING name = '" + module + "' ;";

        Cursor c = _database.rawQuery(base, null/* selection args */);
        c.moveToFirst();
        int words_count = c.getInt(c.getColumnIndex(WORDS_COUNT));
        c.close();
        return words_count;
    }

    /**
     * Without GROUP BY, COUNT(*) always returns one row, so a dictionary without pairs gives 0
     * here rather than -1.
     */
    public int fetchWordsCount(long dictionaryId) {
        String base = "SELECT  COUNT(*) as 'wordsCount' FROM pairs WHERE dictionary = " + dictionaryId;

        Cursor c = _database.rawQuery(base, null);
        c.moveToFirst();
        int words_count = c.getInt(c.getColumnIndex(WORDS_COUNT));
        c.close();
        return words_count;
    }

    /**
     * Matches the word across every dictionary, with no condition on dictionary, and is true when
     * at least one matching row has available_word = 1.
     */
    public boolean isWordAvaliable(Word word) {
        Log.d("filter", word.getLeftWord() + " " + word.getRightWord());
        String base = "SELECT " + "available_word" + ""
                + " FROM pairs"
                + " WHERE " + "available_word" + " = " + String.valueOf(1) + " AND " + word.updateQueryForWord();
        Cursor c = _database.rawQuery(base, null /* selection args */);
        boolean returnValue = c.getCount() > 0;
        c.close();
        return returnValue;
    }

    /**
     * Null until startFastFlushingWord compiles it. It is reused for each updateWordFast call and
     * closed by stopFastFlushingWord.
     */
    protected SQLiteStatement compiledFlushStatement;

    /**
     * Builds "UPDATE pairs SET progress=?,word_send=0,repetition=? WHERE _id=?". Resetting
     * word_send to 0 marks the row's progress as unsent, so getNotSentWords picks it up.
     */
    public void startFastFlushingWord() {
        StringBuilder sbFlush = new StringBuilder(40);
        sbFlush.append("UPDATE ");
        sbFlush.append("pairs");
        sbFlush.append(" SET ");
        sbFlush.append("progress");
        sbFlush.append("=?,");
        sbFlush.append("word_send");
        sbFlush.append("=0,");
        sbFlush.append("repetition");
        sbFlush.append("=? WHERE ");
        sbFlush.append("_id");
        sbFlush.append("=?");
        compiledFlushStatement = _database.compileStatement(sbFlush.toString());
    }

    public void stopFastFlushingWord() {
        compiledFlushStatement.close();
    }

    /**
     * Bind indexes follow the placeholder order: 1 is progress, 2 is repetition, 3 is the local
     * _id. startFastFlushingWord must have run first.
     */
    public void updateWordFast(Word word) {
        compiledFlushStatement.bindDouble(1, word.getProgress());
        compiledFlushStatement.bindLong(2, word.getRepetition());
        compiledFlushStatement.bindLong(3, word.getLocalId());
        compiledFlushStatement.execute();
    }

    @Deprecated
    public void addWord(long dictionaryId, String word1, String word2) {
        // Starts progress, in_row and repetition at zero and stamps modified_date with the current
        // milliseconds. The new row id is not returned.
        clearValues();
        putValue("dictionary", dictionaryId);
        putValue("word1", word1);
        putValue("word2", word2);
        putValue("progress", 0.0);
        putValue("in_row", 0);
        putValue("repetition", 0);
        putValue("modified_date",
                System.currentTimeMillis());
        insert();
    }

    /**
     * Stores the raw word texts. sl, sr and img_url are added only when non-null, so otherwise
     * those columns keep their defaults. The inserted row id is returned and also written back
     * into the Word.
     */
    public long addWord(long dictionaryId, Word word) {
        clearValues();
        putValue("_web_id", word.getWebId());
        putValue("word1", word.getRawLeftWord());
        putValue("word2", word.getRawRightWord());
        putValue("in_row", word.getInRow());
        putValue("repetition", word.getRepetition());
        putValue("progress", word.getProgress());
        putValue("dictionary", dictionaryId);

        if (word.getRawLeftSentence() != null) {
            putValue("sl", word.getRawLeftSentence());
        }

        if (word.getRawRightSentence() != null) {
            putValue("sr", word.getRawRightSentence());
        }

        if (word.getImageUrl() != null) {
            putValue("img_url", word.getImageUrl());
        }

        putValue("img_ver", word.getImageVersion());

        long id = insert();

        word.setLocalId(id);

        return id;
    }

    /**
     * Looks the row up by local id. When the lookup gives no word or more than one, it reports
     * through ExceptionResolver and returns null.
     */
    public Word getWord(Word word) {
        Word returnValue;

        Cursor cursor = fetchAll("_id" + "=" + word.getLocalId());
        Word[] words = getWordsFromCursor(cursor);
        cursor.close();

        if (words == null || words.length > 1) {
            ExceptionResolver.reportExceptionAndShowMsg(new Exception("I should have 1 word and i have " + (words == null ? words : words.length)), true);
            returnValue = null;
        } else {
            returnValue = words[0];
        }

        return returnValue;
    }

    /**
     * Writes toWord's texts, sentences and image fields into fromWord's row. Null sentences and
     * URLs are written as null here, unlike in addWord. Progress and repetition stay unchanged,
     * and nothing is queued for synchronization.
     */
    public boolean updateWord(Word fromWord, Word toWord) {
        clearValues();
        putValue("word1", toWord.getRawLeftWord());
        putValue("word2", toWord.getRawRightWord());
        putValue("sl", toWord.getRawLeftSentence());
        putValue("sr", toWord.getRawRightSentence());
        putValue("img_url", toWord.getImageUrl());
        putValue("img_ver", toWord.getImageVersion());

        // Rows are matched by local id, so only this word's own row is
        // changed.
        return update("_id" + "=" + fromWord.getLocalId());
    }


    /**
     * Copies words from one dictionary to another.
     *
     * @param localDictIdSource:      Unique local id of dictionary source
     * @param localDictIdDestination: Unique local id of dictionary destination
     */
    public void copyWordsToDictionary(long localDictIdSource, long localDictIdDestination) {

        // INSERT ... SELECT copies each source row with the destination id as its dictionary,
        // keeping progress and learning statistics. _id, _web_id and word_send are not listed, so
        // the copies get new ids and the columns' defaults. Nothing is queued for synchronization.
        String query = "INSERT INTO pairs("
                + "dictionary" + ", "
                + "word1" + ", "
                + "word2" + ", "
                + "progress" + ", "
                + "in_row" + ", "
                + "repetition" + ", "
                + "modified_date" + ", "
                + "word_knowlage" + ", "
                + "available_word" + ", "
                + "sl" + ", "
                + "sr" + ", "
                + "img_url" + ", "
                + "img_ver"
                + ") SELECT " + localDictIdDestination + ", "
                + "word1" + ", "
                + "word2" + ", "
                + "progress" + ", "
                + "in_row" + ", "
                + "repetition" + ", "
                + "modified_date" + ", "
                + "word_knowlage" + ", "
                + "available_word" + ", "
                + "sl" + ", "
                + "sr" + ", "
                + "img_url" + ", "
                + "img_ver"
                + " FROM pairs"
                + " WHERE " + "dictionary" + " = " + localDictIdSource;

        _database.execSQL(query);
    }

    /**
     * Returns true whether or not a row was deleted.
     */
    public boolean removeWord(Word word) {
        delete("_id" + "=" + word.getLocalId());
        return true;
    }

    /**
     * Only rows with available_word = 1 are seen by the fetch methods and by isWordAvaliable.
     */
    public void updateAvailableWord(int wordID, int availability) {
        putValue("available_word", String.valueOf(availability));
        update("_id" + " = " + wordID);
    }

    /**
     * Marks the sent words as sent, each only while its stored progress is still the one that was
     * sent, so progress saved during the upload is sent next time.
     */
    public int allWordsProgressWasSend(Map<Long, List<Word>> sentWords) {
        // The values word_send=1 are set once and reused for every update. Map keys are ignored,
        // and words from all lists are handled alike. Example: a word sent with progress 40.0
        // whose row now holds 60.0 is skipped and keeps word_send = 0. The return value is the
        // number of rows updated.
        int count = 0;
        clearValues();
        putValue("word_send", "1");
        for (List<Word> words : sentWords.values()) {
            for (Word word : words) {
                String[] id = new String[] { String.valueOf(word.getLocalId()) };
                Cursor cursor = _database.rawQuery("SELECT progress FROM pairs WHERE _id = ?", id);
                if (cursor.moveToFirst() && cursor.getFloat(0) == word.getProgress()) {
                    count += _database.update("pairs", _values, "_id = ?", id);
                }
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Selects rows in every dictionary with word_send = 0 that already have a web id (_web_id >
     * 0). Returns null, not an empty list, when there are none.
     */
    public ArrayList<Word> getNotSentWords() {
        String query = "word_send" + "=0" + " AND " + "_web_id" + ">0";
        Cursor cur = fetchAll(query);

        Word[] words = getWordsFromCursor(cur);

        cur.close();

        ArrayList<Word> notSentWord = null;

        if (words != null) {
            notSentWord = new ArrayList<Word>(words.length);
            notSentWord.addAll(Arrays.asList(words));
        }

        return notSentWord;
    }

    /**
     * The result maps web dictionary id to that dictionary's unsent words. The first pass over the
     * cursor collects one web dictionary id per row, and the second pass builds the Words. Both
     * read the same cursor order, so dictIds.get(i) belongs to words[i]. With no unsent words, an
     * empty map is returned.
     */
    public Map<Long, List<Word>> getNotSentWordsDictionaryMap() {
        Map<Long, List<Word>> returnValue = new HashMap<>();

        // Get all not sent words as a cursor
        String query = "word_send" + "=0" + " AND " + "_web_id" + ">0";

        // Web dictionary id of each fetched word, in cursor order
        List<Long> dictIds = new ArrayList<>();

        // Notice: fetching all from pairs table.
        Cursor cur = fetchAll(query, "dictionary" + " ASC");

        // Get dictionary number - before cursor is transcribed to array
        int dictNumberColumnId = cur.getColumnIndex("dictionary");

        /*
        Mapping between local dictionary id (id which is common for both local db and sync. db)
        and web dictionary id (id which is used only on BE side);
         */
        Map<Long, Long> localDictToWebDictMap = new HashMap<>();

        // Database adapter of dictionaries
        DictionaryDatabaseAdapter dictionaryDatabaseAdapter = new DictionaryDatabaseAdapter(context);
        dictionaryDatabaseAdapter.open();

        // The cache means getDictWebId is called once per local dictionary rather than once per
        // word.
        while (cur.moveToNext()) {
            // Dictionary that stores word (local identifier)
            long localDictId = cur.getLong(dictNumberColumnId);

            // Web dictionary id (if not in map).
            if (!localDictToWebDictMap.containsKey(localDictId)) {
                long webDictId = dictionaryDatabaseAdapter.getDictWebId(localDictId);
                localDictToWebDictMap.put(localDictId, webDictId);
            }

            // Mapped web dictionary id
            long webDictId = localDictToWebDictMap.get(localDictId);

            // Store web dictionary id
            dictIds.add(webDictId);
        }

        dictionaryDatabaseAdapter.close();

        // Rewinds to before the first row, because getWordsFromCursor reads with moveToNext and
        // would otherwise find the cursor already at its end.
        cur.moveToPosition(-1);

        Word[] words = getWordsFromCursor(cur);
        cur.close();

        if (words != null) {
            for (int i = 0; i < words.length; i++) {
                // Get dictionary id of current word
                long dictionaryId = dictIds.get(i);

                // If there is no group in map add new one for this dictionary
                if (!returnValue.containsKey(dictionaryId)) {
                    returnValue.put(dictionaryId, new ArrayList<Word>());
                }

                // Add current word into matching group of words
                returnValue.get(dictionaryId).add(words[i]);
            }

            return returnValue;
        } else {
            return returnValue;
        }
    }
}
