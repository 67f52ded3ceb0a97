/*
 * Checks under Robolectric how Utilities decides the device is online from the active network, and
 * that the dialog for adding an e-mail to a report passes on only a well-formed address.
 * Connectivity is faked by setting the shadow connectivity manager's active network before each
 * group of asserts. The dialog is driven by filling its e-mail field and clicking its send button.
 */
package koala.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import koala.core.dialog.AbstractAddEmailToReportDialog;
import koala.my.dialog.AddEmailToReportDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void onlineMeansAConnectedNetworkAndWifiOnlyMeansWifi() {
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// A connected mobile network counts as online, but not when the second argument asks for
		// Wi-Fi only.
		connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true));
		assertTrue(Utilities.isOnline(app, false));
		assertFalse(Utilities.isOnline(app, true));
		connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, true));
		assertTrue(Utilities.isOnline(app, false));
		assertTrue(Utilities.isOnline(app, true));
		// A Wi-Fi network that is still connecting counts as offline in both modes.
		connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, false));
		assertFalse(Utilities.isOnline(app, false));
		assertFalse(Utilities.isOnline(app, true));

		// offline, a screen that needs the network is not opened and the user is told why
		connectivity.setActiveNetworkInfo(null);
		assertFalse(Utilities.isOnline(app, false));
		// The new-task flag is needed because the intent is started from the application context,
		// not from an activity.
		Utilities.startActivityIfOnline(app, new Intent().setClassName(app, "koala.my.trips.TripsMenuActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(app.getString(R.string.you_need_internet_connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportDialogTakesOnlyAValidEmail() {
		List<String> entered = new ArrayList<String>();
		AddEmailToReportDialog dialog = new AddEmailToReportDialog();
		dialog.setOnEmailReportActionListener(new AbstractAddEmailToReportDialog.OnEmailReportActionListener() {
			public void onEmailEntered(String email) {
				entered.add(email);
			}

			public void onEmailSkipped() {
			}
		});
		dialog.show();
		// These are empty, lack an at sign, lack a domain, lack a dot in the domain, or hold a
		// space; each keeps the dialog attached with the error shown and reports nothing to the
		// listener.
		for (String wrong : new String[] { "", "anna", "anna@", "anna@example", "an na@example.com" }) {
			((EditText) dialog.findViewById(R.id.et_email)).setText(wrong);
			dialog.findViewById(R.id.b_send).performClick();
			assertEquals(wrong, View.VISIBLE, dialog.findViewById(R.id.invalid_email).getVisibility());
			assertNotNull(wrong, dialog.getParent());
		}
		assertTrue(entered.isEmpty());
		((EditText) dialog.findViewById(R.id.et_email)).setText("anna@example.com");
		dialog.findViewById(R.id.b_send).performClick();
		assertEquals(List.of("anna@example.com"), entered);
		// A valid address reaches the listener exactly once, and the dialog is detached from its
		// parent.
		assertNull(dialog.getParent());
	}

	/**
	 * Connected gives the CONNECTED state and otherwise CONNECTING, so an unconnected network is
	 * still present as the active network rather than null.
	 */
	private static NetworkInfo network(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.CONNECTING,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.CONNECTING);
	}
}
