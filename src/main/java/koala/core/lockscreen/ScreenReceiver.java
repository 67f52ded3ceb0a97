package koala.core.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Passes screen on/off broadcasts to LockScreenService, which builds the lock screen when the
 * screen turns off.
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean screenOff;
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			screenOff = true;
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			screenOff = false;
		} else {
			// Any other action returns here, so the service is never started without a screen
			// state.
			return;
		}
		Log.d("ScreenReceiver", "screen off: " + screenOff);

		Intent service = new Intent(context, LockScreenService.class);
		// The extra is true for screen off and false for screen on.
		service.putExtra(LockScreenService.SCREEN_STATE, screenOff);
		context.startService(service);
	}
}
