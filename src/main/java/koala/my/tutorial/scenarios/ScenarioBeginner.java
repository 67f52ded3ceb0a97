/*
 * Fifteen-step introductory tutorial that leads the user from the main screen through the shop
 * twice, then into practice and a timed quiz. Each step's init sets its text from tutorial_1 to
 * tutorial_15 and names the activity it expects. It reports through prepereEvent with type 0 and
 * an index that matches its position in add order, 0 to 14. Most steps offer either a next arrow
 * or a view to show and click; steps 5 and 9 set neither. Only the first three steps leave the
 * exit button visible, and only in debug builds.
 */
package koala.my.tutorial.scenarios;

import koala.core.config.Config;
import koala.core.config.CoreKoalaApplication;
import koala.core.tutorial.pack.TutorialPack;
import koala.core.tutorial.pack.TutorialStep;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.mainscreen.PracticeScreenActivity;
import koala.my.practicescreen.TimeQuizActivity;
import koala.my.ru.R;
import koala.my.shop.AllShopsActivity;
import koala.my.shop.ShopActivity;

public class ScenarioBeginner extends TutorialPack {
    /**
     * Sent with every prepereEvent call in this pack; the other scenarios pass their own values, 4
     * for achievements and 5 for clothes.
     */
    private final int TYPE_TUTORIAL = 0;

    public ScenarioBeginner() {

        addStep(new TutorialStep() {

            @Override
            public void init() {
                // The application singleton is fetched only to read the step's string resource.
                CoreKoalaApplication application = CoreKoalaApplication.getInstance();
                setText(application.getString(koala.core.R.string.tutorial_1));
                // Steps 0 and 1 are text on the main screen, moved on with the next arrow.
                setVisibleNextArrow(true);
                setPredictedActivity(MainScreenActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 0);
                if (!Config.debug) {
                    hideExitButton();
                }
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication application = CoreKoalaApplication.getInstance();
                setText(application.getString(koala.core.R.string.tutorial_2));
                setVisibleNextArrow(true);
                setPredictedActivity(MainScreenActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 1);
                if (!Config.debug) {
                    hideExitButton();
                }
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication application = CoreKoalaApplication.getInstance();
                setText(application.getString(koala.core.R.string.tutorial_3));
                setArrowUp(false);
                // The first shop visit begins here. The id goes into addWhatToShow, and its result
                // is passed to addWhatToClick, so one target is both highlighted and clickable.
                // The arrow is set not to point up.
                addWhatToClick(addWhatToShow(R.id.shopButton));
                setPredictedActivity(MainScreenActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 2);
                if (!Config.debug) {
                    hideExitButton();
                }
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication application = CoreKoalaApplication.getInstance();
                setText(application.getString(koala.core.R.string.tutorial_4));
                setArrowUp(true);
                addWhatToShow(addWhatToClick(R.id.hunger_button));
                // From here the expected screen is AllShopsActivity. setDialogPosY(50) places the
                // dialog here, as it does on the later shop and practice steps.
                setPredictedActivity(AllShopsActivity.class);
                setDialogPosY(50);
                prepereEvent(this, TYPE_TUTORIAL, 3);
                hideExitButton();
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication application = CoreKoalaApplication.getInstance();
                setText(application.getString(koala.core.R.string.tutorial_5));
                // The target is given as the number 1 rather than as an R.id constant; step 8 does
                // the same on ShopActivity.
                addWhatToShow(addWhatToClick(1));
                setArrowUp(true);
                setPredictedActivity(ShopActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 4);
                hideExitButton();
                setDialogPosY(50);
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication application = CoreKoalaApplication.getInstance();
                setText(application.getString(koala.core.R.string.tutorial_6));
                // Text only: no click target and no next arrow are set.
                setPredictedActivity(ShopActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 5);
                hideExitButton();
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication application = CoreKoalaApplication.getInstance();
                setText(application.getString(koala.core.R.string.tutorial_7));
                setArrowUp(false);
                // The second shop pass repeats the shop button. Steps 7 to 9 then mirror steps 3
                // to 5, with fun_button in place of hunger_button.
                addWhatToClick(addWhatToShow(R.id.shopButton));
                setPredictedActivity(MainScreenActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 6);
                hideExitButton();
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication application = CoreKoalaApplication.getInstance();
                setText(application.getString(koala.core.R.string.tutorial_8));
                addWhatToShow(addWhatToClick(R.id.fun_button));
                setPredictedActivity(AllShopsActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 7);
                hideExitButton();
                setDialogPosY(50);
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication app = CoreKoalaApplication.getInstance();
                setText(app.getString(koala.core.R.string.tutorial_9));
                addWhatToShow(addWhatToClick(1));
                setPredictedActivity(ShopActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 8);
                hideExitButton();
                setDialogPosY(50);
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication app = CoreKoalaApplication.getInstance();
                setText(app.getString(koala.core.R.string.tutorial_10));
                setPredictedActivity(ShopActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 9);
                hideExitButton();
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication app = CoreKoalaApplication.getInstance();
                setText(app.getString(koala.core.R.string.tutorial_11));
                setArrowUp(false);
                // Step 10 returns to the main screen with a next arrow before the practice button
                // is targeted.
                setVisibleNextArrow(true);
                setPredictedActivity(MainScreenActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 10);
                hideExitButton();
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication app = CoreKoalaApplication.getInstance();
                setText(app.getString(koala.core.R.string.tutorial_12));
                addWhatToShow(addWhatToClick(R.id.practiceButton));
                setArrowUp(false);
                // The next arrow is off here, which leaves the practice button as the only target
                // this step sets.
                setVisibleNextArrow(false);
                setPredictedActivity(MainScreenActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 11);
                hideExitButton();
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication app = CoreKoalaApplication.getInstance();
                setText(app.getString(koala.core.R.string.tutorial_13));
                // The quiz button is targeted with PracticeScreenActivity as the expected screen.
                addWhatToShow(addWhatToClick(R.id.quizButtonForPracticeScreen));
                setPredictedActivity(PracticeScreenActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 12);
                hideExitButton();
                setDialogPosY(50);
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication app = CoreKoalaApplication.getInstance();
                setText(app.getString(koala.core.R.string.tutorial_14));
                setVisibleNextArrow(true);
                // The last two steps expect TimeQuizActivity and use only the next arrow; no step
                // is added after index 14.
                setPredictedActivity(TimeQuizActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 13);
                hideExitButton();
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication app = CoreKoalaApplication.getInstance();
                setText(app.getString(koala.core.R.string.tutorial_15));
                setVisibleNextArrow(true);
                setPredictedActivity(TimeQuizActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 14);
                hideExitButton();
            }
        });

    }
}
