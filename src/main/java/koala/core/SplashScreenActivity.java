package koala.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import koala.core.android.ActivityKoala;
import koala.core.config.CoreKoalaApplication;

/**
 * Splash screen for application, appearing when app is starts.
 * 
 */
public abstract class SplashScreenActivity extends ActivityKoala {

	/**
	 * Splash time is kept at two seconds at least.
	 */
	private final long SPLASH_SCREEN_MINIMUM_TIME = 2000;
	private long splashScreenCreationTime = 0;
	private long splashScreenDestroyTime;
	private boolean isApplicationInitializationReady = false;
	private boolean isCustomInitializationReady = false;
	private boolean isInitializationStarted = false;
	protected Context context = SplashScreenActivity.this;
	private Handler handler = new Handler();

	/**
	 * Normal constructor, do nothing.
	 */
	public SplashScreenActivity() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView();

		this.splashScreenCreationTime = System.currentTimeMillis();
	}

	/**
	 * Set content view for splash screen dialog.
	 */
	protected abstract void setContentView();

	@Override
	protected void onResume() {
		super.onResume();

		// Both initializations start on the first resume only, so returning to this screen
		// does not start them again.
		if (!this.isInitializationStarted) {
			this.isInitializationStarted = true;
			this.startAsyncLaunchApplication();
			this.executeApplicationCustomInitialization();
		}
	}

	/**
	 * Start asynchronously task for initialization application.
	 * 
	 * @see AsyncLaunchApplication
	 */
	protected void startAsyncLaunchApplication() {
		AsyncLaunchApplication asynchronousInitialization = new AsyncLaunchApplication(this);
		asynchronousInitialization.execute(new String[0]);
	}

	/**
	 * After each completions of thread (application initialization, current
	 * activity initialization) checking percent to which can continuing
	 * application launching.
	 */
	private void continueAplicationLaunching() {
		// The next screen starts only after both parts are ready, in either order.
		if (this.isApplicationInitializationReady && this.isCustomInitializationReady) {
			this.splashScreenDestroyTime = System.currentTimeMillis();
			long splashScreenExistenceTime = this.splashScreenDestroyTime - this.splashScreenCreationTime;
			// Example: ready after 500 ms waits another 1500 ms; after 2500 ms it launches at
			// once.
			if (splashScreenExistenceTime <= SPLASH_SCREEN_MINIMUM_TIME) {
				this.handler.postDelayed(new Runnable() {
					public void run() {
						launchMainScreen();
					}
				}, SPLASH_SCREEN_MINIMUM_TIME - splashScreenExistenceTime);
			} else {
				this.launchMainScreen();
			}
		}
	}

	/**
	 * Launch next activity(in application CoreKoala it is main screen).
	 */
	private void launchMainScreen() {
		Intent launchNextActivity = new Intent(SplashScreenActivity.this, CoreKoalaApplication.mainScreen);
		// CLEAR_TOP removes activities above the main screen if it is already in the task.
		launchNextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(launchNextActivity);
		this.finish();
	}

	/**
	 * Set that application basic initialization was finished.
	 */
	public void setApplicationInitializationReady() {
		this.isApplicationInitializationReady = true;
		this.continueAplicationLaunching();
	}

	/**
	 * Set that current activity initialization (created by user in child
	 * activity) was finished.
	 */
	public void setCustomInitializationReady() {
		this.isCustomInitializationReady = true;
		this.continueAplicationLaunching();
	}

	/**
	 * You can implement what user should do executing when back button pressed.
	 * Back button is disabled, when splash screen is loading application.
	 */
	@Override
	public void onBackPressed() {
		// Splash screen can't interact with.
	}

	/**
	 * Execute code that user want to execute before next activity is launch
	 * (set via {@link CoreKoalaApplication}.mainScreen). When code will finished,
	 * next activity will be launch or has to wait until application launching.
	 */
	protected abstract void executeApplicationCustomInitialization();
}
