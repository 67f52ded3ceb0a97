/*
 * Checks that the endless user list fetches a page from the stub server when its last row, the
 * loading row, is drawn, and that it stops once a page comes back empty. The language pair in
 * preferences selects which users the server returns.
 */
package koala.core.dictionaries.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import koala.core.data.follow.SimpleUser;
import koala.start.DeviceApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class UsersEndlessAdapterTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void usersLoadPageByPageUntilAPageComesBackEmpty() {
		// English - Spanish: both seeded authors have decks in it
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("nativeLangId", 1).putInt("learningLangId", 3).commit();
		List<SimpleUser> users = new ArrayList<SimpleUser>();
		UsersEndlessAdapter adapter = new UsersEndlessAdapter(app, users);
		ListView list = new ListView(app);
		// Before any page arrives, the adapter holds only the loading row, which has no item.
		assertEquals("only the loading row", 1, adapter.getCount());
		assertNull(adapter.getItem(0));

		showLastRow(adapter, list);
		assertEquals(2, users.size());
		assertEquals("EduKoala", users.get(0).getLogin());
		// Two users plus the loading row make three rows.
		assertEquals(3, adapter.getCount());
		assertEquals(1, DeviceApplication.server.count("getbestusers"));

		showLastRow(adapter, list);
		// The second page is empty, so the loading row goes away and the count drops to the two
		// users.
		assertEquals("no loading row after the last page", 2, adapter.getCount());
		assertEquals(2, DeviceApplication.server.count("getbestusers"));
		assertEquals("an empty page adds nobody", 2, users.size());
	}

	/** The list draws its last row, the loading row, and waits for the page it asks for. */
	private static void showLastRow(UsersEndlessAdapter adapter, ListView list) {
		int count = adapter.getCount();
		// Drawing the last row is what asks for the next page.
		adapter.getView(count - 1, null, list);
		// Polls at most 500 times with 10 ms sleeps, about five seconds, until the row count
		// changes, idling the main looper each time so the page's result is delivered.
		for (int i = 0; i < 500 && adapter.getCount() == count; i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
