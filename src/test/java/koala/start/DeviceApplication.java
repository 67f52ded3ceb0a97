package koala.start;

import android.preference.PreferenceManager;

import java.io.IOException;

import koala.my.config.MyKoalaApplication;
import koala.server.BackendStub;

/**
 * The app as this device holds it: the backend stand-in runs on a loopback port and the stored
 * serverAdress setting points at it before the app starts, as a setting kept on a phone would.
 */
public class DeviceApplication extends MyKoalaApplication {
	public static BackendStub server;

	@Override
	public void onCreate() {
		try {
			if (server != null) {
				server.stop();
			}
			server = BackendStub.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("serverAdress", server.apiAddress()).commit();
		super.onCreate();
	}
}
