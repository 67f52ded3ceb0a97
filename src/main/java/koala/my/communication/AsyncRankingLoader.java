/*
 * Loads one ranking list from the server call passed in, parses it with ParseJsonRankingLoader,
 * and fills the given RankingAdapter. When no users come back, it shows a message in the tab's
 * empty-list TextView instead. The adapter is marked loading when the background work starts and
 * cleared in onPostExecute whatever the result. A failed request also finishes the
 * RankingActivity.
 */
package koala.my.communication;

import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;
import koala.my.ranking.RankingActivity;
import koala.my.ranking.RankingAdapter;
import koala.my.ranking.UserInRanking;

public class AsyncRankingLoader extends AsyncLoader {
    private final String LOG_TAG = "gameAsyncRankingLoader";
    public final static String API_CALL_HIGH = "getRankHigh";
    public final static String API_CALL_HIGH_FB = "getRankHighFb";
    public final static String API_CALL = "getrank";
    public final static String API_CALL_FACEBOOK = "getrankfb";

    private final int RESPONSE_STATUS_ERROR = -1;
    private final int RESPONSE_STATUS_OK = 1;
    private int responseStatus = RESPONSE_STATUS_ERROR;
    private RankingActivity rankingActivity;
    private RankingAdapter adapter;
    private ArrayList<UserInRanking> users;
    private String apiCall;
    private TextView textViewNoList;

    public AsyncRankingLoader(RankingActivity rankingView, RankingAdapter rankingAdapter, String apiCall,
                              RankingActivity.CustomTab tab)
    {
        super(rankingView.getApplicationContext());
        rankingActivity= rankingView;
        this.textViewNoList = tab.getTextViewNoList();
        // Starting with an empty list lets onPostExecute take the empty-list branch when the
        // request or parsing fails and users is never replaced.
        users = new ArrayList<UserInRanking>();
        this.adapter = rankingAdapter;
        this.apiCall= apiCall;
    }

    @Override
    protected Integer doInBackground(String... params) {
        adapter.setLoading(true);
        String responseString;
        try {
            // No extra request parameters are sent, only the selected API call.
            responseString = serverCommunication.httpRequestToServer(context, apiCall, "");
            Log.i(LOG_TAG, "responseString: " + responseString);
        } catch (IOException e) {
            ServerCommunication.onIOException(e);
            exception = e;
            if(rankingActivity!=null)
            	rankingActivity.finish();
            return -2;
        } catch (Exception e) {
            exception = e;
            if(rankingActivity!=null)
            	rankingActivity.finish();
            return -2;
        }
        try {
            users = new ParseJsonRankingLoader(apiCall).parse(responseString);
            responseStatus = RESPONSE_STATUS_OK;
        } catch (Exception e) {
            exception = e;
            // Result codes: -2 for a failed request, RESPONSE_STATUS_ERROR (-1) for a parse
            // failure, RESPONSE_STATUS_OK (1) on success.
            return RESPONSE_STATUS_ERROR;
        }
        return responseStatus;
    }

    @Override
    protected void onPostExecute(Integer resultCode) {
        // Runs for every result code, so errors also end the loading state and refresh the list.
        if (users.size() <= 0)
            textViewNoList.setText("NO AVALIABLE RANKING");
        else
            adapter.addValues(users);
        adapter.setLoading(false);
        adapter.listView.setDividerHeight(1);
        adapter.notifyDataSetChanged();
        super.onPostExecute(resultCode);
    }

}
