/*
 * Covers three parts of the application class: its focus listener, the first-run start-up work,
 * and the choice of the active deck. Focus is followed through an activity's lifecycle and a
 * dialog's show and dismiss calls. First-run state is checked before and after the splash screen's
 * start-up task runs twice. Decks are written straight into the database before an activity
 * switches between them.
 */
package koala.core.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import koala.core.GeneralActivity;
import koala.core.android.ActivityKoala;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.dialog.BasicDialog;
import koala.core.dictionaries.dictionary.view.DictionaryChangerDialog;
import koala.core.session.LoginActivity;
import koala.my.AsyncLaunchMyApplication;
import koala.my.Koala;
import koala.start.DeviceApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class CoreKoalaApplicationTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void focusFollowsVisibleActivitiesAndDialogs() {
		List<Boolean> heard = new ArrayList<Boolean>();
		// Each focus change is appended, so the list records the exact order of true and false
		// notifications.
		CoreKoalaApplication.setOnApplicationFocusChanged(heard::add);
		ActivityController<ActivityKoala> activity = Robolectric.buildActivity(ActivityKoala.class).setup();
		assertEquals(List.of(true), heard);

		BasicDialog dialog = new BasicDialog() {
		};
		// Showing twice and dismissing twice checks that repeated calls are not counted twice;
		// focus is lost only once the dialog is gone and the activity is already stopped.
		dialog.show();
		dialog.show();
		activity.pause().stop();
		assertEquals("a shown dialog keeps the app focused", List.of(true), heard);
		dialog.dismiss();
		dialog.dismiss();
		assertEquals(List.of(true, false), heard);

		activity.restart().resume().windowFocusChanged(true);
		assertEquals("one dismiss counted once", List.of(true, false, true), heard);
		// With the keyguard in restricted input mode, losing window focus reports the app as
		// unfocused.
		shadowOf(CoreKoalaApplication.getKeyguardManager()).setinRestrictedInputMode(true);
		activity.windowFocusChanged(false);
		assertEquals("locked screen", List.of(true, false, true, false), heard);
	}

	@Test
	public void firstRunWorkHappensOnce() throws Exception {
		assertTrue(CoreKoalaApplication.isAppFirstTimeRunning(app));
		launchWork();
		assertFalse(CoreKoalaApplication.isAppFirstTimeRunning(app));
		long installed = CoreKoalaApplication.getAppInstallDate(app);
		long day = 24 * 60 * 60 * 1000L;
		// The install date is set one day, 86,400,000 ms, before now; the 60-second margin allows
		// for the time the start-up task took.
		assertTrue("backdated a day", Math.abs(System.currentTimeMillis() - day - installed) < 60000);
		assertEquals(35, Koala.getInstance(app).getStars());

		// A second run must leave both the install date and the 35 stars unchanged.
		launchWork();
		assertEquals(installed, CoreKoalaApplication.getAppInstallDate(app));
		assertEquals("first-run stars given once", 35, Koala.getInstance(app).getStars());
	}

	@Test
	public void activeDeckIsTheLastOneChosenWithEnoughWords() {
		assertEquals(1, CoreKoalaApplication.getCurrentActiveDictionary(app));
		long animals = deck("Animals", 4);
		long colours = deck("Colours", 3);
		GeneralActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// The deck with 4 words is accepted; the one with 3 is refused, so the active deck stays
		// on the first.
		assertTrue(DictionaryChangerDialog.changeDict(activity, animals, false, null));
		assertEquals(animals, CoreKoalaApplication.getCurrentActiveDictionary(app));
		assertFalse(DictionaryChangerDialog.changeDict(activity, colours, false, null));
		assertEquals(animals, CoreKoalaApplication.getCurrentActiveDictionary(app));
	}

	/** The start-up work the splash screen runs, to its end. */
	private void launchWork() throws Exception {
		new AsyncLaunchMyApplication(app).execute().get(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Creates a deck, fills it with the given number of word pairs, opening and closing each
	 * database adapter around its writes, and returns the new deck id.
	 */
	private long deck(String name, int words) {
		DictionaryDatabaseAdapter decks = new DictionaryDatabaseAdapter(app);
		decks.open();
		long id = decks.addDictionary(name, "", 0, 1, 3);
		decks.close();
		PairsDatabaseAdapter pairs = new PairsDatabaseAdapter(app);
		pairs.open();
		for (int i = 0; i < words; i++) {
			pairs.addWord(id, name + i, "w" + i);
		}
		pairs.close();
		return id;
	}
}
