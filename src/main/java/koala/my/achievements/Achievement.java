/*
 * Abstract base for an achievement: id, display name, icon resource and the pager page it belongs
 * to. Subclasses decide how unlocking is stored through the unlocked-achievements database
 * adapter, and what prize each level gives.
 */
package koala.my.achievements;

import koala.my.database.AchievementsUnlockedDatabaseAdapter;

public abstract class Achievement {
    protected int id;
    private String name;
    private Integer iconDrawableResourceId;
    private int pageNumber;

    public Achievement(int id, String name, Integer iconDrawableResourceId, int pageNumber) {
        this.id = id;
        this.name = name;
        this.iconDrawableResourceId = iconDrawableResourceId;
        this.pageNumber = pageNumber;

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getIconDrawableResourceId() {
        return iconDrawableResourceId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Called for every achievement on each refresh, with the manager's single open adapter.
     */
    public abstract void unlock(AchievementsUnlockedDatabaseAdapter adapter);
    public abstract int getAndSavePrize(int level);
    public abstract boolean priceInStars(int level);

}
