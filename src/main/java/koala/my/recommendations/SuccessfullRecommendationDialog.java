/*
 * Dialog that pays out recommendations not yet shown. It loads the unshown entries, lists them,
 * marks them shown, adds their total coins to the user's balance and shows that total.
 */
package koala.my.recommendations;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import koala.my.Koala;
import koala.my.dialog.MyDialog;
import koala.my.ru.R;

public class SuccessfullRecommendationDialog extends MyDialog implements View.OnClickListener {
    private TextView textViewCoinsUserGet;
    private Button buttonOk;

    public SuccessfullRecommendationDialog() {
        super(R.layout.recommendations_successfull_dialog);

        // true asks only for recommendations not yet shown.
        ArrayList<Recommendation> recommendationsList =
                RecommendationsHistoryProvider.getRecommendations(getContext(), true);
        if (recommendationsList == null || recommendationsList.size() == 0) {
            this.dismiss();
        }

        RecommendationsListAdapter recommendationsListAdapter = new RecommendationsListAdapter(getContext(), recommendationsList);
        ListView listView = (ListView) findViewById(R.id.recommendations_list);
        listView.setAdapter(recommendationsListAdapter);

        // Marking them before paying means the next opening of this dialog loads none of these
        // entries, so each is paid once.
        RecommendationsHistoryProvider.markRecommendationsAsShown(getContext(), recommendationsList);

        // For example, two entries worth 3 and 5 coins give 8.
        int coinsSum = getAllCoinsToAdd(recommendationsList);
        // 12 is the coin source code for recommendations
        Koala.getInstance(getContext()).addCoins(12,0,coinsSum);

        textViewCoinsUserGet = (TextView) findViewById(R.id.coins_user_get_view);
        textViewCoinsUserGet.setText(Integer.toString(coinsSum));

        buttonOk = (Button) findViewById(R.id.ok_btn);
        buttonOk.setText(this.getResources().getString(R.string.ok));
        buttonOk.setOnClickListener(this);
    }

    /**
     * Adds coinsReceived over the list; an empty list gives 0.
     */
    private int getAllCoinsToAdd(ArrayList<Recommendation> recommendationsList) {
        int coinsSum = 0;
        for (Recommendation i: recommendationsList) {
            coinsSum += i.getCoinsReceived();
        }
        return coinsSum;
    }

    @Override
    public void onClick(View v) {
        // Only the OK button closes the dialog.
        if (v.getId() == R.id.ok_btn) {
                this.dismiss();
        }
    }
}
