package koala.core.edukoala4parents;

import java.util.ArrayList;
import java.util.List;

/**
 * A goal set by a parent: a title, the dictionaries to learn and an optional prize.
 */
public class Goal {

	/**
	 * The int values are the codes sent to the server as "status" in gettrackgoals.
	 */
	public enum GoalStatus {
		/**
		 * The numbers are wire codes: the constants may be reordered, but their values must not
		 * change.
		 */
		NOT_YET_IMPLEMENTED(0),
		IN_PROGRESS(1),
		COMPLETED(2);

		private int value;
		private GoalStatus(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}

	/**
	 * A dictionary that belongs to the goal.
	 */
	public class GoalDictionaryInfo {
		/**
		 * Non-static inner class: it is created through a Goal, as goal.new
		 * GoalDictionaryInfo(name, webId).
		 */
		private String name;
		private long webId;

		public GoalDictionaryInfo(String name, long webId) {
			this.name = name;
			this.webId = webId;
		}
		public String getName() {
			return name;
		}
		public long getWebId() {
			return webId;
		}
	}

	private long webId;
	private String title;
	private String parentName;
	private String prizeDescription;
	private String prizeImageUrl;
	/**
	 * Starts empty, so getDictionaries never returns null unless null is passed to
	 * setDictionaries.
	 */
	private List<GoalDictionaryInfo> dictionaries = new ArrayList<GoalDictionaryInfo>();

	public Goal(long webId, String title, String parentName, String prizeDescription, String prizeImageUrl) {
		this.webId = webId;
		this.title = title;
		this.parentName = parentName;
		this.prizeDescription = prizeDescription;
		this.prizeImageUrl = prizeImageUrl;
	}
	public long getWebId() {
		return webId;
	}
	public String getTitle() {
		return title;
	}
	public String getParentName() {
		return parentName;
	}
	public String getPrizeDescription() {
		return prizeDescription;
	}
	public String getPrizeImageUrl() {
		return prizeImageUrl;
	}
	/**
	 * A goal has a prize when its prize text is not empty.
	 */
	public boolean hasPrize() {
		// Null and "" mean no prize; a text of only spaces still counts as a prize.
		return prizeDescription != null && prizeDescription.length() > 0;
	}
	public List<GoalDictionaryInfo> getDictionaries() {
		// Returns the live list; changing it changes the goal.
		return dictionaries;
	}
	public void setDictionaries(List<GoalDictionaryInfo> dictionaries) {
		// Keeps the given list itself.
		this.dictionaries = dictionaries;
	}
}
