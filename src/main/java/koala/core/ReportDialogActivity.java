/*
 * Abstract screen for reporting a wrong dictionary entry: the subclass supplies the layout, and
 * onCreate wires its views. It first turns the "activedict" preference (default 1) into the
 * dictionary's web id through the database adapter. It then shows the word and translation passed
 * in the intent and lets a radio group pick the problem. The send button writes the problem, the
 * word and the dictionary id to a StatsManager, commits it, returns RESULT_OK and finishes.
 */
package koala.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import koala.core.android.ActivityKoala;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.statistic.server.StatsManager;

/**
 * Report dialog activity.
 * 
 */
public abstract class ReportDialogActivity extends ActivityKoala {
	/**
	 * Extra parameter for report activity, with string of word
	 */
	public static final String EXTRA_WORD = "word";

	/** The Constant EXTRA_TRANSLATION. */
	public static final String EXTRA_TRANSLATION = "translation";

	/**
	 * Hidden for misspell and wrong-translation choices and shown for a different bug; its text
	 * becomes the problem only on send.
	 */
	private EditText reportContent;

	private TextView tvWords;

	/** The radio group. */
	private RadioGroup radioGroup;

	/** The check radio button. */
	private int checkRadioButton = -1;

	/** The word. */
	private String word = "ERROR";

	/** The translation. */
	private String translation = "ERROR";

	/** The problem. */
	private String problem = "ERROR";

	/** The Intent. */
	private Intent intent;

	private SharedPreferences customSharedPreference;

	/** The active dict. */
	private long activeDictId;

	private StatsManager statsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must come before the findViewById calls below, which need the subclass layout.
		this.setContentView();

		this.customSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
		this.activeDictId = this.customSharedPreference.getLong("activedict", 1);

		{
			// The adapter is opened and closed inside this block, so only the lookup keeps the
			// database open.
			DictionaryDatabaseAdapter dictionaryDatabaseAdapter = new DictionaryDatabaseAdapter(getApplicationContext());
			dictionaryDatabaseAdapter.open();
			this.activeDictId = dictionaryDatabaseAdapter.getDictWebId(this.activeDictId);
			dictionaryDatabaseAdapter.close();
		}

		this.reportContent = (EditText) this.findViewById(R.id.report_word_text_area);
		this.tvWords = (TextView) this.findViewById(R.id.report_word_words);
		this.intent = this.getIntent();
		this.word = this.intent.getStringExtra(EXTRA_WORD);
		this.translation = this.intent.getStringExtra(EXTRA_TRANSLATION);
		// For example, word "house" and translation "Haus" show "house - Haus"; a missing extra
		// prints as "null".
		this.tvWords.setText(new StringBuilder(String.valueOf(this.word)).append(" - ").append(this.translation).toString());

		this.radioGroup = (RadioGroup) this.findViewById(R.id.report_word_radio_group);

		this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				ReportDialogActivity.this.checkRadioButton = checkedId;
				// Misspell and wrong translation set fixed problem strings; a different bug leaves
				// problem untouched until send; any other id sets "report error". With no
				// selection, problem stays "ERROR".
				if (ReportDialogActivity.this.checkRadioButton == R.id.misspell) {
					ReportDialogActivity.this.problem = "misspell";
					ReportDialogActivity.this.reportContent.setVisibility(View.GONE);
				} else if (ReportDialogActivity.this.checkRadioButton == R.id.wrong_translation) {
					ReportDialogActivity.this.problem = "translation";
					ReportDialogActivity.this.reportContent.setVisibility(View.GONE);
				} else if (ReportDialogActivity.this.checkRadioButton == R.id.different_bug) {
					ReportDialogActivity.this.reportContent.setVisibility(View.VISIBLE);
				} else
					ReportDialogActivity.this.problem = "report error";
			}
		});
		Button sendButton = (Button) this.findViewById(R.id.reportButton);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The free text is read at send time, so edits made after choosing the option are
				// included.
				if (ReportDialogActivity.this.checkRadioButton == R.id.different_bug) {
					ReportDialogActivity.this.problem = ReportDialogActivity.this.reportContent.getText().toString();
				}
				// A new StatsManager is made on each click, holding the three report entries
				// below.
				ReportDialogActivity.this.statsManager = new StatsManager(v.getContext());
				
				ReportDialogActivity.this.statsManager.put("WordReport", ReportDialogActivity.this.problem);
				ReportDialogActivity.this.statsManager.put("Word", ReportDialogActivity.this.word);
				ReportDialogActivity.this.statsManager.put("DictionaryID",
				        Long.toString(ReportDialogActivity.this.activeDictId));
				ReportDialogActivity.this.statsManager.commit();

				// Setting RESULT_OK before finish lets the calling screen know a report was sent.
				ReportDialogActivity.this.setResult(RESULT_OK);
				ReportDialogActivity.this.finish();
			}
		});
	}

	/**
	 * Sets the content view from xml. NOTE: content view must have id: R.id.report_word_text_area. EditText
	 * will be visible in that place, when user check different bug option.
	 */
	protected abstract void setContentView();
}
