/*
 * Holds the ordered tutorial steps that subclasses add and a public index into them. The next,
 * previous and set-number methods move that index, isEnd checks it, and getCurrentStep reads the
 * step at it.
 */
package koala.core.tutorial.pack;

import android.util.Log;

import java.util.ArrayList;

public abstract class TutorialPack {

	private ArrayList<TutorialStep> steps;
	public int currentStep;

	public TutorialPack() {
		currentStep = 0;
		this.steps = new ArrayList<TutorialStep>(10);
	}

	protected void addStep(TutorialStep tutorialStep) {
		steps.add(tutorialStep);
	}

	public boolean nextStep() {
		currentStep++;
		// The index moves even past the end. With 3 steps at index 2, this gives 3 and returns
		// false, and isEnd then reports true.
		return currentStep < steps.size();
	}

	public boolean isEnd() {
		return currentStep + 1 > steps.size();
	}

	public boolean previousStep() {
		if (currentStep > 0)
			currentStep--;
		else {
			Log.e(this.toString(), "Something goes wrong you dont have such step in tutorial!");
			return false;
		}
		return true;
	}

	public TutorialStep getCurrentStep() {
		// Once the index is past the end, the last step is returned. With no steps at all this
		// asks for index -1.
		if (currentStep >= steps.size()) {
			return steps.get(steps.size() - 1);
		}
		return steps.get(currentStep);
	}

	public void setCurrentStepNumber(int number) {
		if (number < steps.size())
			currentStep = number;
	}
}
