/*
 * Builds the practice hub, which offers a quiz, a words game, an exam, deck progress and a
 * lock-screen toggle. onCreate wires the quiz button, header, deck progress and lock-screen
 * checkbox. onResume rebuilds the words game and exam buttons and decides whether each is locked
 * by koala level or by the learning language. Locked buttons swap their lock icon for an
 * explanatory text on tap, and a delayed Runnable on the shared Handler swaps it back. The quiz
 * runs as a chain of TimeQuizActivity rounds, each started for a result so this screen can launch
 * the next one.
 */
package koala.my.mainscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import koala.core.buffor.WordsBuffer;
import koala.core.buffor.WordsPack;
import koala.core.config.Config;
import koala.core.data.exceptions.LessWordsInBufferException;
import koala.core.data.exceptions.NotEnoughUniqeWordsException;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.dictionaries.languages.XMLparser;
import koala.core.header.Header;
import koala.core.lockscreen.LockScreenService;
import koala.core.mainscreen.DictionariesActivity;
import koala.core.mainscreen.ReplaceLockScreenDialog;
import koala.my.GeneralMyActivity;
import koala.my.Koala;
import koala.my.config.MyKoalaApplication;
import koala.my.header.MyHeaderStandard;
import koala.my.practicescreen.ExamActivity;
import koala.my.practicescreen.TimeQuizActivity;
import koala.my.practicescreen.WordsGameActivity;
import koala.my.ru.R;
import koala.my.sound.MySoundManager;

public class PracticeScreenActivity extends GeneralMyActivity implements View.OnClickListener {

    /**
     * Request code that tags TimeQuizActivity launches so onActivityResult can recognise their
     * results.
     */
    private final int LEARNING_MODE_REQUEST_CODE = 6711705;
    /**
     * Result code which, when returned from a learning-mode round, makes onActivityResult start
     * another round.
     */
    public static final int LEARNING_MODE_RETURN_CODE_NEXT_ACTIVITY = 19088161;
    private final int LEARNING_MODE_WORD_COUNT = 4;


    /**
     * Milliseconds a lock explanation stays visible after tapping a locked button before the lock
     * icon returns.
     */
    private final long LEVEL_RESTRICION_INFO_SHOW_TIME = 3000;
    /**
     * Alpha on the 0–255 ImageView scale used to dim locked buttons, so 30 is roughly 12% opaque.
     */
    private final int LEVEL_RESTRICTION_ALPHA = 30;
    private final int WORDS_GAME_MINIMUM_LEVEL = 3;
    private final int EXAM_MINIMUM_LEVEL = 3;
    /**
     * Set in onResume from the Config block lists and read again in onClick, so onClick must not
     * run before onResume has filled them.
     */
    private boolean isExamNotSupported = false, isWordsGameNotSupported = false;

    /**
     * Kept so the anonymous click listener below can reach the activity, where a bare this would
     * mean the listener.
     */
    private final Context context = this;

    private TextView deckProgress;
    private RelativeLayout dictionaryProgress;
    private CheckBox box;
    private LinearLayout quizButton, wordsButton, examButton;
    private PracticeScreenActivity practiceScreenActivity;
    private ImageView imageViewExamLock, imageViewWordsGameLock;
    private TextView textViewExamLockInfo, textViewWordsGameLockInfo;
    /**
     * Shared builder, recreated before each lock message is assembled.
     */
    private StringBuilder stringBuilder;
    private String levelRestricionString;
    private int learningLanguageId;
    /**
     * Posts and cancels the two lock-restoring Runnables; onPause clears both so none fires after
     * the screen leaves.
     */
    private Handler handler = new Handler();

