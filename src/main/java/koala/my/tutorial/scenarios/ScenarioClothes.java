/*
 * Seven-step tutorial that leads the user from the main screen through the shop into the clothes
 * categories and a shop screen. Steps report through prepereEvent with type 5 and indexes 0 to 6.
 * Listeners attached in init change game state when a step is entered. Step 1 may reset the
 * koala's fun and hunger ratios. Step 4 grants the stars that shop item 35 costs and clears the
 * "clothesTutorial" flag. Step 6 records the current time under "ftl". The context given to the
 * constructor is captured for the shop lookup, for strings and for default preferences.
 */
package koala.my.tutorial.scenarios;

import android.content.Context;
import android.preference.PreferenceManager;

import koala.core.config.CoreKoalaApplication;
import koala.core.tutorial.pack.OnStepListener;
import koala.core.tutorial.pack.TutorialPack;
import koala.core.tutorial.pack.TutorialStep;
import koala.my.Koala;
import koala.my.database.ShopItemAdapter;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ru.R;
import koala.my.shop.AllShopsActivity;
import koala.my.shop.ClothesCategoriesActivity;
import koala.my.shop.ShopActivity;

public class ScenarioClothes extends TutorialPack {
    private final int TYPE_TUTORIAL = 5;

    public ScenarioClothes(final Context context) {
        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication app = CoreKoalaApplication.getInstance();
                setText(app.getString(koala.core.R.string.tutorial_clothes1));
                setVisibleNextArrow(true);
                setPredictedActivity(MainScreenActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 0);
                // Unlike the opening steps of the other scenarios, this one hides the exit button
                // in debug builds too.
                hideExitButton();
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication app = CoreKoalaApplication.getInstance();
                setText(app.getString(koala.core.R.string.tutorial_clothes2));
                setVisibleNextArrow(false);
                setArrowUp(false);
                addWhatToClick(addWhatToShow(R.id.shopButton));
                setPredictedActivity(MainScreenActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 1);
                hideExitButton();
                setOnStep(new OnStepListener() {

                    @Override
                    public void onEnterStep() {
                        Koala koala = Koala.getInstance();
                        // Only when isInBadShape is true are both ratios set to 10000; otherwise
                        // they keep their values.
                        if (koala.getRatios().isInBadShape()) {
                            koala.getRatios().setFunRatio(10000);
                            koala.getRatios().setHungerRatio(10000);
                        }
                    }
                });
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication app = CoreKoalaApplication.getInstance();
                setText(app.getString(koala.core.R.string.tutorial_clothes3));
                setArrowUp(false);
                // Step 3 then expects ClothesCategoriesActivity and targets buttonHiphop, with the
                // arrow pointing up.
                addWhatToClick(addWhatToShow(R.id.wizard_button));
                setPredictedActivity(AllShopsActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 2);
                hideExitButton();
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication app = CoreKoalaApplication.getInstance();
                setText(app.getString(koala.core.R.string.tutorial_clothes4));
                setArrowUp(true);
                addWhatToShow(addWhatToClick(R.id.buttonHiphop));
                setPredictedActivity(ClothesCategoriesActivity.class);
                setDialogPosY(50);
                prepereEvent(this, TYPE_TUTORIAL, 3);
                hideExitButton();
            }
        });
        
        addStep(new TutorialStep() {

            @Override
            public void init() {
                // The cost is read once, when init runs, and kept final, so the listener below
                // grants exactly the amount shown in the text.
                final int stars = (new ShopItemAdapter(context)).getShopItemModel(35).getStarsToPay();
                // The text is tutorial_clothes5a, a space, the cost, a space and
                // tutorial_clothes5b; a cost of 120 gives "<5a> 120 <5b>".
                StringBuilder desc = new StringBuilder(context.getString(koala.core.R.string.tutorial_clothes5a)).append(" ").append(stars).append(" ");
                desc.append(context.getString(koala.core.R.string.tutorial_clothes5b));
                setText(desc.toString());
                setVisibleNextArrow(true);
                setPredictedActivity(ShopActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 4);
                hideExitButton();
                setOnStep(new OnStepListener() {

                    @Override
                    public void onEnterStep() {
                        Koala koala = Koala.getInstance();
                        // Stars are granted on entering the step, not in init. The preference flag
                        // is cleared here, two steps before the scenario ends.
                        koala.addStars(stars);
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean("clothesTutorial", false)
                        .commit();
                    }
                });
            }
        });
        
        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication application = CoreKoalaApplication.getInstance();
                setText(application.getString(koala.core.R.string.tutorial_clothes6));
                // The target is the number 1, as in the shop steps of ScenarioBeginner.
                addWhatToShow(addWhatToClick(1));
                setArrowUp(true);
                setPredictedActivity(ShopActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 5);
                hideExitButton();
                setDialogPosY(50);
            }
        });

        addStep(new TutorialStep() {

            @Override
            public void init() {
                CoreKoalaApplication application = CoreKoalaApplication.getInstance();
                setText(application.getString(koala.core.R.string.tutorial_clothes7));
                setPredictedActivity(ShopActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 6);
                hideExitButton();
                setOnStep(new OnStepListener() {

                    @Override
                    public void onEnterStep() {
                        // Stores the wall-clock milliseconds at which the last step is entered
                        // under "ftl".
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putLong("ftl", System.currentTimeMillis())
                        .commit();
                    }
                });
            }
        });

    }
}
