/*
 * Mutable holder for five values: an id, a login, a deck count, a fractional rate and an integer
 * myRate.
 */
package koala.core.dictionaries;

public class DictionaryAuthor{

	private int id;
	private String login;
	private int decksCount;
	/**
	 * rate is a double, while myRate is kept as a whole number.
	 */
	private double rate;
	private int myRate;
	
	/**
	 * Sets all five fields as given, with no validation.
	 */
	public DictionaryAuthor(int id, String login, int decksCount, double rate, int myRate) {
		this.id = id;
		this.login = login;
		this.decksCount = decksCount;
		this.rate = rate;
		this.myRate = myRate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public int getDecksCount() {
		return decksCount;
	}

	public void setDecksCount(int decksCount) {
		this.decksCount = decksCount;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public int getMyRate() {
		return myRate;
	}

	public void setMyRate(int myRate) {
		this.myRate = myRate;
	}

}
