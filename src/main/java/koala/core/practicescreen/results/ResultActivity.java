package koala.core.practicescreen.results;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;
import com.greystripe.sdk.GSFullscreenAd;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.Utilities;
import koala.core.config.Config;
import koala.core.config.CoreKoalaApplication;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.database.algorithm.AlgorithmActivity;
import koala.core.image.PrezentImageActivity;
import koala.core.speech.ISpeechHelper;
import koala.core.tutorial.TutorialManager;
import koala.core.views.FontFitTextView;

/**
 * The Class ResultActivity.
 */
public class ResultActivity extends GeneralActivity implements
		OnClickListener {

	private static final String LOG_TAG = "ResultActivity";

	/** The Constant TOP_WORD. */
	protected static final String TOP_WORD = "top_word";

	/** The Constant TOP_MESSAGE. */
	protected static final String TOP_MESSAGE = "top_message";

	/** The Constant MESSAGE_COLOR. */
	protected static final String MESSAGE_COLOR = "message_color";

	/** The Constant BOTTOM_WORD. */
	protected static final String BOTTOM_WORD = "bottom_word";

	/** The Constant TOP_STRING_TRIM_LENGTH. */
	protected static final int TOP_STRING_TRIM_LENGTH = 26;

	/** The Constant WRONG_STRING_TRIM_LENGTH. */
	protected static final int WRONG_STRING_TRIM_LENGTH = 13;

	/** The Constant WRONG_WORD_POINTS. */
	protected static final String WRONG_WORD_POINTS = "wrong_word_points";

	/** The Constant WRONG_WORDS_ARRAY. */
	protected static final String WRONG_WORDS_ARRAY = "wrong_words_array";

	/** The Constant SPEECH_WORDS_ARRAY. */
	protected static final String SPEECH_WORDS_ARRAY = "speech_words_array";

	/** The Constant SCORE_POINTS_GAINED. */
	protected static final String SCORE_POINTS_GAINED = "score_points_gained";

	/**
	 * The Constant SCORE_POINTS_TOTAL. this is the key for score points gained
	 * in total besides current packet of words test
	 */
	protected static final String SCORE_POINTS_TOTAL = "score_points_total";

	/**
	 * The Constant SPEECH_ENABLE_SCORES. In speech mode, marks that scores are
	 * displayed in addition to the speech words heard
	 */
	protected static final String SPEECH_ENABLE_SCORES = "speech_enable_scores";

	/** The Constant BONUS_SHOW. */
	protected static final String BONUS_SHOW = "bonus_show";

	/** The Constant BONUS_IN_ROW. */
	protected static final String BONUS_IN_ROW = "bonus_in_row";

	/** The Constant BONUS_POINTS. */
	protected static final String BONUS_POINTS = "bonus_points";

	/** The Constant IMAGE. */
	public static final String IMAGE = "image";

	/** The Constant SENTENCE. */
	public static final String SENTENCE = "sentence";

	/**
	 * The Constant EXTRA_ENABLE_BACK_KEY. Whether the back key is enabled on
	 * the result screen
	 */
	public static final String EXTRA_ENABLE_BACK_KEY = "clickable";

	/** The Constant MODE_QUIZ. */
	public static final int MODE_QUIZ = 0;

	/** The Constant MODE_SPEECH. */
	public static final int MODE_SPEECH = 1;

	/** The Constant MODE_AUTOQUIZ. */
	public static final int MODE_AUTOQUIZ = 2;
	
	/** The Constant MODE_EXAM. */
	public static final int MODE_EXAM = 3;

	/**
	 * The Constant EXTRA_WRONG_WORDS_STARS. This is the value for class Word
	 */
	public static final String EXTRA_WRONG_WORDS_STARS = "wrong_words_stars";

	/**
	 * The Constant EXTRA_STARS_ADDED. This is the value for class Word. Field
	 * "STARS addded" done with this word
	 */
	public static final String EXTRA_STARS_ADDED = "extra_stars_added";

	/** The Constant EXTRA_SUPPRESS_ADS. */
	protected static final String EXTRA_SUPPRESS_ADS = "suppress_ads";

	/** The Constant FREQUENCY_OF_AD. */
	protected static final int FREQUENCY_OF_AD = 20;

	/** The Constant RESULT_MODE. */
	protected static final String RESULT_MODE = "result_mode";

	/** The context. */
	private Context context = this;

	/** The extras. */
	Bundle extras;

	/** The active deck id. */
	long activeDeckId;

	/** The top word. */
	FontFitTextView textViewTopWord;

	/** The bottom word. */
	FontFitTextView textViewBottomWord;

	/** The top message text. */
	TextView textViewTopMessage;

	/** The source intent. */
	Intent sourceIntent;

	/** The adapter. */
	PairsDatabaseAdapter adapter;

	/** The activity. */
	Activity activity;

	/** The shared preferences. */
	protected SharedPreferences sharedPreferences;

	/** The master. */
	RelativeLayout master;

	/** The tap screen image. */
	ImageView tapScreenImage;

	/** The part autoquiz. */
	protected LinearLayout partAutoquiz;

	/** The part extra points. */
	protected LinearLayout partExtraPoints;

	/** The part score. */
	protected LinearLayout partScore;

	/** The part wrong. */
	protected LinearLayout partWrong;

	/** The part speech. */
	protected LinearLayout partSpeech;

	/** The part algorithm info. */
	protected LinearLayout partAlgorithmInfo;

	/** The mode. */
	private int mode;

	/** The Constant TAG_ALGORITHM_INFO. */
	private final int TAG_ALGORITHM_INFO = 1;

	/** The Constant TAG_REPORT_WORD. */
	private final int TAG_REPORT_WORD = 2;

	/** The Constant TAG_PICTURE. */
	private final int TAG_PICTURE = 3;

	/** The Constant TAG_TEXT. */
	private final int TAG_TEXT = 4;

	/** The Constant TAG_ISPEECH. */
	private final int TAG_ISPEECH = 5;

	/** The Constant TAG_ISPEECH_LOGO. */
	private final int TAG_ISPEECH_LOGO = 6;

	/** The i speech. */
	private ImageView iSpeech;

	/** The i speech logo. */
	protected ImageView iSpeechLogo;

	/** The show times. */
	protected int showTimes;

	/*
	 * This is to instruct what points are to set flag for "change_deck_dialog"
	 */
	private final int[] PROGRESS_LEVELS = { 30, 50, 75, 90, 95, 100, 110 };

	/*
	 * Full-Screen Ad
	 */
	/** The myfullscreen ad. */
	private GSFullscreenAd myFullscreenAd;

	/*
	 * MyKoala ad
	 */
	/** The show my koala ad. */
	private boolean showMyKoalaAd = true;

	/** The is advertising enabled. */
	private boolean isAdvertisingEnabled;

	/* (non-Javadoc)
	 * @see koala.core.GeneralActivity#setContentView()
	 */
	@Override
	public void setContentView() {
		setContentView(R.layout.old_result_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Header
		getHeader().showElement(this, 263);
		
		activity = ResultActivity.this;
		
		ISpeechHelper.initialize(this);

		setAdvertisingEnabled(customSharedPreference.getBoolean(
				"advertising_enabled",
				Config.forceEnableOurAds));

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		adapter = new PairsDatabaseAdapter(context);

		setContentView();

		// Counter is bumped before the extras are read, so it counts every opening, even one
		// without extras; the modulo checks below for algorithm info and ads use this value.
		showTimes = incrementResultActivityOpenedTimes();

		sourceIntent = getIntent();

		bindViews();

		extras = sourceIntent.getExtras();

		if (extras != null) {
			// unpack the extras
			showMyKoalaAd = !extras.getBoolean(EXTRA_SUPPRESS_ADS, false);
			// A missing mode becomes -1, which matches no case below, so only the top, extra
			// points and algorithm parts can show.
			mode = extras.getInt(RESULT_MODE, -1);
			fillTopPart();

			fillExtraPointsPart();

			// Each mode decides which parts become visible; the visibility set here is what the
			// algorithm info check further down relies on.
			switch (mode) {
			case MODE_QUIZ:
				fillScorePart();
				fillWrongPart();
				break;
			case MODE_AUTOQUIZ:
				partAutoquiz.setVisibility(View.VISIBLE);
				fillScorePart();
				break;
			case MODE_SPEECH:
				fillSpeechPart();
				boolean enableScores = extras
						.getBoolean(SPEECH_ENABLE_SCORES);
				if (enableScores) {
					fillScorePart();
				}
				break;
			case MODE_EXAM:
				fillScorePart();
				break;
			default:
				break;
			}

			/*
			 * Algorithm info, show every 10-th time if Speech or Wrong among
			 * words not displayed
			 */
			activeDeckId = sharedPreferences.getLong(
					"activedict",
					1L);

			adapter.open();
			int dictionarySize = adapter.fetchWordsCount(activeDeckId);
			adapter.close();

			// Algorithm info shows only on every tenth opening, only when neither the speech nor
			// the wrong words part is showing, and only for a deck with more than 50 words. With
			// the counter starting at 2, the tenth, twentieth and later openings qualify.
			if ((showTimes % 10 == 0) && partSpeech.getVisibility() != View.VISIBLE &&
					partWrong.getVisibility() != View.VISIBLE &&
					dictionarySize > 50) {
				fillAlgorithmInfoPart();
			}

			// report word
			ImageView imageView = (ImageView) findViewById(R.id.report_word_button);
			imageView.setTag(TAG_REPORT_WORD);
			imageView.setOnClickListener(this);

			setImageAndSentence();

			// iSpeech
			iSpeech = (ImageView) findViewById(R.id.ispeech_button);
			iSpeech.setVisibility(View.VISIBLE);
			iSpeech.setTag(TAG_ISPEECH);
			iSpeech.setOnClickListener(this);

			iSpeechLogo = (ImageView) findViewById(R.id.iv_header_ispeech_logo);
			iSpeechLogo.setOnClickListener(this);
			iSpeechLogo.setTag(TAG_ISPEECH_LOGO);

			// auto play iSpeech
			boolean autoPlayIspeech = customSharedPreference.getBoolean(
					getString(R.string.KeyAutoIspeech), false);

			if (autoPlayIspeech) {
				ISpeechHelper.speak(this, extras.getString(BOTTOM_WORD));
			}
			checkToDisplayChangeDeckDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		if (TutorialManager.getInstance().isTutorialActive()) {
			super.onBackPressed();
		} else {
			// Outside an active tutorial, back does the same as a tap on the screen, so autoquiz
			// still moves on to the quiz.
			next();
		}
	}

	/**
	 * Sets the image and sentence.
	 */
	public void setImageAndSentence() {
		// display picture button only if the word has a picture
		if (extras.getString(IMAGE) != null
				&& !extras.getString(IMAGE).equals("")) {
			ImageView imageView = (ImageView) findViewById(R.id.image_view_picture);
			imageView.setVisibility(View.VISIBLE);
			imageView.setTag(TAG_PICTURE);
			imageView.setOnClickListener(this);
		}
		if (extras.getString(SENTENCE) != null
				&& !extras.getString(SENTENCE).equals("")) {
			ImageView imageView = (ImageView) findViewById(R.id.image_view_text);
			imageView.setVisibility(View.VISIBLE);
			imageView.setTag(TAG_TEXT);
			imageView.setOnClickListener(this);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Views without a tag, such as the master layout, stand for a tap on the whole screen;
		// every tagged view must carry an Integer, or the cast below fails.
		if (v.getTag() == null) { // tag = null : user clicked on the whole
									// screen

			next();
		} else {

			int tag = (Integer) v.getTag();
			switch (tag) {
			case TAG_ALGORITHM_INFO:
				// Display algorithm info
				intent = new Intent(context, AlgorithmActivity.class);
				// next() finishes this screen before the algorithm screen is started below, so the
				// result screen does not return when that screen closes.
				next();
				break;
			case TAG_REPORT_WORD:
				intent = new Intent(context, CoreKoalaApplication.reportWordClass);
				intent.putExtra("word",
						extras.getString(TOP_WORD));
				intent.putExtra("translation",
						extras.getString(BOTTOM_WORD));
				break;
			case TAG_PICTURE:
				intent = new Intent(this, PrezentImageActivity.class);
				intent.putExtra("image_url", extras.getString(IMAGE));
				break;
			case TAG_TEXT:
				intent = new Intent(this, PrezentSentenceActivity.class);
				intent.putExtra(SENTENCE, extras.getString(SENTENCE));
				break;
			case TAG_ISPEECH:
				startISpeech();
				break;
			case TAG_ISPEECH_LOGO:
				startISpeech();
				break;
			}

			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	/**
	 * Start i speech.
	 */
	protected void startISpeech() {
		// The first check passes false and the second passes true; a user who is online but fails
		// the second check gets a note that the connection is used and still hears the word.
		if (!Utilities.isOnline(context, false)) {
			Toast.makeText(context, R.string.you_need_internet_connection,
					Toast.LENGTH_SHORT).show();
		} else {
			if (!Utilities.isOnline(context, true)) {
				Toast.makeText(context, R.string.we_use_internet_connection,
						Toast.LENGTH_SHORT).show();
			}
			ISpeechHelper.speak(this, extras.getString(BOTTOM_WORD));
		}
	}

	/**
	 * Fill algorithm info part.
	 */
	private void fillAlgorithmInfoPart() {
		partAlgorithmInfo.setVisibility(View.VISIBLE);
		partAlgorithmInfo.setTag(TAG_ALGORITHM_INFO);
		partAlgorithmInfo.setOnClickListener(this);
		TextView infoText = (TextView) findViewById(R.id.algorithmInfoText);
		infoText.setText(getString(R.string.learn_more));
	}

	/**
	 * Fill tap part.
	 */
	private void fillTapPart() {
		long pracTimes = customSharedPreference.getLong(
				"statsPracticeCount", 0);

		// The tap hint is shown only while at most three practice sessions are counted.
		if (pracTimes <= 3) {
			// make everything visible
			LinearLayout ll = (LinearLayout) findViewById(R.id.part_result_touch);

			if (ll != null) {
				ll.setVisibility(View.VISIBLE);
			}

			tapScreenImage = (ImageView) findViewById(R.id.result_tapScreenImage);
			Animation Ability = AnimationUtils.loadAnimation(this,
					R.anim.blink_scale);
			tapScreenImage.startAnimation(Ability);
		}
	}

	/**
	 * Fill speech part.
	 */
	private void fillSpeechPart() {
		String[] speechWords = extras.getStringArray(SPEECH_WORDS_ARRAY);

		if (speechWords != null) {
			FontFitTextView[] speechWordsHeard = {
					(FontFitTextView) findViewById(R.id.result_wordHeard1),
					(FontFitTextView) findViewById(R.id.result_wordHeard2),
					(FontFitTextView) findViewById(R.id.result_wordHeard3), };

			partSpeech.setVisibility(View.VISIBLE);
			// Fills all three rows, so the speech words array must hold at least three entries or
			// the loop throws.
			for (int i = 0; i < speechWordsHeard.length; i++) {
				speechWordsHeard[i].setVisibility(View.VISIBLE);
				speechWordsHeard[i].setText(speechWords[i]);
			}
		}
	}

	/**
	 * Fill top part.
	 */
	private void fillTopPart() {
		String topMessage = extras.getString(TOP_MESSAGE);
		String topWord = extras.getString(TOP_WORD);
		String botWord = extras.getString(BOTTOM_WORD);
		// -6666 marks a missing colour; any real colour, including -1, counts as present.
		int messageColor = extras.getInt(MESSAGE_COLOR, -6666);

		// Trimming is done before the null check, which is fine because trimWordIfNeeded passes
		// null through unchanged.
		topWord = trimWordIfNeeded(topWord, TOP_STRING_TRIM_LENGTH);
		botWord = trimWordIfNeeded(botWord, TOP_STRING_TRIM_LENGTH);

		if (topMessage != null && topWord != null && botWord != null
				&& messageColor != -6666) {
			textViewTopMessage.setTextColor(messageColor);
			textViewTopMessage.setText(topMessage);
			textViewTopWord.setText(topWord);
			textViewBottomWord.setText(botWord);
		} else {
			Log.e(LOG_TAG, "One of the required extras has not been provided!");
		}
	}

	/**
	 * Fill wrong part.
	 */
	protected void fillWrongPart() {
		String[] wrongWords = extras.getStringArray(WRONG_WORDS_ARRAY);
		float wrongPoints = extras.getFloat(WRONG_WORD_POINTS, -6666);

		if (wrongWords != null) {
			ResultsInfoRow[] wrongWordsInfoRows = {
					(ResultsInfoRow) findViewById(R.id.results_info_wrong1),
					(ResultsInfoRow) findViewById(R.id.results_info_wrong2),
					(ResultsInfoRow) findViewById(R.id.results_info_wrong3) };

			// All rows start hidden, so only the non-null slots below become visible; the builder
			// always sends three slots and leaves unused ones null.
			for (int i = 0; i < wrongWordsInfoRows.length; i++) {
				wrongWordsInfoRows[i].setVisibility(View.GONE);
			}

			partWrong.setVisibility(View.VISIBLE);

			// An array longer than three entries would run past the rows; the builder never sends
			// more than three.
			for (int i = 0; i < wrongWords.length; i++) {
				if (wrongWords[i] != null) {
					wrongWordsInfoRows[i].setVisibility(View.VISIBLE);
					wrongWords[i] = trimWordIfNeeded(wrongWords[i],
							WRONG_STRING_TRIM_LENGTH);
					wrongWordsInfoRows[i].setText1(wrongWords[i]);
					// Every row shows the same shared wrong points value, not a value for each
					// word.
					wrongWordsInfoRows[i].setText2(String.format("%.1f",
							wrongPoints));
				}
			}
		}
	}

	/**
	 * Fill score part.
	 */
	protected void fillScorePart() {
		ResultsInfoRow irateScores = (ResultsInfoRow) findViewById(R.id.results_info_scoreGained);
		ResultsInfoRow irateTotal = (ResultsInfoRow) findViewById(R.id.results_info_scoreTotal);

		partScore.setVisibility(View.VISIBLE);
		float scoreGained = extras.getFloat(SCORE_POINTS_GAINED);
		float scoreTotal = extras.getFloat(SCORE_POINTS_TOTAL);
		irateScores.setText2(String.format("%.1f", scoreGained));
		// The total is shown out of 100, for example 42.5/100.
		irateTotal.setText2(String.format("%.1f", scoreTotal) + "/100");

		// A negative gain swaps the label to "lost" and turns both stars red; zero still counts as
		// a gain.
		if (scoreGained < 0) {
			irateScores.setText1(getString(R.string.lost));
			irateScores.getIcon().setImageResource(R.drawable.star_red);
			irateTotal.getIcon().setImageResource(R.drawable.star_red);
		}

	}

	/**
	 * Fill extra points part.
	 */
	protected void fillExtraPointsPart() {
		if (extras.getBoolean(BONUS_SHOW, false)) {
			String topWord = extras.getString(TOP_WORD);
			if (topWord != null) {
				partExtraPoints.setVisibility(View.VISIBLE);
				TextView wordText = (TextView) findViewById(R.id.bonus_word);
				wordText.setText(createWordInRowText(topWord,
						extras.getInt(BONUS_IN_ROW)));

				ResultsInfoRow bonusInfoRow = (ResultsInfoRow) findViewById(R.id.results_info_bonus);
				bonusInfoRow.setText1(getResources().getString(
						R.string.extra_points));
				bonusInfoRow.setText2(new StringBuilder().append(
						extras.getFloat(BONUS_POINTS)).toString());
			}
		}
	}

	/**
	 * Bind views.
	 */
	private void bindViews() {

		master = (RelativeLayout) findViewById(R.id.result_master);
		// Must run after the layout is set, because it looks up views in that layout.
		fillTapPart();
		textViewTopMessage = (TextView) findViewById(R.id.result_topMessage);
		textViewTopWord = (FontFitTextView) findViewById(R.id.result_topWord);
		textViewBottomWord = (FontFitTextView) findViewById(R.id.result_bottomWord);

		partSpeech = (LinearLayout) findViewById(R.id.part_result_speech);
		partAutoquiz = (LinearLayout) findViewById(R.id.part_result_autoquiz);
		partWrong = (LinearLayout) findViewById(R.id.part_result_wrong);
		partScore = (LinearLayout) findViewById(R.id.part_result_score);
		partAlgorithmInfo = (LinearLayout) findViewById(R.id.part_algorithm_info);
		partExtraPoints = (LinearLayout) findViewById(R.id.part_extra_points);

		master.setOnClickListener(this);

		partSpeech.setVisibility(View.GONE);
		partAutoquiz.setVisibility(View.GONE);
		partWrong.setVisibility(View.GONE);
		partExtraPoints.setVisibility(View.GONE);
		// The score part is INVISIBLE rather than GONE, so its space is kept in the layout even
		// when no score is shown.
		partScore.setVisibility(View.INVISIBLE);

	}

	/**
	 * Next.
	 */
	private void next() {
		if (mode == MODE_AUTOQUIZ) {
			Intent intent = new Intent(this, CoreKoalaApplication.quizClass);
			// CLEAR_TOP brings back an existing quiz activity from the back stack instead of
			// stacking a new one on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Trim word if needed.
	 * 
	 * @param wordOriginal
	 *            the word original
	 * @param trimLength
	 *            the trim length
	 * @return the string
	 */
	protected String trimWordIfNeeded(String wordOriginal, int trimLength) {
		// Keeps the first trimLength characters and adds "...", so a 30 character word with a
		// limit of 26 ends up 29 characters long.
		if (wordOriginal != null && wordOriginal.length() > trimLength) {
			return wordOriginal.substring(0, trimLength) + "...";
		}
		return wordOriginal;
	}

	/**
	 * Creates the word in row text.
	 * 
	 * @param word
	 *            the word
	 * @param inRow
	 *            the in row
	 * @return the string
	 */
	private String createWordInRowText(String word, int inRow) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(word).append(" ").append(inRow).append(" ")
				.append(getResources().getString(R.string.in_a_row_correct));

		return stringBuilder.toString();
	}

	/**
	 * We have a counter that is incremented every time the result screen is
	 * shown. It decides when to show the full-screen ad.
	 * 
	 * @return the int
	 */
	private int incrementResultActivityOpenedTimes() {
		// Starts at 1 and is raised before it is stored, so the first opening returns 2.
		int count = sharedPreferences.getInt("resultScreenShownCount", 1);
		Editor editor = sharedPreferences.edit();
		editor.putInt("resultScreenShownCount", ++count).commit();
		return count;
	}

	/**
	 * Check if show ad now.
	 * 
	 * @return true, if successful
	 */
	protected boolean checkIfShowAdNow() {
		// True on every 20th value of the counter.
		return showTimes % FREQUENCY_OF_AD == 0;
	}

	/**
	 * Gets the extras.
	 * 
	 * @return the extras
	 */
	public Bundle getExtras() {
		return extras;
	}

	/**
	 * Checks if is show my koala ad.
	 * 
	 * @return true, if is show my koala ad
	 */
	public boolean isShowMyKoalaAd() {
		return showMyKoalaAd;
	}

	/**
	 * Checks if is advertising enabled.
	 * 
	 * @return true, if is advertising enabled
	 */
	public boolean isAdvertisingEnabled() {
		return isAdvertisingEnabled;
	}

	/**
	 * Sets the advertising enabled.
	 * 
	 * @param isAdvertisingEnabled
	 *            the new advertising enabled
	 */
	public void setAdvertisingEnabled(boolean isAdvertisingEnabled) {
		this.isAdvertisingEnabled = isAdvertisingEnabled;
	}

	/**
	 * Display greystripe ad.
	 */
	protected void displayGreystripeAd() {
		if (this.checkIfShowAdNow()) {
			myFullscreenAd = new GSFullscreenAd(this);
			myFullscreenAd.addListener(new GSAdListener() {

				@Override
				public void onAdDismissal(GSAd ad) {
				}

				@Override
				public void onFetchedAd(GSAd ad) {
					// The fetched ad is displayed only when the ad that fires the callback is a
					// full-screen ad.
					if (ad instanceof GSFullscreenAd) {
						myFullscreenAd.display();
					}
				}

				@Override
				public void onFailedToFetchAd(GSAd ad, GSAdErrorCode error) {
					Log.i(this.toString(), "I can't get ad"
							+ error.toString());
				}

				@Override
				public void onAdClickthrough(GSAd ad) {
				}
			});
			myFullscreenAd.fetch();
		}
	}

	/**
	 * Check to display change deck dialog.
	 */
	private void checkToDisplayChangeDeckDialog() {
		if (sharedPreferences.getBoolean("change_deck_dialog_int", true)) {
			int dictionaryProgressLevelDict = sharedPreferences.getInt(
					"deckProgressLevelDeck",
					-1);

			// Levels at or above the table length (7) are treated as a repeating cycle. The stored
			// value becomes level % 10 + 101, so the dialog with the abort button appears when the
			// level is a multiple of ten, for example at level 110.
			if (dictionaryProgressLevelDict >= PROGRESS_LEVELS.length) {
				// The default of -1 goes to the else branch, where it compares against
				// PROGRESS_LEVELS[0], which is 30.
				dictionaryProgressLevelDict = dictionaryProgressLevelDict % 10;
				if (dictionaryProgressLevelDict == 0) {
					displayDeckDialog(true);
				}
				sharedPreferences
						.edit()
						.putInt("deckProgressLevelDeck",
								dictionaryProgressLevelDict + 101).commit();
			} else {
				adapter.open();
				float aktualnyProcent = adapter
						.getDictProgress(activeDeckId);
				adapter.close();
				// Moves up one level only when the deck progress is strictly above the next
				// threshold. At level 6 this reads PROGRESS_LEVELS[7], which is one past the end
				// of the array.
				if (aktualnyProcent > PROGRESS_LEVELS[dictionaryProgressLevelDict + 1]) {
					displayDeckDialog(false);
					sharedPreferences
							.edit()
							.putInt("deckProgressLevelDeck",
									dictionaryProgressLevelDict + 1).commit();
				}

			}
		}
	}

	/**
	 * Hook for subclasses; does nothing here.
	 * 
	 * @param withAbortButton
	 *            whether the dialog gets an abort button
	 */
	protected void displayDeckDialog(boolean withAbortButton) {

	}

}
