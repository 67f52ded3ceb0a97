package koala.core.statistic;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import koala.core.R;
import koala.core.android.ActivityKoala;

/**
 * Dialog activity shown when the user tries to unmark a word
 * while only the minimum number of words is available for training.
 */
public class StatsDialog extends ActivityKoala {

	Button b_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics_dialog);
		b_ok = (Button) findViewById(R.id.btn_dialog);
		b_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
