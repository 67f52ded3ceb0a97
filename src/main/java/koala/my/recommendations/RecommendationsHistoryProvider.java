/*
 * Static access to the stored recommendation history through RecommendationsHistoryAdapter. Each
 * method opens its own adapter, does its reads or writes and closes it before returning, so
 * callers need no open or close step of their own.
 */
package koala.my.recommendations;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import koala.my.database.RecommendationsHistoryAdapter;

public class RecommendationsHistoryProvider {
    /**
     * Each item is inserted separately; an empty list just opens and closes the adapter.
     */
    public static void addRecommendations(Context context, ArrayList<Recommendation> recommendationsList) {
        RecommendationsHistoryAdapter recommendationsHistoryAdapter = new RecommendationsHistoryAdapter(context);
        recommendationsHistoryAdapter.open();
        for (Recommendation recommendation : recommendationsList) {
            recommendationsHistoryAdapter.insertRecommendation(recommendation);
        }
        recommendationsHistoryAdapter.close();
    }

    /**
     * toShowOnly is passed straight to the adapter's query; the callers here use true for the
     * unshown dialog and false for the full history.
     */
    public static ArrayList<Recommendation> getRecommendations(Context context, boolean toShowOnly) {
        RecommendationsHistoryAdapter recommendationsHistoryAdapter = new RecommendationsHistoryAdapter(context);
        recommendationsHistoryAdapter.open();
        // The adapter is closed before the list is used, so the list must not depend on an open
        // connection.
        ArrayList<Recommendation> recommendationsList = recommendationsHistoryAdapter.getRecommendations(toShowOnly);
        recommendationsHistoryAdapter.close();
        for (Recommendation i: recommendationsList) {
            Log.i("!","GETTING: " + i.getCoinsReceived() + " shown: " + i.isShownForDB());
        }
        return recommendationsList;
    }

    /**
     * Rows are marked by user id, not by the Recommendation objects themselves.
     */
    public static void markRecommendationsAsShown(Context context, ArrayList<Recommendation> recommendationsList) {
        RecommendationsHistoryAdapter recommendationsHistoryAdapter = new RecommendationsHistoryAdapter(context);
        recommendationsHistoryAdapter.open();
        for (Recommendation recommendation : recommendationsList) {
            recommendationsHistoryAdapter.markAsShown(recommendation.getUserId());
        }
        recommendationsHistoryAdapter.close();
    }
}
