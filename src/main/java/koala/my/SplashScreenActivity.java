/*
 * Fills in the hooks of the shared koala.core splash activity. It sets this app's layout and
 * starts its launch task, and its custom initialization starts coin sync and the sound manager
 * before reporting that it is ready.
 */
package koala.my;

import koala.my.communication.AsyncStatsCoinsSynchronizer;
import koala.my.ru.R;
import koala.my.sound.MySoundManager;

public class SplashScreenActivity extends koala.core.SplashScreenActivity
{


	@Override
	protected void setContentView()
	{
		setContentView(R.layout.splash_screen_activity);
	}
	
	
	@Override
	protected void startAsyncLaunchApplication()
	{
		new AsyncLaunchMyApplication(this).execute();
	}
	
	
	@Override
	protected void executeApplicationCustomInitialization()
	{
		new AsyncStatsCoinsSynchronizer(context).execute();

        MySoundManager.getInstance(getApplicationContext());
        
        // Signals the base class only after the coin sync has been started and the sound manager
        // obtained.
        setCustomInitializationReady();

	}

}
