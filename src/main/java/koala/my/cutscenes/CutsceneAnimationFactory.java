package koala.my.cutscenes;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.animation.Animation;

/**
 * Cutscene animation factory, can be used to configure, get and easily start cutscene activity. To modify animations or
 * add new ones, go to {@link CutsceneManager#createCutscenes()} method.<br>
 * To use, create CutsceneAnimationFactory object, fill configurable fields and set the {@link Animation} object
 * with {@link #setAnimation(Animation)} method. A task to run after the cutscene can be set with
 * {@link CutsceneManager#setExecuteAfterAnimationTask(Runnable)}. Then simply call
 * {@link CutsceneAnimationFactory#startCutscene(Context)} to start desired animation.
 * 
 */
public class CutsceneAnimationFactory {
	/**
	 * Id to be assigned to the next created factory.
	 */
	static int previousId = 0;
	/**
	 * Static sparse array with animations.
	 */
	static SparseArray<Animation> animations = new SparseArray<Animation>();

	/**
	 * Image resource of cutscene.
	 */
	private int animatedImageResource;
	/**
	 * Resource ID of music to be played during cutscene.
	 */
	private int musicId = -1;
	/**
	 * The delay after which cutscene activity should end.<br>
	 * Default: CutsceneActivity.DELAY_DONT_END_AUTOMATICALLY.
	 */
	private long animationEndDelay = CutsceneActivity.DELAY_DONT_END_AUTOMATICALLY;
	/**
	 * Key of this factory's animation in {@link #animations}.
	 */
	private int id = previousId;

	/**
	 * Default public constructor.
	 */
	public CutsceneAnimationFactory() {
		// Each factory takes the current counter as its key and moves it on, so factories made one
		// after another get keys 0, 1, 2 and so on.
		previousId++;
	}

	/**
	 * Sets image resource of cutscene.
	 * 
	 * @param id
	 *            the new animated image resource
	 */
	public void setAnimatedImageResource(int id) {
		this.animatedImageResource = id;
	}

	/**
	 * Sets animation to use.
	 * 
	 * @param animation
	 */
	public void setAnimation(Animation animation) {
		// The animation lives in the static array under this factory's key, since an Intent extra
		// only carries the int key to the activity.
		animations.put(this.id, animation);
	}

	/**
	 * Sets music to play during cutscene.
	 * 
	 * @param sound
	 *            the sound to play
	 */
	public void setMusicToPlay(int sound) {
		this.musicId = sound;
	}

	/**
	 * Sets the delay after which cutscene should be automatically ended, unless it is
	 * CutsceneActivity.DELAY_DONT_END_AUTOMATICALLY.
	 * 
	 * @param delay
	 *            the delay after animation end
	 */
	public void setAnimationAutomaticEnd(long delay) {
		this.animationEndDelay = delay;
	}

	/**
	 * Returns animation.
	 * 
	 * @param id
	 *            the id
	 * @return the animation
	 */
	public static Animation getAnimation(int id) {
		// Returns null for a key that setAnimation never filled.
		return animations.get(id);
	}

	/**
	 * Start cutscene.
	 * 
	 * @param context
	 *            the context
	 */
	public void startCutscene(Context context) {
		context.startActivity(buildIntent(context));
	}

	/**
	 * Builds the intent.
	 * 
	 * @param context
	 *            the context
	 * @return the intent
	 */
	public Intent buildIntent(Context context) {
		Intent cutsceneActivityIntent = new Intent(context, CutsceneActivity.class);
		// NEW_TASK lets the intent be started from a non-activity context such as the application.
		cutsceneActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cutsceneActivityIntent.putExtra(CutsceneActivity.EXTRA_SOUND_ID, this.musicId);
		cutsceneActivityIntent.putExtra(CutsceneActivity.EXTRA_IMAGE_RESOURCE, this.animatedImageResource);
		// Only the key is sent; the activity looks the animation up through getAnimation in the
		// same process.
		cutsceneActivityIntent.putExtra(CutsceneActivity.EXTRA_ANIMATION_ID, this.id);
		cutsceneActivityIntent.putExtra(CutsceneActivity.EXTRA_ANIMATION_END_DELAY, this.animationEndDelay);
		return cutsceneActivityIntent;
	}
}
