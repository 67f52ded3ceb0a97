/*
 * Shows one sentence, passed in the launching intent's extras under SENTENCE, as large black text
 * in a layout built in code; ResultActivity opens it when the sentence icon is tapped.
 */
package koala.core.practicescreen.results;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import koala.core.GeneralActivity;

public class PrezentSentenceActivity extends GeneralActivity{
	private static final int TEXT_SIZE = 34;
	public static final String SENTENCE = "sentence";

	@Override
	protected void setContentView() {
		LinearLayout layout = new LinearLayout(this);
		TextView sentenceTextView = new TextView(this);
		sentenceTextView.setText(getIntent().getExtras().getString(SENTENCE));
		sentenceTextView.setTextSize(TEXT_SIZE);
		sentenceTextView.setTextColor(Color.BLACK);
		// Padding is in pixels: 5 on the left and right, none on top or bottom.
		sentenceTextView.setPadding(5, 0, 5, 0);
		layout.addView(sentenceTextView);
		setContentView(layout);
	}}
