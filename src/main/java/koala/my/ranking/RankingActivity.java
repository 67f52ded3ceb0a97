/*
 * Shows rankings in two outer tabs, week and total, each holding a pair of sub tabs (Facebook
 * friends and everyone) built by a CustomTab. Each CustomTab binds two list views to
 * RankingAdapters and starts an AsyncRankingLoader per list, with a call name chosen by tab.
 * Touches on all four lists reach onTouch, which hands them to the gesture detector of the visible
 * outer tab, so a horizontal fling flips between that tab's sub tabs. The gesture field holds that
 * detector and is swapped when the outer tab changes. Any activity result clears and reloads both
 * Facebook lists.
 */
package koala.my.ranking;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import koala.my.GeneralMyActivity;
import koala.my.communication.AsyncRankingLoader;
import koala.my.facebook.MyFbLoginActivity;
import koala.my.recommendations.RecommendationsMainActivity;
import koala.my.ru.R;
import koala.my.sound.MySoundManager;

public class RankingActivity extends GeneralMyActivity implements View.OnTouchListener {
    private TabHost.TabSpec tabSpec;
    private TabHost mainTabHost;
    /**
     * Detector of whichever outer tab is showing; onTouch feeds it every list touch.
     */
    private GestureDetector gesture;
    private CustomTab weekTab;
    private CustomTab highscoreTab;
    /**
     * Swipe limits in pixels and pixels per second, compared against MotionEvent coordinates and
     * the fling velocities GestureDetector reports.
     */
    public static final int SWIPE_MIN_DISTANCE = 80;
    public static final int SWIPE_MAX_OFF_PATH = 250;
    public static final int SWIPE_THRESHOLD_VELOCITY = 200;
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById below needs the layout from setContentView() to be in place once
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        mainTabHost = (TabHost) findViewById(R.id.mainTabHost);
        // setup() must run before addTab on a TabHost obtained with findViewById, or adding tabs
        // fails.
        mainTabHost.setup();
        addTab(mainTabHost, this.getString(koala.core.R.string.week_score), R.id.week, 0);
        this.weekTab = new CustomTab();
        this.weekTab.setSubTabs(this, R.id.week, false);
        // The week tab is shown first, so its detector starts as the active one; it exists only
        // after setSubTabs returns.
        gesture = this.weekTab.gestureDetector;

        addTab(mainTabHost, this.getString(koala.core.R.string.total), R.id.highscore, 1);
        this.highscoreTab = new CustomTab();
        this.highscoreTab.setSubTabs(this, R.id.highscore, true);

        // Indicator order follows addTab order: child 0 is week with the left shape, child 1 is
        // total with the right shape.
        mainTabHost.getTabWidget().getChildAt(0)
                .setBackgroundDrawable(getResources().getDrawable(R.drawable.ranking_left_tab));
        mainTabHost.getTabWidget().getChildAt(1)
                .setBackgroundDrawable(getResources().getDrawable(R.drawable.ranking_right_tab));
        mainTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                MySoundManager.getInstance(getApplicationContext()).playClickSound();
                // Copies the sub tab index from the outer tab just left, so Facebook or All stays
                // selected across the switch; e.g. leaving week with All (index 1) shown selects
                // index 1 in total too.
                if (mainTabHost.getCurrentTab() == 1) {
                    gesture = highscoreTab.gestureDetector;
                    highscoreTab.tabHost.setCurrentTab(weekTab.tabHost.getCurrentTab());
                } else {
                    gesture = weekTab.gestureDetector;
                    weekTab.tabHost.setCurrentTab(highscoreTab.tabHost.getCurrentTab());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code and result; both Facebook lists are emptied and redrawn first
        // so stale friends vanish while the new rankings load.
        highscoreTab.facebookAdapter.users.clear();
        highscoreTab.facebookAdapter.notifyDataSetChanged();
        // Same call names that setSubTabs uses for the Facebook lists: the high score variant for
        // total, the weekly one for week.
        AsyncRankingLoader asyncRankingLoaderFacebook = new AsyncRankingLoader(this, this.highscoreTab.facebookAdapter,
                "getRankHighFb", highscoreTab);
        asyncRankingLoaderFacebook.execute();

        weekTab.facebookAdapter.users.clear();
        weekTab.facebookAdapter.notifyDataSetChanged();
        AsyncRankingLoader weekRankingLoaderFacebook = new AsyncRankingLoader(this, this.weekTab.facebookAdapter,
                "getrankfb", weekTab);
        weekRankingLoaderFacebook.execute();
    }

