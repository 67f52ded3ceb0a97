/*
 * Passes every word points change to Koala.addExperienceOnWordProgressChange with the application
 * instance, turning word progress into experience.
 */
package koala.my.data;

import koala.core.data.OnPointsChangedListener;
import koala.my.Koala;
import koala.my.config.MyKoalaApplication;

public class ExperienceListener implements OnPointsChangedListener {
	
	public void onPointsChanged(float points) {
		Koala.addExperienceOnWordProgressChange(points, MyKoalaApplication.getInstance());
	}
}
