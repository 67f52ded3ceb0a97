/*
 * Walks a new user from the main screen into the dictionaries screen through five steps, added in
 * the order shown. In init each step sets its text, highlighted targets, arrows and expected
 * activity, and reports itself through prepereEvent with type code 1 and indices 0 to 4. The first
 * three steps are fixed. The fourth decides its content on entry from whether the device is online
 * and records the outcome in exitNow. The fifth reads exitNow on entry and either removes the
 * tutorial or shows its closing text, so steps four and five depend on running in that order.
 */
package koala.my.tutorial.scenarios;

import koala.core.Utilities;
import koala.core.config.Config;
import koala.core.config.CoreKoalaApplication;
import koala.core.dictionaries.lists.DictionariesMainLists;
import koala.core.mainscreen.DictionariesActivity;
import koala.core.tutorial.TutorialManager;
import koala.core.tutorial.pack.OnStepListener;
import koala.core.tutorial.pack.TutorialPack;
import koala.core.tutorial.pack.TutorialStep;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ru.R;

public class ScenarioDictionaryNoob extends TutorialPack {
    /**
     * Type code passed to every prepereEvent call in this scenario.
     */
    private final int TYPE_TUTORIAL = 1;
    /**
     * Written by step four's entry listener and read by step five's. It stays false until step
     * four runs, so step five shows its text unless the online branch was taken.
     */
    private boolean exitNow = false;

    public ScenarioDictionaryNoob() {

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.tutorial_deck1);

                setText(text);
                setVisibleNextArrow(true);
                // The exit button stays visible on this first step only when Config.debug is set;
                // the later steps hide it unconditionally.
                if (!Config.debug) {
                    hideExitButton();
                }

                setPredictedActivity(MainScreenActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 0);
            }
        });
        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.tutorial_deck2);
                setText(text);
                // The value addWhatToClick returns is passed to addWhatToShow, tying both calls to
                // the dictionaries button; with the next arrow hidden, tapping that button is how
                // the user moves on.
                int what = addWhatToClick(R.id.dictionariesButton);
                addWhatToShow(what);
                setPredictedActivity(MainScreenActivity.class);
                setArrowUp(false);
                setVisibleNextArrow(false);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, 1);
            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String txt = CoreKoalaApplication.getInstance().getString(koala.core.R.string.tutorial_deck3);

                setText(txt);
                int what = addWhatToClick(R.id.DecksButton);
                addWhatToShow(what);
                // The expected activity moves to DictionariesActivity, the screen reached through
                // the button tapped in the previous step.
                setPredictedActivity(DictionariesActivity.class);
                setVisibleNextArrow(false);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, 2);
            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                // Content is chosen on entry rather than in init, because it depends on
                // connectivity at the moment the step is reached.
                setOnStep(new OnStepListener() {
                    @Override
                    public void onEnterStep() {
                        // Offline: point the user at the menu button and clear exitNow, so the
                        // tutorial carries on into step five's text.
                        if (!Utilities.isOnline(CoreKoalaApplication.getInstance(), false)) {
                            String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.tutorial_deck4);

                            setText(text);
                            int what = addWhatToClick(R.id.menuButton);
                            addWhatToShow(what);
                            setPredictedActivity(DictionariesActivity.class);
                            exitNow = false;
                            hideExitButton();
                            // The step was reconfigured after init, so the tutorial view is
                            // initialized again with the current step to pick up the new text and
                            // target.
                            TutorialManager.getInstance().getTutorialView().initialize(TutorialManager.getInstance().getTutorialPack().getCurrentStep());
                        } else {

                            // Online: show the closing text with a next arrow and set exitNow, so
                            // the following step removes the tutorial instead of showing the same
                            // tutorial_deck5 text a second time.
                            String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.tutorial_deck5);
                            setText(text);
                            setPredictedActivity(DictionariesMainLists.class);
                            hideExitButton();
                            setVisibleNextArrow(true);
                            exitNow = true;

                        }
                    }
                });
                prepereEvent(this, TYPE_TUTORIAL, 3);
            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                setOnStep(new OnStepListener() {
                    @Override
                    public void onEnterStep() {
                        // If exitNow is true, step four already showed the closing text while
                        // online, so the tutorial is removed as soon as this step is entered.
                        if (exitNow) {
                            TutorialManager.getInstance().removeTutorial();
                        } else {
                            String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.tutorial_deck5);
                            setText(text);
                            hideExitButton();
                            setVisibleNextArrow(true);
                            setPredictedActivity(MainScreenActivity.class);
                        }
                    }
                });
                prepereEvent(this, TYPE_TUTORIAL, 4);
            }
        });


    }

}
