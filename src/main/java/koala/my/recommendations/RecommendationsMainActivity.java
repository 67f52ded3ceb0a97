/*
 * Screen with two ViewPagerWithIndicator pages: one showing the user's own code and buttons to
 * enter a friend's code or check for new recommendations, and one listing the stored
 * recommendation history. onCreate builds both pages, reading the history once; onResume switches
 * the first page to its already received state whenever the stored flag says a code was entered;
 * onClick opens EnterCodeDialog or starts AsyncGetRecommendations.
 */
package koala.my.recommendations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import koala.core.Utilities;
import koala.core.communication.AsyncLoader;
import koala.core.config.CoreKoalaApplication;
import koala.core.views.view.pager.with.indicator.ViewPagerWithIndicator;
import koala.my.GeneralMyActivity;
import koala.my.communication.AsyncGetRecommendations;
import koala.my.ru.R;

public class RecommendationsMainActivity extends GeneralMyActivity implements View.OnClickListener {
    /**
     * Coins shown in the already received state.
     */
    private final int RECOMMENDATION_COINS = 3;
    /**
     * The shown user code is userId times this factor in hex.
     */
    private final int USER_ID_FACTOR = 2517;
    private ViewPagerWithIndicator viewPagerWithIndicator;
    private Button buttonEnterCode;
    private Button buttonCheckCode;
    private TextView textViewUserId;
    private TextView textViewCoinsGain;
    private View viewRecommendation;
    private ArrayList<Recommendation> recommendationsHistory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeader().initialize(this);
        viewPagerWithIndicator = (ViewPagerWithIndicator) findViewById(R.id.category_view_pager);

        LayoutInflater inflater = LayoutInflater.from(this);
        viewRecommendation = inflater.inflate(R.layout.recommendations_main_view, null);
        viewPagerWithIndicator.add(this.getResources().getString(koala.core.R.string.recommendations), viewRecommendation);
        buttonEnterCode = (Button) viewRecommendation.findViewById(R.id.enter_code_btn);
        buttonEnterCode.setOnClickListener(this);
        buttonCheckCode = (Button) viewRecommendation.findViewById(R.id.check_btn);
        buttonCheckCode.setOnClickListener(this);
        textViewUserId = (TextView) viewRecommendation.findViewById(R.id.user_id_view);

        // -1 is the default used when no user id is stored.
        int userId = customSharedPreference.getInt("userIdInt", -1);

        if (userId == -1) {
            textViewUserId.setText(getString(R.string.error_occured));
        } else {
            // For example, userId 1 gives 2517, shown as "9d5".
            textViewUserId.setText(Long.toHexString(userId * USER_ID_FACTOR));
        }
        textViewCoinsGain = (TextView) viewRecommendation.findViewById(R.id.recommendations_coins_amount);
        textViewCoinsGain.setText(Integer.toString(5));

        // false asks for all recommendations, shown or not.
        recommendationsHistory = RecommendationsHistoryProvider.getRecommendations(this,false);

        inflater = LayoutInflater.from(this);
        View viewHistory = inflater.inflate(R.layout.recommendations_history_view, null);
        viewPagerWithIndicator.add(this.getResources().getString(koala.core.R.string.history), viewHistory);

        TextView textViewLastUpgrades = (TextView) viewHistory.findViewById(R.id.last_upgrades_text_vew);
        TextView noLastUpgrades = (TextView) viewHistory.findViewById(R.id.no_upgrades);
        ListView listViewHistory = (ListView) viewHistory.findViewById(R.id.history_list_view);
        // An empty or null history hides the header and list and shows the no-upgrades text
        // instead.
        if (recommendationsHistory != null && recommendationsHistory.size() != 0) {
            RecommendationsListAdapter recommendationsListAdapter = new RecommendationsListAdapter(this, recommendationsHistory);
            listViewHistory.setAdapter(recommendationsListAdapter);
        } else {
            textViewLastUpgrades.setVisibility(View.GONE);
            listViewHistory.setVisibility(View.GONE);
            noLastUpgrades.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so the page reflects the flag after the user returns from
        // another screen.
        if (isCodeEntered()) {
            buttonEnterCode.setVisibility(View.GONE);
            LinearLayout layoutAlreadyReceived = (LinearLayout) viewRecommendation.findViewById(R.id.already_received_view);
            layoutAlreadyReceived.setVisibility(View.VISIBLE);
            TextView receivedCoinsAmount = (TextView) viewRecommendation.findViewById(R.id.received_coins_amount);
            receivedCoinsAmount.setText(Integer.toString(RECOMMENDATION_COINS));
        }

    }

    private boolean isCodeEntered() {
        return customSharedPreference.getBoolean("RecommendationCodeEntered", false);
    }
    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first.
        super.onClick(v);
        if(v.getId() == R.id.enter_code_btn) {
            new EnterCodeDialog().show();
        } else if (v.getId() == R.id.check_btn) {
            // Offline, only a toast is shown and no request starts.
            if (!Utilities.isOnline(this, false)) {
                CoreKoalaApplication.showToast(this, R.string.you_need_internet_connection);
            } else {
                AsyncLoader asyncGetRecommendations = new AsyncGetRecommendations(getApplicationContext());
                // The request takes no arguments, so an empty array is passed.
                asyncGetRecommendations.execute(new String[0]);
            }
        }
    }

    @Override
    protected void setContentView() {
        // Supplies this screen's layout to the base class.
        setContentView(R.layout.recommendations_page_indicator);
    }



}
