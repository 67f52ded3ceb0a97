package koala.my.level;

/**
 * A class storing the descriptions of the level model
 *
 */
public class Level {

	/**
	 * Identifier that LevelProvider stores as KoalaMaxLevel when this is the last level of an
	 * update.
	 */
	private int levelId;
	/**
	 * Experience threshold; countLevel moves past this level once experience reaches it.
	 */
	private int experienceMaxAmount;

	public Level(final int levelId, final int experienceMaxAmount) {
		this.levelId = levelId;
		this.experienceMaxAmount = experienceMaxAmount;

	}

	public int getLevelId() {
		return levelId;
	}

	public int getExperienceMaxAmount() {
		return experienceMaxAmount;
	}
}
