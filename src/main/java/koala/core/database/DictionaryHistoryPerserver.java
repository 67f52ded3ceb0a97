/*
 * Scans every installed dictionary and records, by web id, each one whose progress in the pairs
 * table is 100 or more into the maxed-dictionary archive. All three adapters are opened before the
 * scan and closed after it in reverse order. addMaxedDict skips web ids it already holds, so
 * running this again adds no duplicates.
 */
package koala.core.database;

import android.content.Context;

import java.util.List;

import koala.core.data.dictionary.Dictionary;

public class DictionaryHistoryPerserver {
    public static void perserveMaxedDictionaries(Context context) {
        DictionaryDatabaseAdapter dictionaryDatabaseAdapter = new DictionaryDatabaseAdapter(context);
        PairsDatabaseAdapter pairsDatabaseAdapter = new PairsDatabaseAdapter(context);
        MaxedDictionaryArchiveDatabaseAdapter maxedDictionaryArchiveDatabaseAdapter = new MaxedDictionaryArchiveDatabaseAdapter(context);

        dictionaryDatabaseAdapter.open();
        pairsDatabaseAdapter.open();
        maxedDictionaryArchiveDatabaseAdapter.open();

        List<Dictionary> installedDicts = dictionaryDatabaseAdapter.getInstalledDicts();

        for (Dictionary dictionary : installedDicts) {
            long id = dictionary.getLocalId();
            if (pairsDatabaseAdapter.getDictProgress(id) >= 100) {
                maxedDictionaryArchiveDatabaseAdapter.addMaxedDict(dictionary.getWebId());
            }
        }

        maxedDictionaryArchiveDatabaseAdapter.close();
        pairsDatabaseAdapter.close();
        dictionaryDatabaseAdapter.close();
    }
}
