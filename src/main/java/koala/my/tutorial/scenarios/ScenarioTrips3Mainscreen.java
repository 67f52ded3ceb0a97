/*
 * Three-step lead-in on MainScreenActivity that ends by pointing at the trips button. Steps report
 * through prepereEvent under the shared trips type code 2 with indices -1, -2 and -3, which stay
 * apart from the non-negative indices used by the other trip scenarios. It takes no preferences
 * and writes none.
 */
package koala.my.tutorial.scenarios;

import koala.core.config.CoreKoalaApplication;
import koala.core.tutorial.pack.TutorialPack;
import koala.core.tutorial.pack.TutorialStep;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ru.R;

public class ScenarioTrips3Mainscreen extends TutorialPack {
    private final int TYPE_TUTORIAL = 2;

    public ScenarioTrips3Mainscreen() {

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.trips_3tut1);
                setText(text);
                setVisibleNextArrow(true);
                setPredictedActivity(MainScreenActivity.class);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, -1);
            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.trips_3tut2);
                setText(text);
                setVisibleNextArrow(true);
                setPredictedActivity(MainScreenActivity.class);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, -2);
            }
        });

        addStep(new TutorialStep() {
            @Override
            public void init() {
                String text = CoreKoalaApplication.getInstance().getString(koala.core.R.string.trips_3tut3);
                setText(text);
                // The trips button is both shown and made the tap target. The next arrow is
                // hidden, so tapping it is how the user moves on, and no further step follows in
                // this scenario.
                int what = addWhatToShow(R.id.tripsButton);
                addWhatToClick(what);
                setArrowUp(false);
                setVisibleNextArrow(false);
                setPredictedActivity(MainScreenActivity.class);
                hideExitButton();

                prepereEvent(this, TYPE_TUTORIAL, -3);
            }
        });

    }
}
