/*
 * First trips tutorial: two steps on MainScreenActivity, the second highlighting the trips button,
 * then one step on TripsMenuActivity. Steps report through prepereEvent under type code 2 with
 * indices 0 to 2. Entering the third step clears showTripsTutorial in the preferences passed in,
 * so the flag is written once the user has reached the trips menu.
 */
package koala.my.tutorial.scenarios;

import android.content.SharedPreferences;

import koala.core.config.CoreKoalaApplication;
import koala.core.tutorial.pack.OnStepListener;
import koala.core.tutorial.pack.TutorialPack;
import koala.core.tutorial.pack.TutorialStep;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ru.R;
import koala.my.trips.TripsMenuActivity;

public class ScenarioTripsTutorial extends TutorialPack {
    private final int TYPE_TUTORIAL = 2;

    public ScenarioTripsTutorial(final  SharedPreferences prefs) {

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.trips_tut1);
                setText(text);
                setVisibleNextArrow(true);
                setPredictedActivity(MainScreenActivity.class);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, 0);

            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.trips_tut2);
                setText(text);
                // The value addWhatToShow returns is handed to addWhatToClick, so the trips button
                // is the target whose tap leads to the trips menu expected by the next step.
                int what = addWhatToShow(R.id.tripsButton);
                addWhatToClick(what);
                setArrowUp(false);
                setPredictedActivity(MainScreenActivity.class);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, 1);

            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.trips_tut3);
                setText(text);
                setVisibleNextArrow(true);
                // The expected activity changes to TripsMenuActivity, opened by the tap in the
                // previous step.
                setPredictedActivity(TripsMenuActivity.class);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, 2);

                // Because the flag is cleared on entry rather than on exit, it is false as soon as
                // the trips menu step is reached.
                setOnStep(new OnStepListener(){
                    @Override
                    public void onEnterStep() {
                        prefs.edit().putBoolean("showTripsTutorial", false).commit();
                    }
                });
            }
        });


    }
}
