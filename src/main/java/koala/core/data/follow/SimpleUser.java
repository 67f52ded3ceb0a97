package koala.core.data.follow;

/**
 * A dictionary author as listed in the best and followed users lists.
 */
public class SimpleUser {

	/**
	 * Every field is set once by the constructor; there are no setters.
	 */
	private int id;
	private String login;
	private int dictionaryCount;
	private float rate;

	public SimpleUser(int id, String login, int dictionaryCount, float rate) {
		this.id = id;
		this.login = login;
		this.dictionaryCount = dictionaryCount;
		this.rate = rate;
	}

	public int getId() {
		return id;
	}

	public String getLogin() {
		return login;
	}

	public int getDictionaryCount() {
		return dictionaryCount;
	}

	public float getRate() {
		return rate;
	}
}
