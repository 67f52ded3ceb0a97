/*
 * Shows two words passed as intent extras under WORD_100 and UNLOCKED_WORD, with an OK button that
 * closes the screen. Both extras are required; if either one is missing, onCreate throws. A
 * victory sound is registered under id 10 in onCreate and played in every onResume, so it plays
 * again each time the screen returns to the foreground.
 */
package koala.core.database.algorithm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.sound.SoundManager;

public class NewWordAvailableActivity extends GeneralActivity {

	public static final String WORD_100 = "expwor";
	public static final String UNLOCKED_WORD = "unlwor";

	@Override
	protected void setContentView() {
		setContentView(R.layout.algorithm_new_word_available_activity);
	}

	@Override
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.new_word));

		// Both keys must be present; the values are cast to String and shown as they are.
		if (getIntent().hasExtra(WORD_100)
				&& getIntent().hasExtra(UNLOCKED_WORD)) {
			String word100 = (String) getIntent().getExtras().get(WORD_100);
			String unlockedWord = (String) getIntent().getExtras().get(
					UNLOCKED_WORD);

			TextView view = (TextView) findViewById(R.id.textView100Word);
			view.setText(word100);

			view = (TextView) findViewById(R.id.textViewUnlockedWord);
			view.setText(unlockedWord);

			View buttonDone = findViewById(R.id.buttonOk);
			buttonDone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

		} else {
			throw new RuntimeException(
					"You must give me 100% word in extra");
		}
		// Registration comes after the extras check, so it never runs when the exception is
		// thrown.
		SoundManager.getInstance(this.getApplicationContext()).addSound(
				10, R.raw.victory);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SoundManager.getInstance(this.getApplicationContext()).playSound(
				10);
	}
}
