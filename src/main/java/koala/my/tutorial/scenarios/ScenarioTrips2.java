/*
 * Four-step tutorial shown on NewTripActivity. Each step displays one text with a next arrow and
 * no exit button, and reports through prepereEvent under type code 2, the same code the other trip
 * scenarios use. Its indices run from 3 to 6, after the 0 to 2 used by ScenarioTripsTutorial.
 * Entering the last step clears the tut2Trips and etut flags in the preferences passed in.
 */
package koala.my.tutorial.scenarios;

import android.content.SharedPreferences;

import koala.core.config.CoreKoalaApplication;
import koala.core.tutorial.pack.OnStepListener;
import koala.core.tutorial.pack.TutorialPack;
import koala.core.tutorial.pack.TutorialStep;
import koala.my.trips.NewTripActivity;

public class ScenarioTrips2 extends TutorialPack {
    private final int TYPE_TUTORIAL = 2;

    /**
     * prefs is captured only by the last step's entry listener.
     */
    public ScenarioTrips2(final SharedPreferences prefs) {

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.trips_2tut1);
                setText(text);
                setVisibleNextArrow(true);
                setPredictedActivity(NewTripActivity.class);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, 3);
            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.trips_2tut2);
                setText(text);
                setVisibleNextArrow(true);
                setPredictedActivity(NewTripActivity.class);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, 4);
            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.trips_2tut3);
                setText(text);
                setVisibleNextArrow(true);
                setPredictedActivity(NewTripActivity.class);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, 5);
            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.trips_2tut4);
                setText(text);
                setVisibleNextArrow(true);
                setPredictedActivity(NewTripActivity.class);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, 6);

                setOnStep(new OnStepListener() {
                    @Override
                    public void onEnterStep() {
                        // Both flags are set on one editor and written by a single synchronous
                        // commit, whose result is not checked.
                        prefs.edit().putBoolean("tut2Trips", false).
                                putBoolean("etut", false).commit();
                    }
                });
            }
        });


    }
}
