/*
 * Holds the single active tutorial: a TutorialPack of steps and the TutorialView window that shows
 * the current step. Both are set from outside and read back by the activity and the view.
 * Advancing runs the new step's onEnterStep hook and logs its event map through EventsLogger.
 * showCurrentStep replaces any open view with a new one for the current step. Most methods
 * dereference tutorialPack, so setCurrentTutorial or setTutorialPack must come first.
 */
package koala.core.tutorial;

import android.util.Log;

import koala.core.GeneralActivity;
import koala.core.config.CoreKoalaApplication;
import koala.core.statistic.EventsLogger;
import koala.core.tutorial.pack.TutorialPack;

/**
 * Klasa odpowiedzialna za zarządzanie samouczkiem.
 * Jest singletonem.
 *
 */
public class TutorialManager{

    /**
     * Created lazily on the first getInstance call, which is synchronized so two threads cannot
     * build two managers.
     */
    private static TutorialManager INSTANCE = null;

    private TutorialPack tutorialPack;
    private TutorialView tutorialView;

    /**
     * Pobranie instancji TutorialManagera
     * @return instancji TutorialManagera
     */
    public static synchronized TutorialManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new TutorialManager();
        return INSTANCE;
    }

    private TutorialManager() {
    }

    public boolean nextStep() {
        // Advances only while a pack or view is set and the pack's own nextStep returns true;
        // false tells TutorialView to write its preference flag and drop the tutorial.
        if (isTutorialActive() && tutorialPack.nextStep()){
            if (tutorialPack.getCurrentStep().getOnStep() != null){
                tutorialPack.getCurrentStep().getOnStep().onEnterStep();
            }

            if (tutorialPack != null && tutorialPack.getCurrentStep() != null && tutorialPack.getCurrentStep().getEventLogMap() != null){
                EventsLogger.saveEventLog(CoreKoalaApplication.getInstance(), tutorialPack.getCurrentStep().getEventLogMap());
            }
            return true;
        }
        return false;
    }

    public boolean previousStep(GeneralActivity activity) {
        // The pack's previousStep always runs first, so the pack may move back even when the
        // result is false because the activity class differs or no view exists.
        if (tutorialPack.previousStep() && activity.getClass() == tutorialPack.getCurrentStep().getPredictedActivity() && tutorialView != null){
            tutorialView.initialize(tutorialPack.getCurrentStep());
            return true;
        }
        return false;
    }

    public TutorialPack getTutorialPack() {
        return tutorialPack;
    }

    /**
     * Wyświetlenie okna samouczka z aktualnego kroku samouczka
     */
    public void showCurrentStep(GeneralActivity activity) {
        // Any existing view is removed first so only one tutorial window pair is attached at a
        // time.
        if (tutorialPack.getCurrentStep() != null) {
            removeCurrentView();
            tutorialView = new TutorialView(activity, tutorialPack.getCurrentStep().getDialogPosY());

            tutorialView.show(tutorialPack.getCurrentStep());
        }

    }

    /**
     * Usunięcie paczki samouczka
     */
    public void removeTutorial () {
        if (tutorialView != null){
            tutorialView.removeView();
            tutorialView = null;
        }
        tutorialPack = null;
    }

    /**
     * Ukrycie okna samouczka
     */
    public void hideTutorial(){
        if (tutorialView != null){
            tutorialView.removeView();
            tutorialView = null ;
        }
    }

    /**
     * Czy samouczek jest aktywny
     * @return boolean'a który informuje czy samouczek jest w tej chwili wyświetlony
     */
    public boolean isTutorialActive(){
        // True if either reference is set, so a pack not yet shown also counts as active.
        return (tutorialPack != null || tutorialView != null);
    }

    /**
     * Ustawienie samouczka jako aktualny samouczek
     */
    public void setCurrentTutorial(TutorialPack currentTutorial) {
        this.tutorialPack = currentTutorial;
    }

    /**
     * Usunięcie aktualnego widoku samouczka
     * @return czy widok był wyświetlony i został usunięty
     */
    public boolean removeCurrentView() {
        if (tutorialView != null ) {
            tutorialView.removeView();
            tutorialView = null;
            return true;
        }
        return false;
    }

    /**
     * Sprawdzenie czy aktualny krok samouczka jest prawidłowy dla danej aktywności
     */
    public boolean isCorrectStepForActivity(GeneralActivity activity) {
        // Classes are compared exactly, so a subclass of the predicted activity does not match;
        // the exit-tutorial dialog class is the only mismatch not logged.
        if (activity.getClass() == tutorialPack.getCurrentStep().getPredictedActivity()) {
            return true;
        } else if (activity.getClass() != CoreKoalaApplication.exitTutorialDialog) {
            Log.e(this.toString(), "Im in wrong activity i should be in " + tutorialPack.getCurrentStep().getPredictedActivity() + " amd i am in " + activity.getClass());
        }
        return false;
    }

    public boolean dispatchTouchEvent(){
        return tutorialPack.getCurrentStep().isDispatchTouchEvent();
    }

    public void setTutorialPack(TutorialPack tutorialPack){
        this.tutorialPack = tutorialPack;
    }

    public void setTutorialView(TutorialView tutorialView){
        this.tutorialView = tutorialView;
    }

    public TutorialView getTutorialView(){
        return tutorialView;
    }

    public boolean isEnd() {
        return tutorialPack.isEnd();
    }
}
