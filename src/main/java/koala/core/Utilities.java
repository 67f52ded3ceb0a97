/*
 * Checks connectivity, validates e-mail addresses and starts activities only when a network is up,
 * showing a short toast otherwise. Both start methods pass wifiOnly false, so any connected
 * network is enough.
 */
package koala.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.Toast;

public class Utilities {

	/**
	 * Checks the connection.
	 * @param wifiOnly if true, only a Wi-Fi connection counts.
	 */
	public static boolean isOnline(Context context, boolean wifiOnly) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no default network, which counts as
		// offline.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			return false;
		}
		// When wifiOnly is false this is always true. When it is true, a mobile connection gives
		// false.
		return !wifiOnly || networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isEmailValid(String email) {
		// The null check must come first, because Pattern.matcher throws on null input.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static void showInternetNeededToast(Context context) {
		Toast.makeText(context, R.string.you_need_internet_connection, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts the activity when the device is online, otherwise tells the user a connection is needed.
	 */
	public static void startActivityIfOnline(Context context, Intent intent) {
		if (isOnline(context, false)) {
			context.startActivity(intent);
		} else {
			showInternetNeededToast(context);
		}
	}

	public static void startActivityForResultIfOnline(Activity activity, Intent intent, int requestCode) {
		if (isOnline(activity, false)) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			showInternetNeededToast(activity);
		}
	}
}
