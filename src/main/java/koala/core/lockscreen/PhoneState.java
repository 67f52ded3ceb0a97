package koala.core.lockscreen;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Hides the lock screen while a call rings or is in progress, and shows it again when the
 * phone is idle.
 */
public class PhoneState extends PhoneStateListener {

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Both ringing and off-hook hide the lock screen. Only idle shows it again.
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			LockScreenService.showLockScreen();
		} else {
			LockScreenService.hideLockScreen();
		}
	}
}
