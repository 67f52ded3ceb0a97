package koala.core.tutorial.pack;

import java.util.ArrayList;
import java.util.WeakHashMap;

public abstract class TutorialStep {
	private String text;
	private ArrayList<Integer> whatToClick = new ArrayList<Integer>(2);
	private ArrayList<Integer> whatToShow = new ArrayList<Integer>(2);
	private boolean visibleNextArrow = false;
	private boolean isArrowUp = true;
	private Class<?> predictedActivity;
	private boolean isDispatchTouchEvent;
	private boolean exitButtonVisible = true;
	private OnStepListener onStep;
	private WeakHashMap<String, String> eventsMap;

	private int dialogPosY = -1;

	public TutorialStep() {
		// Runs before any subclass field initializers, so init() must not read subclass fields;
		// this class's own lists already exist.
		init();
		// A step that adds no clickable ids in init() gets touch dispatch turned on, overriding
		// any false set there.
		if (whatToClick.isEmpty()) {
			this.setDispatchTouchEvent(true);
		}
	}

	abstract public void init();

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ArrayList<Integer> getWhatToClick() {
		// Returns the live list, so changes made through it change isClickable().
		return whatToClick;
	}

	public ArrayList<Integer> getWhatToShow() {
		return whatToShow;
	}

	public int addWhatToClick(int whatToClick) {
		this.whatToClick.add(whatToClick);
		// Returns the id it was given, unchanged.
		return whatToClick;
	}

	public int addWhatToShow(int whatToShow) {
		this.whatToShow.add(whatToShow);
		return whatToShow;
	}

	public boolean isClickable(int id) {
		// Ids below 1 are never clickable, even if added.
		if (id < 1)
			return false;
		return whatToClick.contains(id);
	}

	/**
	 * Get arrow visibility
	 * 
	 * @return true if arrowshould be visible
	 */
	public boolean isVisibleNextArrow() {
		return visibleNextArrow;
	}

	/**
	 * Set next arrow visibility
	 * 
	 * @param visibleNextArrow
	 */
	public void setVisibleNextArrow(boolean visibleNextArrow) {
		this.visibleNextArrow = visibleNextArrow;
	}

	/**
	 * Get arrow direction
	 * 
	 * @return true if arrow should look up or false if it down
	 */
	public boolean isArrowUp() {
		return isArrowUp;
	}

	/**
	 * Set arrow direction
	 * 
	 * @param isArrowUp
	 *            true if arrow should loook up or false if is down
	 */
	public void setArrowUp(boolean isArrowUp) {
		this.isArrowUp = isArrowUp;
	}

	public Class<?> getPredictedActivity() {
		return predictedActivity;
	}

	/**
	 * Set the activity which we mark by element id from steps when it is clicked
	 * 
	 * @param activity activity Class
	 */
	public void setPredictedActivity(Class activity) {
		this.predictedActivity = activity;
	}

	public boolean isDispatchTouchEvent() {
		return isDispatchTouchEvent;
	}

	public void setDispatchTouchEvent(boolean isDispatchTouchEvent) {
		this.isDispatchTouchEvent = isDispatchTouchEvent;
	}

	/**
	 * hide exit button from dialog
	 */
	public void hideExitButton() {
		exitButtonVisible = false;
	}

	public boolean isExitButtonVisible() {
		return exitButtonVisible;
	}

	public void setEventLogMap(WeakHashMap<String, String> eventsMap) {
		this.eventsMap = eventsMap;
	}

	public WeakHashMap<String, String> getEventLogMap() {
		return eventsMap;
	}

	/**
	 * Set action before enter in step
	 * @param onStep implemented interface
	 */
	public void setOnStep(OnStepListener onStep) {
		this.onStep = onStep;
	}

	public OnStepListener getOnStep() {
		return onStep;
	}

	public int getDialogPosY() {
		return dialogPosY;
	}

 	public void setDialogPosY(int dialogPosY) {
		this.dialogPosY = dialogPosY;
	}

	/**
	 * Prepare eventslog map table for step
	 * @param step
	 * @param type
	 * @param stepNumber
	 */
	public void prepereEvent(TutorialStep step, int type, int stepNumber) {
		// Builds a fresh map for the step passed in, not for this step, replacing any map it had.
		// Example: type 2, step 3 gives param_tutorial_type "2" and param_tutorial_step "3".
		WeakHashMap<String, String> events = new WeakHashMap<String, String>();

		events.put("type", "tutorial");
		events.put("param_tutorial_type", Integer.toString(type));
		events.put("param_tutorial_step", Integer.toString(stepNumber));

		step.setEventLogMap(events);
	}
}
