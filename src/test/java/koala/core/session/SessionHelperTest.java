/*
 * Walks the device from launch to the user's own decks. Opening them asks for a login; a wrong
 * password keeps the login screen and shows a toast, while the right one opens the decks list and
 * stores a session key. Logging out from the header goes back to the dictionaries screen. Each
 * step taps views by id name through the Device helper and waits on conditions, because server
 * calls run in the background.
 */
package koala.core.session;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import koala.core.R;
import koala.core.dictionaries.lists.MyDictionariesListActivity;
import koala.core.mainscreen.DictionariesActivity;
import koala.start.Device;
import koala.start.DeviceApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SessionHelperTest {

	private final Device device = new Device();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void myDecksAskForALoginUntilLoggedOut() {
		SessionHelper session = SessionHelper.getInstance(prefs);
		prefs.edit().putBoolean("etut", false).commit();
		device.launch();
		waitFor(() -> device.find("dictionariesButton") != null);
		device.tap("dictionariesButton");
		device.tap("MyDecksButton");
		assertTrue(device.top() instanceof LoginActivity);

		// The toast count is taken first so the wait ends on a new toast, not on one shown
		// earlier.
		int toasts = ShadowToast.shownToastCount();
		logIn("anna@example.com", "wrong");
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(device.top().getString(R.string.login_failed_wrong_username_and_or_password_), ShadowToast.getTextOfLatestToast());
		assertTrue(device.top() instanceof LoginActivity);
		assertFalse(session.isLoggedIn());

		logIn("anna@example.com", "anna1234");
		waitFor(() -> device.top() instanceof MyDictionariesListActivity);
		assertTrue(session.isLoggedIn());
		// A logged-in session keeps a key of 32 characters.
		assertEquals(32, session.getSessionKey().length());

		device.tap("iv_header_logout");
		assertFalse(session.isLoggedIn());
		assertTrue(device.top() instanceof DictionariesActivity);
		device.tap("MyDecksButton");
		assertTrue(device.top() instanceof LoginActivity);
	}

	private void logIn(String email, String password) {
		device.type("login_email", email);
		device.type("login_password", password);
		device.tap("button_log_in");
	}

	/** Lets the app run until the condition holds; server calls run in the background. */
	private void waitFor(BooleanSupplier condition) {
		// Gives up after 300 rounds of settle(100), and the final assert then fails with the
		// condition still false.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			device.settle(100);
		}
		assertTrue(condition.getAsBoolean());
	}
}
