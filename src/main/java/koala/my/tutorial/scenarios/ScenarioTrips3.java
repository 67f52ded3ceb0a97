/*
 * Five-step trips tutorial that starts on TripsMenuActivity, has the user tap the notifications
 * header icon, and continues on TripNotificationsActivity. Steps report through prepereEvent under
 * the shared trips type code 2, with indices 7 and 8 and then 9 for each of the last three steps.
 * The tut3Trips preference flag is cleared when the fourth step is entered, so it is already false
 * before the final step is shown.
 */
package koala.my.tutorial.scenarios;

import android.content.SharedPreferences;

import koala.core.config.CoreKoalaApplication;
import koala.core.tutorial.pack.OnStepListener;
import koala.core.tutorial.pack.TutorialPack;
import koala.core.tutorial.pack.TutorialStep;
import koala.my.ru.R;
import koala.my.trips.TripNotificationsActivity;
import koala.my.trips.TripsMenuActivity;

public class ScenarioTrips3 extends TutorialPack {
    private final int TYPE_TUTORIAL = 2;

    public ScenarioTrips3(final  SharedPreferences prefs) {

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.trips_4tut1);
                setText(text);
                setVisibleNextArrow(true);
                setPredictedActivity(TripsMenuActivity.class);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, 7);

            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.trips_4tut2);
                setText(text);
                // Here addWhatToShow is called first and its return value is handed to
                // addWhatToClick, the reverse of the order used in other scenarios. With the next
                // arrow hidden, the user moves on by tapping the icon.
                int what = addWhatToShow(R.id.iv_header_trips_notifications);
                addWhatToClick(what);
                setPredictedActivity(TripsMenuActivity.class);
                setVisibleNextArrow(false);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, 8);

            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.trips_4tut3);
                setText(text);
                setVisibleNextArrow(true);
                // From here the expected activity is TripNotificationsActivity, reached through
                // the icon tapped in the previous step.
                setPredictedActivity(TripNotificationsActivity.class);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, 9);
            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.trips_4tut4);
                setText(text);
                // Targets the view with id button on the notifications screen; with the next arrow
                // hidden, tapping it is how the user moves on.
                int what = addWhatToClick(R.id.button);
                addWhatToShow(what);
                setArrowUp(false);
                setVisibleNextArrow(false);
                setPredictedActivity(TripNotificationsActivity.class);
                hideExitButton();

                // The flag is cleared when this step is entered, one step before the end, so it is
                // already false even if the final step is never completed.
                setOnStep(new OnStepListener(){
                    @Override
                    public void onEnterStep() {
                        prefs.edit().putBoolean("tut3Trips", false).commit();
                    }
                });
                prepereEvent(this, TYPE_TUTORIAL, 9);
            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.trips_4tut5);
                setText(text);
                setVisibleNextArrow(true);
                setPredictedActivity(TripNotificationsActivity.class);
                prepereEvent(this, TYPE_TUTORIAL, 9);
                hideExitButton();
            }
        });

    }
}
