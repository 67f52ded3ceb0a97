/*
 * Shows the details of one dictionary or one word, using a name, progress text, repetition count
 * and word flag passed in the launching Intent. setProperIntent fills those extras, and
 * handleIntent reads them back in onCreate before any view uses them. In word mode the screen
 * shows progress out of 100 and a star coloured by the sign of that progress. In dictionary mode
 * it queries the pairs database for collected and possible stars and enables the right button.
 * onClick returns to the list that matches the mode, or moves on to this dictionary's word
 * statistics.
 */
package koala.core.statistic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.database.PairsDatabaseAdapter;

public class DictionaryStatisticsGraphActivity extends GeneralActivity implements View.OnClickListener {

    private Context context;
    private ImageView leftBtn, rightBtn, collectedStarsIcon;
    private String nameString;
    private TextView titleView, dictOrWordView, dictPercentView, dictCountView, collectedStarsOutOfView;
    private String progress;
    private int repetition;
    private TextView collectedStarsView;
    private TableRow collectedStarsRow;
    private boolean isWordShowing;

    /**
     * Extra keys shared by setProperIntent and handleIntent. NAME has the same value as the key
     * other screens use to pass the dictionary name.
     */
    public static final String NAME = "textViewDictionaryName";
    public static final String PROGRESS = "progress";
    public static final String REPETITION = "repetition";
    public static final String IS_WORD = "isWord";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // Runs first because nameString, progress, repetition and isWordShowing feed the views set
        // up below.
        handleIntent(getIntent());

        rightBtn = (ImageView)findViewById(R.id.right_btn);
        leftBtn = (ImageView)findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);

        dictOrWordView = (TextView)findViewById(R.id.dictOrWord);

        titleView = (TextView)findViewById(R.id.title_bar_text);
        titleView.setText(nameString);

        dictPercentView = (TextView)findViewById(R.id.dict_percent);

        dictCountView = (TextView)findViewById(R.id.dict_count);
        // repetition falls back to 0 when the extra is absent.
        dictCountView.setText(repetition + " " + GeneralStatisticsActivity.setPluralOrSingular(context, repetition,
                1));

        if (isWordShowing){
            dictOrWordView.setText(getResources().getString(R.string.word_knowledge));
            dictPercentView.setText(progress + "/100");
            ImageView starImage = ((ImageView)findViewById(R.id.receivedStar));
            starImage.setVisibility(View.VISIBLE);
            // progress must be a plain number here, because a null or non-numeric string throws.
            // Zero gets the yellow star; only negative values get the red one.
            if(Float.parseFloat(progress) >= 0) //float parsing because progress is in this format: 0.00
                starImage.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            else
                starImage.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
            // In word mode the right button is hidden and gets no listener, so onClick sees it
            // only in dictionary mode.
            rightBtn.setVisibility(View.GONE);
         }else{
            dictOrWordView.setText(getResources().getString(R.string.dict));
            // The progress text is shown exactly as received, with no parsing, so it may carry a
            // suffix such as "%".
            dictPercentView.setText(progress);

            collectedStarsRow = (TableRow)findViewById(R.id.collected_stars_row);
            collectedStarsRow.setVisibility(View.VISIBLE);
            int collectedStarsCount = getCollectedStarsCount();
            collectedStarsView = (TextView)findViewById(R.id.collected_starss_value);
            collectedStarsView.setText(collectedStarsCount+"");
            collectedStarsIcon = (ImageView)findViewById(R.id.collectedStar);
            // As with words, a sum of zero or more shows yellow and a negative sum shows red.
            if(collectedStarsCount >= 0)
                collectedStarsIcon.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            else
                collectedStarsIcon.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
            collectedStarsOutOfView = (TextView)findViewById(R.id.collected_statrs_out_of);
            collectedStarsOutOfView.setText(getPossibleStarsCount()+"");

            rightBtn.setOnClickListener(this);
         }
    }

    private int getCollectedStarsCount() {
        PairsDatabaseAdapter db = new PairsDatabaseAdapter(context);
        db.open();
        int progressSum = db.fetchProgressSum(nameString);
        db.close();
        return progressSum;
    }

    private int getPossibleStarsCount() {
        PairsDatabaseAdapter db = new PairsDatabaseAdapter(context);
        db.open();
        int possibleProgressSum = db.fetchWordsCount(nameString);
        db.close();
        // The word count is scaled by 100, matching the per-word "/100" scale shown in word mode,
        // so 12 words give 1200.
        int possibleStarsCount = possibleProgressSum * 100;
        return possibleStarsCount;
    }

    /**
     * Writes the four extras that handleIntent reads, and returns the same Intent so calls can be
     * chained.
     */
    public static Intent setProperIntent(Intent intent, String name, String progress, int repetition, boolean isWord){
        intent.putExtra(NAME, name );
        intent.putExtra(PROGRESS, progress);
        intent.putExtra(REPETITION, repetition);
        intent.putExtra(IS_WORD, isWord);
        return intent;
    }

    private void handleIntent(Intent intent){
        nameString = intent.getStringExtra(NAME);
        isWordShowing = intent.getBooleanExtra(IS_WORD, false);
        progress = intent.getStringExtra(PROGRESS);
        repetition = intent.getIntExtra(REPETITION, 0);
    }

    @Override
    public void onClick(View v) {
        // finish() comes before each startActivity, so this detail screen is removed when the user
        // leaves it.
        if (v.getId() == R.id.left_btn) {
            Intent intent;
            if(isWordShowing)
                intent = new Intent(getApplicationContext(), WordsStatsActivity.class);
            else
                intent = new Intent(getApplicationContext(), DictionaryStatisticsActivity.class);
            DictionaryStatisticsGraphActivity.this.finish();
            startActivity(intent);
            } else
            if (v.getId() == R.id.right_btn) {
            Intent intent = new Intent(getApplicationContext(),
                    WordsStatsActivity.class);
            // Passes the dictionary name under the key that WordsStatsActivity is also launched
            // with from the dictionary list.
            intent.putExtra("textViewDictionaryName", nameString);
            DictionaryStatisticsGraphActivity.this.finish();
            startActivity(intent);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.statistics_user_single_activity);
    }
}
