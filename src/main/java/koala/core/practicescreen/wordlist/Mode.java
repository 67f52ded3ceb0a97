/*
 * These values match the mode cases that WordListAdapter.bindView switches on.
 */
package koala.core.practicescreen.wordlist;

public class Mode {
	public static final int BOTH = 0;
	public static final int RIGHT = 2;
	public static final int LEFT = 1;

}
