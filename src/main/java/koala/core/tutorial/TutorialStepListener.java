package koala.core.tutorial;

import android.app.Activity;

/**
 * Interfejs definujący zachowanie listenera dla kroków tutoriala.
 *
 */
public interface TutorialStepListener {
    /**
     * Callbacks that step through the tutorial and build its steps.
     */
    void nextStep();
    void previousStep();
    TutorialView getTutorialCurrentStep(Activity activity);
    void createTutorialSteps();
}
