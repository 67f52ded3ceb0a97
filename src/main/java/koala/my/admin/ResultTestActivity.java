/*
 * Shows the my_results_screen layout with no other behaviour and is opened from the admin menu.
 */
package koala.my.admin;

import koala.my.GeneralMyActivity;
import koala.my.ru.R;

public class ResultTestActivity extends GeneralMyActivity {

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.my_results_screen);
	}

}
