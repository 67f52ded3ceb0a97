/*
 * Base class for a results panel that sits as one child of a ViewFlipper after a practice answer.
 * It shows the correct word, the points gained, the total progress, up to three wrong answers with
 * their penalty and an optional in-a-row bonus; subclasses supply the flat score and the two score
 * text views. The host sets the flipper parent and the stop runnable, fills the panel with
 * setWords and then calls start, which switches the flipper and raises a persisted show counter. A
 * tap on the panel calls stop, which runs the runnable and switches back unless a fullscreen ad is
 * marked displayed. The show counter also decides when the algorithm info panel appears and when
 * an ad is loaded.
 */
package koala.core.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;
import com.greystripe.sdk.GSFullscreenAd;

import koala.core.R;
import koala.core.Utilities;
import koala.core.buffor.WordsPack;
import koala.core.config.Config;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.Word;
import koala.core.data.timer.PracticePoint;
import koala.core.database.algorithm.AlgorithmActivity;
import koala.core.practicescreen.results.ResultsInfoRow;
import koala.core.speech.ISpeechHelper;

public abstract class ResultsScreen extends RelativeLayout implements
		View.OnClickListener {
	/**
	 * With %.1f the minus sign comes from the number itself, so -1.5 prints -1.5 and 0 prints 0.0;
	 * only the positive format adds a sign, so 2 prints +2.0.
	 */
	private static final String NEGATIVE_POINTS_FORMAT = "%.1f";
	private static final String POSITIVE_POINTS_FORMAT = "+%.1f";

	protected static final int WRONG_STRING_TRIM_LENGTH = 13;
	protected static final int TOP_STRING_TRIM_LENGTH = 26;
	/**
	 * Number of wrong-answer rows bound in bindCommonViews. setWrongWords indexes wrongRows
	 * directly, so it accepts at most this many wrong words.
	 */
	protected static final int WRONG_WORDS_COUNT = 3;
	/**
	 * Show-count divisors. With showTimes 30 the algorithm info check passes its first condition
	 * (30 % 10 == 0) but no ad is loaded (30 % 20 == 10); at 40 both apply.
	 */
	protected static final int FREQUENCY_OF_ALGORITHM_INFO = 10;
	protected static final int FREQUENCY_OF_AD = 20;
	/**
	 * The active deck must hold strictly more than this many words, so a deck of exactly 50 does
	 * not qualify.
	 */
	protected static final int ALGORITHM_INFO_MIN_DECK_WORD_COUNT = 50;

	protected final Context context;
	protected View root;
	protected TextView bonusWord;
	protected TextView bottomWord;
	protected View autoQuizMessage;
	protected WordsPack words;
	protected PracticePoint practicePoint;

	protected View algorithmInfo;

	protected View wrongLayout;
	protected ResultsInfoRow[] wrongRows;

	protected View bonusLayout;
	protected ResultsInfoRow bonusRow;

	protected View reportWordButton;
	protected View speakButton;

	protected TextView scoreGained;
	protected TextView scoreTotal;
	protected TextView topWord;
	private ViewFlipper flipperParent;

	protected float badAnswerPoints = 0;
	private int previousFlipperIndex;

	/**
	 * The flipper child this panel is assumed to occupy; start switches to it and stop restores
	 * whichever child was shown before.
	 */
	private int resultViewFlipperIndex = 1;
	protected SharedPreferences sharedPreferences;
	boolean autoPlayIspeech = false;
	/**
	 * Show count from the last start. Before the first start it is 0, which makes both modulo
	 * checks pass.
	 */
	protected int showTimes;
	/**
	 * Must be set before stop runs, since stop calls it without a null check.
	 */
	private Runnable onResultScreenStopRunnable;
	private GSFullscreenAd myFullscreenAd;
	private boolean showMyKoalaAd = false;

	private boolean isAdvertisingEnabled;

	/**
	 * True from displayGreystripeAd until an ad listener callback or the next start clears it;
	 * while it is true, stop does nothing.
	 */
	private boolean adDisplayed = false;

	public ResultsScreen(final Context context, AttributeSet attrs,
			int puttedContentView) {
		super(context, attrs);
		this.context = context;
		// With a non-null parent, inflate attaches the layout to this view and returns this view,
		// so root is this panel; that is why root.findViewById and findViewById are used
		// interchangeably and why a tap on root closes the panel.
		this.root = LayoutInflater.from(context).inflate(puttedContentView,
				this);
		// Allocated before bindCommonViews, which stores rows into indices 0 to 2.
		this.wrongRows = new ResultsInfoRow[WRONG_WORDS_COUNT];

		// bindCommonViews calls the abstract score getters while the superclass constructor is
		// still running, so subclass field initializers have not run yet. setUpViews then hides
		// every optional section, so binding has to come first.
		bindCommonViews();
		setUpViews();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to Config.forceEnableOurAds when the preference is absent.
		setAdvertisingEnabled(sharedPreferences.getBoolean("advertising_enabled",
				Config.forceEnableOurAds));
		autoPlayIspeech = sharedPreferences.getBoolean(
				context.getString(R.string.KeyAutoIspeech), false);
	}

	public ViewFlipper getFlipperParent() {
		return flipperParent;
	}

	public void setFlipperParent(ViewFlipper flipperParent) {
		this.flipperParent = flipperParent;
	}

	public void setOnResultScreenStopRunnable(
			Runnable onResultScreenStopRunnable) {
		this.onResultScreenStopRunnable = onResultScreenStopRunnable;
	}

	/**
	 * Fills every data view from the pack: the correct word's two sides, the flat score, the
	 * progress total, the wrong rows and, if earned, the bonus row. Call it before start; onClick,
	 * speech and isGoodAnswer all read words.
	 */
	public void setWords(WordsPack words, float badAnswerPoints) {
		this.words = words;
		this.badAnswerPoints = badAnswerPoints;
		Word correctWord = words.getCorrectWord();

		topWord.setText(correctWord.getLeftWord());
		bottomWord.setText(correctWord.getRightWord());

		float flatWordScore = getFlatScoreForWord(correctWord);
		String wordScoreText = getFlatScoreText(correctWord, flatWordScore);
		this.scoreGained.setText(wordScoreText);
		this.scoreTotal.setText(getScoreTotalText(correctWord));

		setWrongWords(
				words.getBadAnswers().toArray(
						new Word[words.getBadAnswers().size()]),
				badAnswerPoints);
		if (correctWord.hasBonusPoints())
			setBonus(correctWord);
	}

	public void setPracticePoint(PracticePoint practicePoint) {
		this.practicePoint = practicePoint;
	}

	protected String getScoreTotalText(Word correctWord) {
		// Reads progress from the pack's correct word, so setWords must have run; a progress of
		// 87.25 renders as 87.3%.
		return String.format("%.1f%%", words.getCorrectWord().getProgress());
	}

	protected String getFlatScoreText(Word correctWord, float flatWordScore) {
		String wordScoreText;
		// Only strictly positive scores get the plus format; zero goes to the other branch and
		// prints 0.0. The printed number comes from a fresh getFlatScoreForWord call, so the
		// subclass must return the same value each time for sign and digits to agree.
		if (flatWordScore > 0) {
			wordScoreText = String.format(
					POSITIVE_POINTS_FORMAT,
					getFlatScoreForWord(correctWord));
		} else {
			wordScoreText = String.format(
					NEGATIVE_POINTS_FORMAT,
					getFlatScoreForWord(correctWord));
		}
		return wordScoreText;
	}

	protected void setBonus(Word word) {
		this.bonusLayout.setVisibility(View.VISIBLE);

		bonusWord.setText(createWordInRowText(word));
		bonusRow.setText1("");
		// Float.toString with a plus prefix, so a bonus of 2 shows as +2.0.
		bonusRow.setText2("+" + Float.toString(word.getBonusPoints()));
	}

	protected void setWrongWords(Word[] wrongWords, float pointsLost) {
		// Any non-empty array shows the layout, even if every entry is null; null entries leave
		// their rows hidden.
		if (wrongWords.length > 0)
			wrongLayout.setVisibility(View.VISIBLE);

		for (int i = 0; i < wrongWords.length; i++) {
			if (wrongWords[i] != null) {
				wrongRows[i].setVisibility(View.VISIBLE);
				wrongRows[i].setText1(wrongWords[i]
						.getTrimmedLeftCopy(WRONG_STRING_TRIM_LENGTH));
				// Every row shows the same penalty, the pointsLost argument.
				wrongRows[i].setText2(String.format(NEGATIVE_POINTS_FORMAT,
						pointsLost));
			}
		}
	}

	public void showAutoQuizMessage() {
		this.autoQuizMessage.setVisibility(View.VISIBLE);
	}

	// methods below should be open on every results screen

	/**
	 * Tell the current resultscreen to not show ad upon stop
	 */
	public void supressNextAd() {
		showMyKoalaAd = true;
	}

	/**
	 * Copies the shared child views into fields. Later methods use these fields without null
	 * checks, so each id must exist in the inflated layout.
	 */
	protected void bindCommonViews() {
		topWord = (TextView) (root.findViewById(R.id.result_topWord));
		bottomWord = (TextView) (root.findViewById(R.id.result_bottomWord));
		scoreGained = getScoreGainedTextView();
		scoreTotal = getScoreTotalTextView();

		// / COMMONS
		speakButton = findViewById(R.id.result_speak);
		reportWordButton = findViewById(R.id.result_report_word);
		autoQuizMessage = findViewById(R.id.result_autoquiz);

		// / ********* // WRONG LAYOUT
		this.wrongLayout = findViewById(R.id.result_wrong_layout);

		wrongRows[0] = (ResultsInfoRow) wrongLayout
				.findViewById(R.id.result_info_wrong0);
		wrongRows[1] = (ResultsInfoRow) wrongLayout
				.findViewById(R.id.result_info_wrong1);
		wrongRows[2] = (ResultsInfoRow) wrongLayout
				.findViewById(R.id.result_info_wrong2);

		// ////////********bonus
		bonusLayout = findViewById(R.id.result_bonus_layout);
		bonusWord = (TextView) root.findViewById(R.id.result_bonus_word);
		bonusRow = (ResultsInfoRow) this.root
				.findViewById(R.id.result_bonus_row);

		algorithmInfo = root.findViewById(R.id.part_result_algorithminfo);
	}

	/**
	 * Returns the panel to its blank state, with all optional sections hidden and listeners
	 * attached. Running it again, as clear does, just reassigns the same listeners.
	 */
	protected void setUpViews() {
		root.setOnClickListener(this);

		autoQuizMessage.setVisibility(View.GONE);

		wrongLayout.setVisibility(View.GONE);
		for (int i = 0; i < wrongRows.length; i++)
			wrongRows[i].setVisibility(View.GONE);

		bonusLayout.setVisibility(View.GONE);
		algorithmInfo.setVisibility(View.GONE);

		speakButton.setOnClickListener(this);
		reportWordButton.setOnClickListener(this);
		algorithmInfo.setOnClickListener(this);

	}

	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.result_speak) {
			startISpeech();
		} else if (id == R.id.result_report_word) {
			// The report screen class comes from CoreKoalaApplication and receives the correct
			// word's two sides as the word and translation extras.
			Intent intent = new Intent(context, CoreKoalaApplication.reportWordClass);
			intent.putExtra("word", this.words.getCorrectWord().getLeftWord());
			intent.putExtra("translation", this.words.getCorrectWord().getRightWord());
			context.startActivity(intent);

		} else if (id == root.getId()) {
			stop();
		} else if (id == algorithmInfo.getId()) {
			Intent intent = new Intent(context, AlgorithmActivity.class);
			context.startActivity(intent);
		}
	}

	private void startISpeech() {
		// If the first check fails, a toast appears and nothing is spoken. If the first passes but
		// the second fails, a different notice appears and the right-hand word is still spoken.
		if (!Utilities.isOnline(context, false)) {
			Toast.makeText(context, R.string.you_need_internet_connection,
					Toast.LENGTH_SHORT).show();
		} else {
			if (!Utilities.isOnline(context, true)) {
				Toast.makeText(context, R.string.we_use_internet_connection,
						Toast.LENGTH_SHORT).show();
			}
			ISpeechHelper.speak(context, words.getCorrectWord().getRightWord());
		}
	}

	private String createWordInRowText(Word word) {
		return word.getLeftSentence() + " " + word.getInRow() + " "
				+ getResources().getString(R.string.in_a_row_correct);
	}

	/**
	 * A word with bonus points always counts as good. Otherwise the net stars gained decide: below
	 * zero is bad unless progress is exactly 100, and exactly zero is bad only at progress 0. For
	 * example, stars -1, bonus 0, progress 40 gives false.
	 */
	protected boolean isGoodAnswer() {
		boolean result = true;
		Word correctWord = words.getCorrectWord();
		if (!correctWord.hasBonusPoints()) {
			float gainedStars = correctWord.getStarsAdded()
					- correctWord.getBonusPoints();
			if (gainedStars < 0 && correctWord.getProgress() != 100) {
				result = false;
			} else if (gainedStars == 0 && correctWord.getProgress() == 0) {
				result = false;
			}
		}
		return result;
	}

	public void start() {
		// Clearing the flag first keeps a flag left over from an earlier ad from blocking stop.
		// The current child is saved before switching so stop can restore it, and the counter is
		// raised before the algorithm info check because that check reads showTimes.
		setAdDisplayed(false);
		previousFlipperIndex = flipperParent.getDisplayedChild();
		flipperParent.setDisplayedChild(resultViewFlipperIndex);
		showTimes = incrementResultActivityOpenedTimes();
		if (autoPlayIspeech) {
			startISpeech();
		}
		if (checkIfShowAlgorithmInfo()) {
			algorithmInfo.setVisibility(View.VISIBLE);
		}
	}

	public void stop() {
		// While an ad is marked displayed the tap is ignored. Otherwise the runnable runs before
		// the flipper switches back.
		if (!isAdDisplayed()) {
			onResultScreenStopRunnable.run();
			flipperParent.setDisplayedChild(previousFlipperIndex);
		}
	}

	public void clear() {
		// Hides the optional sections again; texts set by setWords stay until they are
		// overwritten.
		setUpViews();
	}

	protected void displayGreystripeAd() {
		// Nothing is shown until loadGreystripeAd has created an ad and its fetch has completed.
		if (myFullscreenAd != null && myFullscreenAd.isAdReady()) {
			myFullscreenAd.display();
			setAdDisplayed(true);
		}
	}

	protected void loadGreystripeAd() {
		if (checkIfLoadAdNow()) {
			// Each qualifying call builds and fetches a new ad, replacing the one held in
			// myFullscreenAd.
			myFullscreenAd = new GSFullscreenAd(context);
			myFullscreenAd.addListener(new GSAdListener() {
				// Called when the ad has been successfully retrieved.
				public void onFetchedAd(GSAd ad) {
					boolean isFullscreen = ad instanceof GSFullscreenAd;
				}

				// Called when the ad cannot be fetched.
				public void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode) {
					Log.i(this.toString(), "I can't get ad"
							+ errorCode.toString());
					// Each callback that ends or fails the ad clears adDisplayed, so the next tap
					// can close the panel.
					setAdDisplayed(false);
				}

				// Called when the user has returned to the application
				// after the ad.
				public void onAdDismissal(GSAd ad) {
					setAdDisplayed(false);
				}

				// Called when the ad is clicked in order to leave the
				// application.
				public void onAdClickthrough(GSAd ad) {
					setAdDisplayed(false);
				}
			});
			myFullscreenAd.fetch();
		}
	}

	public boolean isShowMyKoalaAd() {
		return showMyKoalaAd;
	}

	public boolean isAdvertisingEnabled() {
		return isAdvertisingEnabled;
	}

	public void setAdvertisingEnabled(boolean isAdvertisingEnabled) {
		this.isAdvertisingEnabled = isAdvertisingEnabled;
	}

	private int incrementResultActivityOpenedTimes() {
		// Defaults to 1, so the first call stores and returns 2; a stored 19 becomes 20, which
		// passes both frequency checks.
		int exactValue = sharedPreferences.getInt("resultScreenShownCount", 1);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		exactValue++;
		editor.putInt("resultScreenShownCount", exactValue).commit();
		return exactValue;
	}

	protected boolean checkIfLoadAdNow() {
		return (showTimes % FREQUENCY_OF_AD == 0);
	}

	protected boolean checkIfShowAlgorithmInfo() {
		// The conditions short-circuit left to right, so isGoodAnswer and the deck size are
		// checked only on every tenth show.
		return (showTimes % FREQUENCY_OF_ALGORITHM_INFO == 0
				&& isGoodAnswer() && getActiveDeckWordCount() > ALGORITHM_INFO_MIN_DECK_WORD_COUNT);
	}

	private int getActiveDeckWordCount() {
		// A missing preferences object or a missing key yields 0, which fails the size check.
		return sharedPreferences != null ? sharedPreferences.getInt("active_dictionary_size", 0) : 0;
	}

	/**
	 * Its sign selects the plus or plain format for the gained-points label.
	 */
	protected abstract float getFlatScoreForWord(Word correctWord);

	protected abstract TextView getScoreTotalTextView();

	protected abstract TextView getScoreGainedTextView();

	public boolean isAdDisplayed() {
		return adDisplayed;
	}

	public void setAdDisplayed(boolean adDisplayed) {
		this.adDisplayed = adDisplayed;
	}
}
