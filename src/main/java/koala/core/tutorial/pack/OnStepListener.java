package koala.core.tutorial.pack;

/**
 * Listener for step action
 * 
 * This interface need to use in class TutorialStep 
 */
public interface OnStepListener {
	/**
	 * implement what to do before enter in step 
	 */
	public void onEnterStep();
}
