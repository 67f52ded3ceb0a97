package koala.start;

import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.robolectric.shadows.ShadowEnvironment;

import koala.my.Koala;
import koala.my.config.MyKoalaApplication;
import koala.server.BackendStub;

/**
 * The app as this device holds it: the backend stand-in runs on a loopback port and the stored
 * serverAdress setting points at it before the app starts, as a setting kept on a phone would.
 * The phone's network sends HTTP requests for the app's image hosts to the stand-in too (as a proxy
 * setting would), and its SD card is mounted.
 */
public class DeviceApplication extends MyKoalaApplication {
	public static BackendStub server;

	/** The app's process-wide singletons (a static field of the class's own type). */
	private static final String[] SINGLETONS = { "koala.my.Koala", "koala.my.sound.MySoundManager",
			"koala.my.achievements.AchievementManager", "koala.my.cutscenes.CutsceneManager",
			"koala.my.timemanager.RankingTimeManager", "koala.core.database.DatabaseHelper", "koala.core.sound.MusicManager",
			"koala.core.sound.SoundManager", "koala.core.tutorial.TutorialManager", "koala.core.buffor.WordsBuffer",
			"koala.core.lockscreen.ResourceLoader", "koala.core.admin.AppTester",
			"koala.core.dictionaries.editor.DictionarySynchronizationManager" };

	/** The hosts the app fetches pictures from: trip albums, word pictures, goal prizes. */
	private static final List<String> IMAGE_HOSTS = List.of("images.example", "images-host.example", "prizes.example");

	@Override
	public void onCreate() {
		// The phone's clock reads the real time. The app's own clock (koala.* is instrumented,
		// robolectric.properties) and elapsedRealtime follow it, so wall-clock alarms go off in time.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// Cleared before super.onCreate, so the app builds fresh singletons on this context
		// instead of reusing those of an earlier test.
		forgetSingletons();
		try {
			if (server != null) {
				server.stop();
			}
			server = BackendStub.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// commit() writes before returning, so the address is in place when super.onCreate reads
		// it.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("serverAdress", server.apiAddress()).commit();
		// Only the port is taken from apiAddress; the proxy always points at 127.0.0.1.
		routeImageHosts(new InetSocketAddress("127.0.0.1", URI.create(server.apiAddress()).getPort()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
		// A class that keeps the koala in a static field, set when it loads, gets this process's koala.
		try {
			// Runs after super.onCreate so getInstance returns the koala this start set up.
			// forgetSingletons leaves this field alone, since its type is not ShopItemController.
			Field koala = Class.forName("koala.my.shop.item.ShopItemController").getDeclaredField("koala");
			koala.setAccessible(true);
			koala.set(null, Koala.getInstance(this));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void routeImageHosts(InetSocketAddress standIn) {
		Proxy proxy = new Proxy(Proxy.Type.HTTP, standIn);
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(IMAGE_HOSTS.contains(uri.getHost()) ? proxy : Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	/**
	 * A new application is a new process on a phone; in one test JVM the singletons of an earlier
	 * test (holding its context, database and state) would live on, so they start over here.
	 */
	private static void forgetSingletons() {
		// A name not on the classpath throws and stops the application from starting.
		for (String name : SINGLETONS) {
			try {
				Class<?> c = Class.forName(name);
				for (Field f : c.getDeclaredFields()) {
					// Only static, non-final fields of exactly the class's own type are cleared; a
					// final instance or one typed as a supertype stays.
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
