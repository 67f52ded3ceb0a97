/*
 * Screen that lists achievements, one pager page per progressive achievement, each with the
 * adapter the manager picks for it. On creation it refreshes unlock state and shows pending unlock
 * dialogs, without the go-to-achievements button. It then builds the pages and opens the page
 * named by the optional extra, or the first.
 */
package koala.my.achievements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Collection;

import koala.core.views.view.pager.with.indicator.ViewPagerWithIndicator;
import koala.my.GeneralMyActivity;
import koala.my.achievements.adapters.ProgressiveAchievementAdapter;
import koala.my.ru.R;

public class AchievementsHostActivity extends GeneralMyActivity {

    public static final String EXTRA_PAGE_TO_SHOW = "extraPage";

    private LayoutInflater inflater;

    private AchievementManager achievementManager;

    ViewPagerWithIndicator viewPager;

    /**
     * -1 means no page was requested through the intent extra.
     */
    private int activePage = -1;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        achievementManager = AchievementManager.getInstance(this);
        achievementManager.refreshAchievements();
        // Refreshed before pages are built, so the adapters see current unlocked levels.
        achievementManager.showNewAchievementDialogs(this,false);

        // header button set to show
        getHeader().showElement(this, 264);

        inflater = LayoutInflater.from(AchievementsHostActivity.this);
        viewPager = (ViewPagerWithIndicator)findViewById(R.id.achievements_view_pager);

        if (getIntent().hasExtra(EXTRA_PAGE_TO_SHOW))
            activePage = getIntent().getExtras().getInt(EXTRA_PAGE_TO_SHOW, 0);

        pupulateWithAchievements();
        // Falls back to page 0 when no extra was given.
        viewPager.setActivePage(activePage > -1 ? activePage : 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.achievements_host_activity);
    }

    /**
     * The index counts every achievement in the manager's collection order, not only the pages
     * added. The adapter whose index matches the requested page is flagged as first display.
     */
    private void pupulateWithAchievements() {
        Collection<Achievement> achievements = achievementManager.getAchievements();

        int i = 0;
        for (Achievement achievement : achievements) {
            if (achievement instanceof ProgressiveAchievement) {
                ProgressiveAchievementAdapter ra = achievementManager.getAdapterForAchievement(this, achievement);

                if (i == activePage)
                    ra.setFirstDisplay(true);

                addNewAchievementCategoryPage(achievement.getName(), ra);
            }
            i++;
        }
    }

    /**
     * With a null adapter the list is still added as a page, only left empty.
     */
    private void addNewAchievementCategoryPage(String categoryName, ListAdapter adapter) {
        final View page = inflater.inflate(R.layout.achievements_tab_list, null,true);

        ListView roomList = (ListView) page.findViewById(R.id.achievements_list);
        if (adapter !=null)
            roomList.setAdapter(adapter);

        viewPager.add(categoryName, page);
    }
}
