package koala.my.achievements;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import koala.core.config.CoreKoalaApplication;
import koala.my.Koala;
import koala.my.database.AchievementsUnlockedDatabaseAdapter;

/**
 * Base achievement type for progressive achievements with several levels.
 */
public abstract class ProgressiveAchievement extends Achievement {

    private static final int ACHIEVEMENT_LOCKED = -1;

    protected List<String> levelStrings;

    /**
     * When latest level was unlocked by user, defaults to -1 and is changed in
     * <code>unlock</code> method.
     */
    private int unlockedLevel = ACHIEVEMENT_LOCKED;

    protected final Number[] levelValues;

    private final int[] levelPrize;

    NumberComparator comparator;

    private int pluralAchievementTextResId;

    protected String achievementTextTemplateString;

    private final TextGenerationMode textGenerationMode;

    private enum TextGenerationMode {
        NORMAL, PLURAL
    }

    /**
     * Constructor.
     *
     * @param id                the id.
     * @param name              the name.
     * @param image             the image.
     * @param achievementPlural the achievement text plural.
     * @param levelValues       the level values.
     * @param levelPrize        the level prize.
     * @param pageNumber        the page number.
     */
    public ProgressiveAchievement(final int id, final String name, final Integer image,
                                  final int achievementPlural, final Integer[] levelValues, final int[] levelPrize,
                                  final int pageNumber) {
        super(id, name, image, pageNumber);
        this.pluralAchievementTextResId = achievementPlural;
        this.levelValues = levelValues;
        this.levelPrize = levelPrize;
        comparator = new NumberComparator();
        textGenerationMode = TextGenerationMode.PLURAL;
    }

    public ProgressiveAchievement(final int id, final String name, final Integer image,
                                  final String levelStrings, final Number[] levelValues, final int[] levelPrize,
                                  final int pageNumber) {
        super(id, name, image, pageNumber);
        this.achievementTextTemplateString = levelStrings;
        this.levelValues = levelValues;
        this.levelPrize = levelPrize;
        comparator = new NumberComparator();
        textGenerationMode = TextGenerationMode.NORMAL;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getAndSavePrize(final int level) {
        // Returns 0 and credits nothing when the achievement has no prize table.
        int prize = 0;
        if (getLevelPrize() != null) {
            // Only the last level pays coins; every earlier level pays stars, matching
            // priceInStars. level must be a valid index into levelPrize or this throws.
            if (level == levelValues.length - 1) {
                Koala.getInstance().addCoins(20, 0, getLevelPrize()[level]);
            } else {
                Koala.getInstance().addStars(getLevelPrize()[level]);
            }
            prize = getLevelPrize()[level];
        }
        return prize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean priceInStars(final int level) {
        // True for every level but the last, e.g. with 5 levels, levels 0 to 3 are stars and level
        // 4 is coins.
        return level < levelValues.length - 1;
    }

    /**
     * Returns number of progressive levels.
     *
     * @return number of progressive levels.
     */
    public int getLevelCount() {
        return this.levelValues.length;
    }

    /**
     * @return the level up until which the achievement has been unlocked.
     */
    public int getUnlockedLevel() {
        return this.unlockedLevel;
    }

    /**
     * Converts a certain level value to a level number.
     *
     * @param levelValue the level value.
     * @return the level.
     */
    private int levelValueToLevel(final Number levelValue) {
        // Returns the index of the last threshold not above levelValue, assuming levelValues is
        // sorted ascending. With thresholds {1, 5, 10}: value 0 gives -1 (locked), 7 gives 1, 10
        // or more gives 2.
        int i;
        for (i = 0; i < levelValues.length; i++) {
            final Number level = levelValues[i];
            if (comparator.compare(level, levelValue) > 0) {
                break;
            }
        }
        return i - 1;
    }

    /**
     * This method is used to determine which level to mark as unlocked.
     *
     * @return Number
     */
    public abstract Number getCurrentLevelValue();

    /**
     * Returns whether the <code>level</code> has been achieved.
     *
     * @param level the level.
     * @return whether the <code>level</code> has been achieved.
     */
    public boolean isLevelAchieved(final int level) {
        // With the locked value -1, no level counts as achieved.
        return (level <= this.unlockedLevel);
    }

    /**
     * Returns whether the <code>level</code> was newly achieved.
     *
     * @param level the level.
     * @return whether the <code>level</code> was newly achieved.
     */
    public boolean isNewestLevel(final int level) {
        return (level == this.unlockedLevel);
    }

    /**
     * Returns all level strings.
     *
     * @param context the context required to localize the strings.
     * @return the level strings.
     */
    public List<String> getAllLevelStrings(final Context context) {
        // Strings are built lazily once and cached; later calls never rebuild them.
        if (levelStrings == null) {
            this.generateAllLevelsStrings(context);
        }
        return this.levelStrings;
    }

    /**
     * Returns string of level <code>level</code>.
     *
     * @param context the context required to localize the string.
     * @param level   the level.
     * @return the string.
     */
    public String getLevelString(final Context context, final int level) {
        if (levelStrings == null) {
            this.generateAllLevelsStrings(context);
        }
        return this.levelStrings.get(level);
    }

    /**
     * Generates strings for all levels.
     *
     * @param context the context.
     */
    protected void generateAllLevelsStrings(final Context context) {
        // One string per threshold, in the same order, so a level index maps directly to its
        // string.
        this.levelStrings = new ArrayList<String>(levelValues.length);
        for (int i = 0; i < levelValues.length; i++) {
            final Number levelValue = this.levelValues[i];
            String string = null;
            switch (textGenerationMode) {
                case NORMAL:
                    string = String.format(achievementTextTemplateString, levelValue);
                    break;
                case PLURAL:
                    // The threshold value picks the plural form and is also the format argument.
                    string = CoreKoalaApplication.pluralResources.getQuantityString(pluralAchievementTextResId,
                            levelValue.intValue(), levelValue);
                    break;
            }
            this.levelStrings.add(string);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unlock(final AchievementsUnlockedDatabaseAdapter db) {
        final Number currentValue = this.getCurrentLevelValue();
        final int newLevel = this.levelValueToLevel(currentValue);
        final int unlockedLevel = db.getProgressiveAchievementLevel(this.id);
        // The level never goes down: a lower current value keeps the stored level. An equal level
        // is still written back to the database.
        if (newLevel >= unlockedLevel) {
            this.unlockedLevel = newLevel;
            db.unlockProgressiveAchievement(this.id, this.unlockedLevel);
        } else {
            this.unlockedLevel = unlockedLevel;
        }
    }

    /**
     * Returns prize on levels.
     *
     * @return prize on levels.
     */
    public int[] getLevelPrize() {
        return levelPrize;
    }

    /**
     * A number comparator to compare different types of number classes.
     */
    class NumberComparator implements Comparator<Number> {

        /**
         * {@inheritDoc}
         */
        @Override
        public int compare(final Number n1, final Number n2) {
            // Comparing through BigDecimal lets mixed types, such as Integer and Long or Double,
            // compare by value. NaN or infinite doubles would throw here.
            return new BigDecimal(n1.toString()).compareTo(new BigDecimal(n2.toString()));
        }
    }
}
