/*
 * Downloads dictionary categories for a language pair kept in default preferences and checks that
 * they reach the adapter. It then checks the parser's handling of the status field directly. The
 * download runs as an async task and is waited on for up to 30 seconds.
 */
package koala.core.communication.dictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import koala.core.data.dictionary.DictionaryCategory;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.dictionaries.adapters.DictionaryCategoriesAdapter;
import koala.start.DeviceApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class ParseJsonDictionaryCategoryListTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void categoriesOfTheLanguagePairReachTheDecksList() throws Exception {
		// English - Spanish: the seeded decks are in Animals, Food and Travel
		DictionaryCategoriesAdapter adapter = download(1, 3);
		// The pair used here has three categories; the first one has id 1 and a single deck.
		assertEquals(3, adapter.getCount());
		DictionaryCategory animals = adapter.getItem(0);
		assertEquals("Animals", animals.getName());
		assertEquals(1, animals.getId());
		assertEquals(1, animals.getDictCount());
		assertEquals("Travel", adapter.getItem(2).getName());

		// a pair nobody made decks for: no categories
		assertEquals(0, download(1, 99).getCount());
	}

	@Test
	public void anApiErrorIsNotAnEmptyList() throws Exception {
		ParseJsonDictionaryCategoryList parser = new ParseJsonDictionaryCategoryList();
		// Status "1" with an empty category array gives null rather than an empty list, while
		// status "0" throws ApiErrorException.
		assertNull(parser.parse("[{\"status\":\"1\",\"categories\":[]}]"));
		try {
			parser.parse("[{\"status\":\"0\"}]");
			fail("status 0 is an API error");
		} catch (ApiErrorException expected) {
		}
	}

	private DictionaryCategoriesAdapter download(int nativeLang, int learningLang) throws Exception {
		// Sets the native and learning language ids that the download is made for.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("nativeLangId", nativeLang).putInt("learningLangId", learningLang).commit();
		DictionaryCategoriesAdapter adapter = new DictionaryCategoriesAdapter(app, new ArrayList<DictionaryCategory>());
		new AsyncDictionaryCategoryListDownloader(app, adapter).execute().get(30, TimeUnit.SECONDS);
		// Idles the main looper so the adapter work that follows the task's result runs before the
		// counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		return adapter;
	}
}