    /**
     * Creates a tab whose tag and title are both name and whose content is the view with the given
     * id inside tabHost; tabSpec is scratch state overwritten on each call.
     */
    private void addTab(TabHost tabHost, String name, int id, int number) {
        this.tabSpec = tabHost.newTabSpec(name).setContent(id);
        LayoutInflater inflater = LayoutInflater.from(this);
        View tabIndicator = inflater.inflate(koala.core.R.layout.tab_indicator, tabHost.getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(name);
        // Click sounds are off on the indicator because the tab change listeners play their own
        // click.
        tabIndicator.setSoundEffectsEnabled(false);
        this.tabSpec.setIndicator(tabIndicator);
        tabHost.addTab(tabSpec);
    }

    protected void setContentView() {
        setContentView(R.layout.ranking_main_tab_activity);
    }

    /**
     * Holds one outer tab's pair of sub tabs: index 0 lists Facebook friends, index 1 everyone. As
     * an inner class it uses the activity's findViewById, addTab and resources, so setSubTabs must
     * run after the layout is set.
     */
    public class CustomTab {
        ListView listView;
        ListView listViewFacebook;
        TabHost tabHost;
        RankingAdapter rankingAdapter;
        RankingAdapter facebookAdapter;
        AsyncRankingLoader asyncRankingLoader;
        AsyncRankingLoader asyncRankingLoaderFacebook;
        /**
         * Index of the selected sub tab, updated by the sub tab listener.
         */
        int activeTab = 0;
        GestureDetector gestureDetector;
        GestureDetector.SimpleOnGestureListener simpleGestureListener;

        /**
         * Builds the sub tabs inside the TabHost with tabHostId, binds both lists to new adapters,
         * starts both loads with calls chosen by highscore, creates gestureDetector and returns
         * the sub TabHost.
         */
        TabHost setSubTabs(final RankingActivity activity, int tabHostId, final boolean highscore) {
            this.tabHost = (TabHost) findViewById(tabHostId);
            this.tabHost.setup();
            addTab(this.tabHost, getResources().getString(koala.core.R.string.facebook), R.id.ranking_listview_facebook, 0);
            addTab(this.tabHost, getResources().getString(koala.core.R.string.all), R.id.ranking_listview, 1);
            this.tabHost.getTabWidget().getChildAt(0)
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.ranking_left_tab));
            this.tabHost.getTabWidget().getChildAt(1)
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.ranking_right_tab));

            this.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                @Override
                public void onTabChanged(String tabId) {
                    activeTab = tabHost.getCurrentTab();
                    MySoundManager.getInstance(getApplicationContext()).playClickSound();
                }
            });
            // Looked up before the loaders are created, and those loaders receive this CustomTab.
            textViewNoList = (TextView) this.tabHost.findViewById(R.id.noListViewTextViewInRanking);
            listView = (ListView) this.tabHost.findViewById(R.id.ranking_listview);
            // Routes list touches to the activity so flings can switch sub tabs.
            listView.setOnTouchListener(activity);
            rankingAdapter = new RankingAdapter(getApplicationContext(), listView);
            listView.setAdapter(rankingAdapter);
            asyncRankingLoader = new AsyncRankingLoader(activity, rankingAdapter,
                    highscore ? "getRankHigh" : "getrank", this);
            asyncRankingLoader.execute();

            listViewFacebook = (ListView) this.tabHost.findViewById(R.id.ranking_listview_facebook);
            listViewFacebook.setOnTouchListener(activity);
            listViewFacebook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    vibrate(60);
                    // Only the extra last row acts. With no friends it is row 0, the find-friends
                    // button, which opens Facebook login; with friends it is the invite row, which
                    // opens recommendations. Taps on friend rows only vibrate.
                    if (position == facebookAdapter.users.size()) {
                        if (facebookAdapter.users.size() == 0) {
                            Intent intent = new Intent(getApplicationContext(), MyFbLoginActivity.class);
                            // The result comes back through onActivityResult, which reloads the
                            // Facebook lists.
                            startActivityForResult(intent, 74565);
                            facebookAdapter.users.clear();

                        } else {
                            Intent intent = new Intent(getApplicationContext(), RecommendationsMainActivity.class);
                            RankingActivity.this.startActivity(intent);
                        }

                    }
                }
            });

            facebookAdapter = new RankingAdapter(getApplicationContext(), true, listViewFacebook);
            listViewFacebook.setAdapter(facebookAdapter);
            asyncRankingLoaderFacebook = new AsyncRankingLoader(activity, facebookAdapter, highscore ? "getRankHighFb" : "getrankfb", this);
            asyncRankingLoaderFacebook.execute();

            this.simpleGestureListener = new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // A fling moving more than 250 px vertically is rejected if it also drifts
                    // over 250 px sideways or is slower than 200 px/s vertically; otherwise it
                    // counts but switches nothing. e1 is null when the start event was not
                    // delivered.
                    if (e1 == null)
                        return false;
                    // Mostly vertical moves (over 250 px up or down) never reach the switching
                    // branch.
                    if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                        if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH || Math.abs(velocityY) < SWIPE_THRESHOLD_VELOCITY) {
                            return false;
                        }
                    } else if (Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY) {
                        return false;
                    } else {
                        // A horizontal fling over 80 px in either direction steps back one sub
                        // tab. With two sub tabs that always lands on the other one; e.g. start x
                        // 300 and end x 150 give 150 > 80, which toggles.
                        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
                            switchTabs(CustomTab.this.tabHost, true);
                        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
                            switchTabs(CustomTab.this.tabHost, true);
                        }
                    }
                    return true;
                }
            };
            // The activity is the detector's context; onTouch uses whichever CustomTab's detector
            // is active.
            this.gestureDetector = new GestureDetector(activity, this.simpleGestureListener);
            return this.tabHost;
        }

        private TextView textViewNoList;

        public TextView getTextViewNoList() {
            return textViewNoList;
        }

    }

    /**
     * true moves to the previous tab, wrapping from 0 to the last; false moves to the next,
     * wrapping from the last to 0. With two tabs, either call from tab 1 gives tab 0.
     */
    public void switchTabs(TabHost tabHost, boolean direction) {
        if (direction) {
            if (tabHost.getCurrentTab() == 0) {
                tabHost.setCurrentTab(tabHost.getTabWidget().getTabCount() - 1);
            } else
                tabHost.setCurrentTab(tabHost.getCurrentTab() - 1);
        } else {
            if (tabHost.getCurrentTab() == tabHost.getTabWidget().getTabCount() - 1) {
                tabHost.setCurrentTab(0);
            } else {
                tabHost.setCurrentTab(tabHost.getCurrentTab() + 1);
            }
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        // gesture is set in onCreate before any list can receive touches.
        boolean res = this.gesture.onTouchEvent(event);
        // When the detector does not consume the event, the activity's onTouchEvent gets it;
        // returning false leaves the list to scroll and take item clicks itself.
        if (!res) {
            res = super.onTouchEvent(event);
        }
        return res;
    }
}
