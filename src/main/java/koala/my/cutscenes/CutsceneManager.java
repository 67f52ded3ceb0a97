package koala.my.cutscenes;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

/**
 * Manages cutscenes activations.
 * 
 * Cutscenes are created in {@link #createCutscenes()}; shop items can trigger cutscenes registered in
 * the item cutscene intents.
 * 
 */
public class CutsceneManager {

	public final static int ANIMATION_EATING = 5542135;

	private SparseArray<Intent> itemCutsceneIntents;
	private final Context context;

	/**
	 * Volatile makes the double-checked lock publish a fully built instance to other threads.
	 */
	private static volatile CutsceneManager instance = null;

	private Runnable executeAfterAnimationTask;

	/**
	 * The context passed on the first call is kept for the whole process; later arguments are
	 * ignored.
	 */
	public static CutsceneManager getInstance(Context context) {
		if (instance == null) {
			synchronized (CutsceneManager.class) {
				if (instance == null) {
					instance = new CutsceneManager(context);
				}
			}
		}
		return instance;
	}

	private CutsceneManager(Context context) {
		this.context = context;
		itemCutsceneIntents = new SparseArray<Intent>();
		// Cutscenes are built once, when the singleton is created.
		createCutscenes();
	}

	public Runnable getExecuteAfterAnimationTask() {
		return executeAfterAnimationTask;
	}

	/**
	 * Sets the task run when the cutscene activity exits.
	 * 
	 * @param executeAfterAnimationTask
	 *            the task
	 */
	public void setExecuteAfterAnimationTask(Runnable executeAfterAnimationTask) {
		this.executeAfterAnimationTask = executeAfterAnimationTask;
	}

	/**
	 * To be filled in with the game's cutscenes; none is defined yet, so no item has one.
	 */
	public void createCutscenes() {
		// Create new cutscene animation.
		new CutsceneAnimationFactory();
	}

	public Intent getCutsceneIntentForItem(int shopItemServerId) {
		return itemCutsceneIntents.get(shopItemServerId);
	}

	public boolean existsAnimationForItem(int shopItemServerId) {
		return getCutsceneIntentForItem(shopItemServerId) != null;
	}

	public void startCutsceneForItem(int shopItemServerId) {
		startCutsceneForItem(shopItemServerId, null);
	}

	public void startCutsceneForItem(int shopItemServerId, Runnable executeAfterAnimation) {
		// A null task leaves the previous one in place rather than clearing it.
		if (executeAfterAnimation != null) setExecuteAfterAnimationTask(executeAfterAnimation);
		Intent cutsceneIntent = getCutsceneIntentForItem(shopItemServerId);
		if (cutsceneIntent != null) {
			// The stored intents are expected to carry NEW_TASK, because the kept context may not
			// be an activity.
			context.startActivity(cutsceneIntent);
		}
		else {
			Log.w(getClass().getSimpleName(), "Failed to start cutscene for item. Item has no cutscene defined!");
		}
	}

	public void startCutscene(int cutscene) {
	}
}
