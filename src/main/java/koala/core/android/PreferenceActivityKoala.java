/*
 * Applies the shared focus bookkeeping to preference screens: start and stop raise and lower the
 * application's focused-activity count, each followed by a focus re-check, while window-focus
 * changes call the application with false only when focus is lost behind a keyguard restriction.
 */
package koala.core.android;

import android.app.KeyguardManager;
import android.preference.PreferenceActivity;

import koala.core.config.CoreKoalaApplication;

public class PreferenceActivityKoala extends PreferenceActivity
{
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        KeyguardManager keyguardManager = CoreKoalaApplication.getKeyguardManager();

        // Gaining focus always triggers the no-argument re-check, whatever the keyguard state.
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
    protected void onStart()
    {
        super.onStart();
        CoreKoalaApplication.addFocusedActivity();
        CoreKoalaApplication.onApplicationFocusChanged();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        CoreKoalaApplication.subtractFocusedActivity();
        CoreKoalaApplication.onApplicationFocusChanged();
    }
}