    @Override
    public void setContentView(){
        setContentView(R.layout.practice_screen_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        levelRestricionString = getString(koala.core.R.string.available_on_level);


        quizButton = (LinearLayout)findViewById(R.id.quizButtonForPracticeScreen);
        quizButton.setOnClickListener(this);
        ImageView quizIcon = (ImageView)this.quizButton.findViewById(R.id.icon);
        quizIcon.setImageResource(R.drawable.training_fox);
        TextView quizText = (TextView) this.quizButton.findViewById(R.id.button_text);
        quizText.setText(R.string.quiz);
        TextView quizPercentage = (TextView) quizButton.findViewById(R.id.percentage_view);
        // The label reads the max_to string followed by " 5 ", since " %.0f" formats 5.0f as " 5".
        quizPercentage.setText(getString(koala.core.R.string.max_to) + String.format(" %.0f", 5.0f) + " ");

        Header header = new MyHeaderStandard(R.layout.gamification_header);
        setHeader(header);
        header.initialize(this);
        deckProgress = (TextView) findViewById(R.id.deck_progress_textview);
        practiceScreenActivity = this;
        this.getHeader().showElement(this, 259);
        this.getHeader().showElement(this, Integer.MIN_VALUE, 11);
        dictionaryProgress = (RelativeLayout) findViewById(R.id.dictionary_status);


        // When "etut" is true or missing, the progress panel is hidden and gets no click listener,
        // so onClick never sees dictionary_status.
        if (customSharedPreference.getBoolean("etut", true)) {
            dictionaryProgress.setVisibility(View.GONE);
        } else {
            dictionaryProgress.setOnClickListener(this);
            updateDeckProgress();
        }

        // Looked up for every level because onResume sets its checked state unconditionally.
        box = (CheckBox) findViewById(R.id.lockscreen_checkbox);

        // The lock-screen section and its listener only exist from koala level 3, while the
        // checkbox is still synced in onResume at lower levels.
        if (Koala.getInstance().getLevel() >= 3) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.ls_layout);
            layout.setVisibility(View.VISIBLE);
            box = (CheckBox) findViewById(R.id.lockscreen_checkbox);
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, LockScreenService.class);
                    // The click has already toggled the box, so unchecked means the user wants the
                    // service off; "service_running" is cleared only when stopService reports a
                    // running service was stopped.
                    if (!box.isChecked()) {
                        if (stopService(in)) {
                            customSharedPreference.edit().putBoolean("service_running", false).commit();
                        } else {
                            Log.e(LOG_TAG, "Can't STOP LockScreenService!");
                        }
                    } else {
                        // Turning it on goes through ReplaceLockScreenDialog instead, so nothing
                        // here writes "service_running" true.
                        Intent intent = new Intent(context, ReplaceLockScreenDialog.class);
                        startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * Opens the pairs database, reads the progress of the currently active dictionary and closes
     * it again; "%.1f" gives one decimal, so 42.36 shows as "42.4%".
     */
    private void updateDeckProgress() {
        PairsDatabaseAdapter pairsDatabaseAdapter = new PairsDatabaseAdapter(this);
        pairsDatabaseAdapter.open();
        deckProgress.setText(String.format("%.1f", +pairsDatabaseAdapter.getDictProgress(MyKoalaApplication.getCurrentActiveDictionary(getApplicationContext()))) + "%");
        pairsDatabaseAdapter.close();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, even when the panel is hidden, so returning from another screen
        // refreshes the figure.
        updateDeckProgress();
        // Reflects the stored flag rather than the real service state, so the box matches whatever
        // ReplaceLockScreenDialog or the listener last recorded.
        box.setChecked(customSharedPreference.getBoolean("service_running", false));

        this.getHeader().showElement(this, 265);
        MySoundManager.getInstance(getApplicationContext()).playMusic(MySoundManager.MUSIC_GAMES);

        int koalaLevel = koalaInstance.getLevel();

        // A "TranslateDirection" of "0" means the right-hand dictionary language is being learned,
        // and any other number means the left-hand one; a non-numeric value would make parseInt
        // throw.
        learningLanguageId = Integer.parseInt(customSharedPreference.getString("TranslateDirection", "0")) == 0 ? (int) WordsBuffer.getInstance().getDictionaryRightLang() : (int) WordsBuffer.getInstance().getDictionaryLeftLang();


        wordsButton = (LinearLayout) findViewById(R.id.wordsGameButtonForPracticeScreen);
        wordsButton.setOnClickListener(this);
        ImageView imageViewWordsSnake = (ImageView) wordsButton.findViewById(R.id.icon);
        imageViewWordsSnake.setImageResource(R.drawable.training_snake);
        TextView textViewWords = (TextView) wordsButton.findViewById(R.id.button_text);
        textViewWords.setText(koala.core.R.string.WordsPracticeScreen);
        TextView textViewWordsSecond = (TextView) wordsButton.findViewById(R.id.percentage_view);
        textViewWordsSecond.setText(getString(koala.core.R.string.max_to) + String.format(" %.0f", 20.0f) + " ");
        // Marks the words game unsupported if the learning language appears in the block list; the
        // flag is only ever set to true here.
        for (int i : Config.WORDS_GAME_BLOCK_LANGUAGES) {
            if (i == learningLanguageId) {
                isWordsGameNotSupported = true;
            }
        }

        // A locked button keeps its click listener; the lock icon shows, and the info text is
        // filled in but kept invisible until a tap reveals it.
        if (koalaLevel < WORDS_GAME_MINIMUM_LEVEL || isWordsGameNotSupported) {
            imageViewWordsGameLock = (ImageView) wordsButton.findViewById(R.id.lock);
            imageViewWordsGameLock.setVisibility(View.VISIBLE);
            textViewWordsGameLockInfo = (TextView) wordsButton.findViewById(R.id.lock_info);
            textViewWordsGameLockInfo.setVisibility(View.INVISIBLE);

            // An unsupported language takes priority over the level message, naming the language
            // via XMLparser.
            if (isWordsGameNotSupported) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(getString(koala.core.R.string.sorry_not_suported_language)).append(" ").append(new XMLparser(this).getNameFromId(learningLanguageId)).append(" ");
                stringBuilder.append(getString(koala.core.R.string.in_this_mode_yet)).append(" ");
                stringBuilder.append(getString(koala.core.R.string.we_are_working_on_that));
                textViewWordsGameLockInfo.setText(stringBuilder.toString());
            } else {
                textViewWordsGameLockInfo.setText(levelRestricionString + " " + WORDS_GAME_MINIMUM_LEVEL);
            }
            imageViewWordsSnake.setAlpha(LEVEL_RESTRICTION_ALPHA);
            // ARGB white whose alpha byte 0x1E equals 30, matching LEVEL_RESTRICTION_ALPHA so text
            // and icons dim alike.
            int colorNotActive = 0x1EFFFFFF;
            textViewWords.setTextColor(colorNotActive);
            textViewWordsSecond.setTextColor(colorNotActive);
            ImageView circleWords = (ImageView) wordsButton.findViewById(R.id.shop_circle);
            circleWords.setAlpha(LEVEL_RESTRICTION_ALPHA);
        }


        examButton = (LinearLayout) findViewById(R.id.examButtonForPracticeScreen);
        examButton.setOnClickListener(this);
        ImageView imageViewExamOwl = (ImageView) examButton.findViewById(R.id.icon);
        imageViewExamOwl.setImageResource(R.drawable.training_owl);
        TextView textViewExam = (TextView) examButton.findViewById(R.id.button_text);
        textViewExam.setText(R.string.exam);
        TextView textViewExamSecond = (TextView) examButton.findViewById(R.id.percentage_view);
        textViewExamSecond.setText(getString(koala.core.R.string.max_to) + String.format(" %.0f", 25.0f) + " ");
        // Mirrors the words-game check above, using the exam block list and minimum level.
        for (int i : Config.EXAM_BLOCK_LANGUAGES) {
            if (i == learningLanguageId) {
                isExamNotSupported = true;
            }
        }
        if (koalaLevel < EXAM_MINIMUM_LEVEL || isExamNotSupported) {
            imageViewExamLock = (ImageView) examButton.findViewById(R.id.lock);
            imageViewExamLock.setVisibility(View.VISIBLE);
            textViewExamLockInfo = (TextView) examButton.findViewById(R.id.lock_info);
            textViewExamLockInfo.setVisibility(View.INVISIBLE);

            if (isExamNotSupported) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(getString(koala.core.R.string.sorry_not_suported_language)).append(" ").append(new XMLparser(this).getNameFromId(learningLanguageId)).append(" ");
                stringBuilder.append(getString(koala.core.R.string.in_this_mode_yet)).append(" ");
                stringBuilder.append(getString(koala.core.R.string.we_are_working_on_that));
                textViewExamLockInfo.setText(stringBuilder.toString());
            } else {
                textViewExamLockInfo.setText(levelRestricionString + " " + EXAM_MINIMUM_LEVEL);
            }
            imageViewExamOwl.setAlpha(LEVEL_RESTRICTION_ALPHA);
            int colorNotActive = 0x1EFFFFFF;
            textViewExam.setTextColor(colorNotActive);
            textViewExamSecond.setTextColor(colorNotActive);
            ImageView circleExam = (ImageView) examButton.findViewById(R.id.shop_circle);
            circleExam.setAlpha(LEVEL_RESTRICTION_ALPHA);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(levelRestrictionExamRunnable);
        handler.removeCallbacks(levelRestrictionWordsGameRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == LEARNING_MODE_REQUEST_CODE) {
            if (resultCode == LEARNING_MODE_RETURN_CODE_NEXT_ACTIVITY) {
                startNextActivityForLearningMode();
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        int id = v.getId();
        int koalaLevel = koalaInstance.getLevel();

        // The quiz is never locked and always continues through the learning-mode chain.
        if (id == quizButton.getId()) {
            startNextActivityForLearningMode();
        } else if (id == R.id.examButtonForPracticeScreen) {
            // Same condition that drew the lock in onResume, so the lock views used in the else
            // branch are guaranteed to have been looked up.
            if (koalaLevel >= EXAM_MINIMUM_LEVEL && !isExamNotSupported) {
                intent = new Intent(this, ExamActivity.class);
                intent.putExtra("ifshowtoast", true);

            } else {
                imageViewExamLock.setVisibility(View.INVISIBLE);
                textViewExamLockInfo.setVisibility(View.VISIBLE);
                // Tapping twice queues two posts; the first to run also removes the other, so the
                // lock returns 3000 ms after the first tap.
                handler.postDelayed(levelRestrictionExamRunnable, LEVEL_RESTRICION_INFO_SHOW_TIME);
            }
        } else if (id == R.id.wordsGameButtonForPracticeScreen) {
            if (koalaLevel >= WORDS_GAME_MINIMUM_LEVEL && !isWordsGameNotSupported) {
                intent = new Intent(this, WordsGameActivity.class);
            } else {
                imageViewWordsGameLock.setVisibility(View.INVISIBLE);
                textViewWordsGameLockInfo.setVisibility(View.VISIBLE);
                handler.postDelayed(levelRestrictionWordsGameRunnable, LEVEL_RESTRICION_INFO_SHOW_TIME);
            }
        } else if (id == R.id.dictionary_status) {
            intent = new Intent(this, DictionariesActivity.class);
        }
        // Game, exam and dictionaries screens replace this one; the quiz path instead uses
        // startActivityForResult and keeps this activity alive to receive the round result.
        if (intent != null) {
            startActivity(intent);
            finish();
        }

    }

    /**
     * Asks WordsBuffer for a pack of 4 words and falls back to the pack each exception supplies
     * when the buffer lacks enough words or unique words. The pack travels through
     * WordsBuffer.setPreSelectedWords, not the Intent, and the "learningModeWords" extra tells
     * TimeQuizActivity to use it. The round is started for a result so a
     * LEARNING_MODE_RETURN_CODE_NEXT_ACTIVITY result can begin another round.
     */
    private void startNextActivityForLearningMode() {
        WordsPack words = null;
        try {
            words = WordsBuffer.getInstance().getWords(this, LEARNING_MODE_WORD_COUNT, 100);
        } catch (LessWordsInBufferException e) {
            words = e.resolveException();
        } catch (NotEnoughUniqeWordsException e) {
            words = e.resolveException();
        }
        // Debug output that reads word 0, so the pack must hold at least one word.
        Log.d("mix_test", "Next word[0]: " + words.getWord(0).getLeftWord() + " - " + words.getWord(0).getRightWord() + ". Progress: " + words.getWord(0).getProgress());


        Intent intent = new Intent(practiceScreenActivity, TimeQuizActivity.class);
        WordsBuffer.getInstance().setPreSelectedWords(words);
        intent.putExtra("learningModeWords", true);
        startActivityForResult(intent, LEARNING_MODE_REQUEST_CODE);
    }

    /**
     * Restores the words game lock icon and hides its message, and also drops any further queued
     * copies of itself.
     */
    private Runnable levelRestrictionWordsGameRunnable = new Runnable() {
        @Override
        public void run() {
            imageViewWordsGameLock.setVisibility(View.VISIBLE);
            textViewWordsGameLockInfo.setVisibility(View.INVISIBLE);
            handler.removeCallbacks(this);
        }
    };
    private Runnable levelRestrictionExamRunnable = new Runnable() {
        @Override
        public void run() {
            imageViewExamLock.setVisibility(View.VISIBLE);
            textViewExamLockInfo.setVisibility(View.INVISIBLE);
            handler.removeCallbacks(this);

        }
    };
}
