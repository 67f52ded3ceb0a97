/*
 * Gives dialogs the same focus bookkeeping as the activities: the dialog's start and stop raise
 * and lower the application's focused-activity count before a focus re-check, and window-focus
 * events either force the application unfocused, when focus is lost behind a keyguard, or re-run
 * the no-argument focus check when focus returns.
 */
package koala.core.android;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;

import koala.core.config.CoreKoalaApplication;

public class DialogKoala extends Dialog
{

    public DialogKoala(Context context, int theme)
	{
		super(context, theme);
	}

	protected DialogKoala(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
	}

	public DialogKoala(Context context)
	{
		super(context);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

        KeyguardManager keyguardManager = CoreKoalaApplication.getKeyguardManager();

        // A focus loss with the keyguard not restricting input falls through both branches, so a
        // dialog losing focus to another window changes nothing here.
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
