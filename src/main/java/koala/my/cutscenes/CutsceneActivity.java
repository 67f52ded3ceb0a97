/*
 * Plays one image animation, optionally with music, using intent extras written by
 * CutsceneAnimationFactory.buildIntent. The Animation itself is looked up by id in that factory's
 * static registry. When the animation ends, any delay other than DELAY_DONT_END_AUTOMATICALLY
 * schedules an exit. The skip button, the back button and the timed exit all pass through
 * doBeforeExit, which cancels a pending exit, runs CutsceneManager's after-animation task and
 * restarts the game music.
 */
package koala.my.cutscenes;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import koala.core.config.CoreKoalaApplication;
import koala.my.GeneralMyActivity;
import koala.my.sound.MySoundManager;

/**
 * Cutscene utility activity constructed to show simple, one frame animations on screen.
 * 
 */
public class CutsceneActivity extends GeneralMyActivity implements Animation.AnimationListener, View.OnClickListener {

	private Animation animation;
	private int musicId;
	private int imageResource;
	private long animationEndDelay;
	/**
	 * Null until onAnimationEnd schedules an exit, which is why doBeforeExit checks it before
	 * cancelling.
	 */
	private Handler exitHandler;

	/**
	 * Sentinel meaning no automatic exit; a missing delay extra reads as 0 instead, which exits
	 * right after the animation.
	 */
	public static final long DELAY_DONT_END_AUTOMATICALLY = -1;

	public static final String EXTRA_IMAGE_RESOURCE = "image_resource";
	public static final String EXTRA_SOUND_ID = "sound_id";
	public static final String EXTRA_ANIMATION_ID = "animation";
	public static final String EXTRA_ANIMATION_END_DELAY = "animation_end_delay";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the view setup below, which uses the image resource and animation it
		// fills in.
		getExtras();

		skipButton = (Button) findViewById(wrapper.R.id.skipButton);
		skipButton.setOnClickListener(this);

		animatedImage = (ImageView) findViewById(wrapper.R.id.animatedImage);
		animatedImage.setImageResource(imageResource);
		animation.setAnimationListener(this);
		animatedImage.startAnimation(animation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The factory default of -1 and a missing extra (read as 0) both skip playback; otherwise
		// the music starts again on every resume.
		if (musicId > 0) {
			MySoundManager.getInstance(CoreKoalaApplication.getInstance()).playMusic(musicId);
		}
	}

	@Override
	public void onBackPressed() {
		doBeforeExit();
		super.onBackPressed();
	}

	private void getExtras() {
		Bundle extras = getIntent().getExtras();
		musicId = extras.getInt(EXTRA_SOUND_ID);
		imageResource = extras.getInt(EXTRA_IMAGE_RESOURCE);
		//get animation from animationFactory
		int animationId = extras.getInt(EXTRA_ANIMATION_ID);
		animation = CutsceneAnimationFactory.getAnimation(animationId);
		//get animation end delay
		animationEndDelay = extras.getLong(EXTRA_ANIMATION_END_DELAY);
	}

	@Override
	protected void setContentView() {
		setContentView(wrapper.R.layout.cutscene_activity);
	}

	ImageView animatedImage;
	Button skipButton;

	@Override
	public void onAnimationEnd(Animation animation) {
		// For example, a delay of 2000 finishes the activity 2000 ms after the animation ends,
		// while -1 waits for skip or back.
		if (animationEndDelay != DELAY_DONT_END_AUTOMATICALLY) {
			Handler handler = new Handler();
			exitHandler = handler;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					doBeforeExit();
					CutsceneActivity.this.finish();
				}
			}, animationEndDelay);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onClick(View v) {
		if (v.getId() == wrapper.R.id.skipButton) {
			doBeforeExit();
			finish();
		}
	}

	private void doBeforeExit() {
		// Dropping all pending callbacks stops the timed exit from running doBeforeExit and finish
		// a second time after a skip or back.
		if (exitHandler != null) exitHandler.removeCallbacksAndMessages(null);
		Runnable executeAfterAnimationTask = CutsceneManager.getInstance(this).getExecuteAfterAnimationTask();
		if (executeAfterAnimationTask != null) executeAfterAnimationTask.run();
		//restore game music
		MySoundManager.getInstance(getApplicationContext()).playMusic(MySoundManager.getInstance(getApplicationContext()).chooseMusic());
	}
}
