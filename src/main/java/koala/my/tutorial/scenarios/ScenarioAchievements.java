/*
 * Two-step tutorial that points the user at the achievements button on the main screen. Both steps
 * report through prepereEvent with type 4 and their index, and both name MainScreenActivity as the
 * expected screen. The main screen activity and the preferences passed to the constructor are
 * captured by the step listeners and used later, when a step is entered. The first listener
 * scrolls the button strip, and the second clears the "achiveTut" flag.
 */
package koala.my.tutorial.scenarios;

import android.content.SharedPreferences;

import koala.core.config.Config;
import koala.core.config.CoreKoalaApplication;
import koala.core.tutorial.pack.OnStepListener;
import koala.core.tutorial.pack.TutorialPack;
import koala.core.tutorial.pack.TutorialStep;
import koala.core.views.CustomHorizontalScrollView;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ru.R;

public class ScenarioAchievements extends TutorialPack {
    private final int TYPE_TUTORIAL = 4;

    public ScenarioAchievements(final MainScreenActivity mainscreen, final SharedPreferences prefs) {
        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication app = CoreKoalaApplication.getInstance();
                setText(app.getString(koala.core.R.string.tutorial_achive1));
                setVisibleNextArrow(true);
                // Only debug builds keep the exit button on this opening step; the second step
                // hides it in every build.
                if (!Config.debug) {
                    hideExitButton();
                }
                setPredictedActivity(MainScreenActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 0);
                setOnStep(new OnStepListener() {

                    @Override
                    public void onEnterStep() {
                        CustomHorizontalScrollView scrollView = mainscreen.getButtonScrollView();
                        // The scroll offset is four item widths; for example, items 150 px wide
                        // give 600 px.
                        scrollView.scrollTo(4 * scrollView.getItemWidth());
                    }
                });
            }
        });


        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication app = CoreKoalaApplication.getInstance();
                setText(app.getString(koala.core.R.string.tutorial_achive2));
                // The inner call's result is passed to the outer one, so the same target is
                // registered for showing and for clicking.
                addWhatToShow(addWhatToClick(R.id.achievementsButton));
                setPredictedActivity(MainScreenActivity.class);
                setArrowUp(false);
                setVisibleNextArrow(false);
                hideExitButton();
                prepereEvent(this, TYPE_TUTORIAL, 1);
                setOnStep(new OnStepListener() {

                    @Override
                    public void onEnterStep() {
                        // The flag is cleared on entering this final step, before the user presses
                        // the highlighted button.
                        prefs.edit()
                                .putBoolean("achiveTut", false)
                                .commit();
                    }
                });
            }
        });
    }
}
