/*
 * Holds one record of coins earned or spent, and offers static helpers that write, read and clear
 * these records through the coins statistics database adapter. Each helper opens a fresh adapter,
 * makes one call and closes it. Callers therefore hold no connection and need no order between
 * calls.
 */
package koala.my.statistic.server;

import android.content.Context;

import java.util.ArrayList;

import koala.my.database.CoinsStatsAdapter;

/**
 * klasa do listowania statystyk wydatków i zarobków koali
 */
public class StatsCoins {
    /**
     * Spending groups use codes 0 to 6 and earning groups use 10 to 20, so the two ranges never
     * overlap.
     */
    public static final int GROUP_SPEND_COINS_HEALTH=0;
    public static final int GROUP_SPEND_COINS_FOOD=1;
    public static final int GROUP_SPEND_COINS_FUN=2;
    public static final int GROUP_SPEND_COINS_ITEMS=3;
    public static final int GROUP_SPEND_COINS_SLEEP=4;
    public static final int GROUP_SPEND_COINS_QUEUE_FOOD=5;
    public static final int GROUP_SPEND_COINS_TRIPS=6;

    public static final int GROUP_GET_COINS_BUY_GOOGLE=10;
    public static final int GROUP_GET_COINS_TAPJOY=11;
    public static final int GROUP_GET_COINS_RECOMMENDATIONS=12;
    public static final int GROUP_GET_COINS_LIKE_FB=13;
    public static final int GROUP_GET_COINS_GOALS=14;
    public static final int GROUP_GET_COINS_BUY_EDUKOALA=15;
    public static final int GROUP_GET_COINS_ADMIN_TEST=16;
    public static final int GROUP_GET_COINS_CONNECT_FB=17;
    public static final int GROUP_GET_COINS_BONUS_MANAGER=18;
    public static final int GROUP_GET_COINS_SPECIAL_OFFER=19;
    public static final int GROUP_GET_COINS_ACHIVEMENT=20;

        /**
         * These fields are set only by the constructor and exposed through getters alone.
         */
        private  int group;
        private int productId;
        private  int coins;
        private  String date;

        public StatsCoins(int group, int prod_id, int coins, String date) {
            this.group = group;
            this.productId = prod_id;
            this.coins = coins;
            this.date = date;
        }

        public int getGroup() {
            return group;
        }

        public int getProductId() {
            return productId;
        }

        public int getCoins() {
            return coins;
        }

        public String getDate() {
            return date;
        }

    public static void addCoinsStatistic(Context context, int group, int prod_id, float coins){
        /*  (!!!!!!!!!!!!!!) UWAGA (!!!!!!!!!!!!!!)
        Nie usuwajcie tego ifa. This is important!!!!!!!*/
        if(group==GROUP_GET_COINS_TAPJOY || group==GROUP_GET_COINS_RECOMMENDATIONS
                || group==GROUP_GET_COINS_ADMIN_TEST || group==GROUP_GET_COINS_LIKE_FB
                || group==GROUP_GET_COINS_CONNECT_FB){
            // For these five earning groups the stored product id is 0 whatever the caller passed;
            // other groups keep theirs, e.g. group 3 with product 42 stores 42.
            prod_id=0;
        }
        CoinsStatsAdapter coinsStatsAdapter=new CoinsStatsAdapter(context);
        coinsStatsAdapter.open();
        // Coins are passed on as a float, while a record read back holds an int.
        coinsStatsAdapter.addCoinsStatistic(group,prod_id,coins);
        coinsStatsAdapter.close();
    }
    public static ArrayList<StatsCoins> getAllCoinsStatistic(Context context){
        ArrayList<StatsCoins> coins_list= new ArrayList<StatsCoins>();

        CoinsStatsAdapter coinsStatsAdapter=new CoinsStatsAdapter(context);
        coinsStatsAdapter.open();
        // The empty list created above is replaced by the adapter's result.
        coins_list=coinsStatsAdapter.getAllCoinsStatistic();
        coinsStatsAdapter.close();

        return coins_list;
    }
    public static void deleteAllCoinsStatistic(Context context){
        CoinsStatsAdapter coinsStatsAdapter=new CoinsStatsAdapter(context);
        coinsStatsAdapter.open();
        coinsStatsAdapter.deleteAllCoinsStatistic();
        coinsStatsAdapter.close();
    }
}
