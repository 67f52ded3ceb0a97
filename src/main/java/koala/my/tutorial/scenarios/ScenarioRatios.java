/*
 * Runs a five-step ratings tutorial on MainScreenActivity. Each step has a next arrow and no exit
 * button, and reports through prepereEvent with type code 3 and indices 0 to 4. The activity
 * passed in is driven from step entry listeners: the header flipper is paused while the second
 * step highlights it and started again when the fourth step is entered. The preferences passed in
 * are written only when the last step is entered, which clears the ratiosTut flag.
 */
package koala.my.tutorial.scenarios;

import android.content.SharedPreferences;

import koala.core.config.CoreKoalaApplication;
import koala.core.tutorial.pack.OnStepListener;
import koala.core.tutorial.pack.TutorialPack;
import koala.core.tutorial.pack.TutorialStep;
import koala.my.GeneralMyActivity;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ru.R;

/**
 * Сценарий обучения, объясняющий новичку рейтинги
 */

public class ScenarioRatios extends TutorialPack {
    /**
     * Type code passed to every prepereEvent call in this scenario.
     */
    private final int TYPE_TUTORIAL = 3;

    /**
     * Both arguments are final so the anonymous steps can capture them; each is used only inside
     * onEnterStep listeners.
     */
    public ScenarioRatios(final GeneralMyActivity activity, final SharedPreferences prefs) {

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.tutorial_raters1);
                setText(text);
                setVisibleNextArrow(true);
                hideExitButton();
                setPredictedActivity(MainScreenActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 0);
            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.tutorial_raters2);
                setText(text);
                // The header flipper is only shown, not registered as a tap target, so the next
                // arrow is how the user advances.
                addWhatToShow(R.id.header_bar_flipper);
                setPredictedActivity(MainScreenActivity.class);
                setArrowUp(true);
                setVisibleNextArrow(true);
                hideExitButton();

                // Pausing on entry keeps the header flipper still while this step points at it;
                // the fourth step restarts it.
                setOnStep(new OnStepListener() {
                    @Override
                    public void onEnterStep() {
                        activity.pauseFlipperOnRatios();
                    }
                });
                prepereEvent(this, TYPE_TUTORIAL, 1);
            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.tutorial_raters3);
                setText(text);
                setPredictedActivity(MainScreenActivity.class);
                setVisibleNextArrow(true);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, 2);
            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.tutorial_raters4);
                setText(text);
                addWhatToShow(R.id.sunOrMoon);
                setPredictedActivity(MainScreenActivity.class);

                setArrowUp(true);
                setVisibleNextArrow(true);
                hideExitButton();

                setOnStep(new OnStepListener() {
                    @Override
                    public void onEnterStep() {
                        // Resumes the flipper that was paused on entry to the second step.
                        activity.startFlipper();
                    }
                });

                prepereEvent(this, TYPE_TUTORIAL, 3);
            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.tutorial_raters5);
                setText(text);
                setPredictedActivity(MainScreenActivity.class);
                setVisibleNextArrow(true);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, 4);

                // On entry to the last step the ratiosTut flag is set to false. commit writes
                // synchronously, and its boolean result is not checked.
                setOnStep(new OnStepListener() {
                    @Override
                    public void onEnterStep() {
                        prefs.edit().putBoolean("ratiosTut", false).commit();
                    }
                });
            }
        });


    }
}
