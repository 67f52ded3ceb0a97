/*
 * Ties this activity's lifecycle and window focus to the application-wide focus state kept in
 * CoreKoalaApplication: onStart and onStop move a shared focused-activity count up or down and
 * then ask the application to re-check focus, while window-focus changes report an explicit
 * unfocused state only while the keyguard restricts input.
 */
package koala.core.android;

import android.app.Activity;
import android.app.KeyguardManager;

import com.facebook.AppEventsLogger;

import koala.core.config.CoreKoalaApplication;

public class ActivityKoala extends Activity
{

    @Override
    protected void onStart()
    {
        super.onStart();
        CoreKoalaApplication.addFocusedActivity();
        CoreKoalaApplication.onApplicationFocusChanged();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        KeyguardManager keyguardManager = CoreKoalaApplication.getKeyguardManager();

        // Losing focus while the device is unlocked reports nothing; only a locked screen forces
        // the false call.
        if(keyguardManager.inKeyguardRestrictedInputMode() && !hasFocus){
            //koala look like is locked so desactivate everything
            CoreKoalaApplication.onApplicationFocusChanged(false);
        }
        else if(hasFocus)
        {
            //koala was activated
            CoreKoalaApplication.onApplicationFocusChanged();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        CoreKoalaApplication.subtractFocusedActivity();
		CoreKoalaApplication.onApplicationFocusChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
	}
}
