package koala.core.buffor;

import java.util.ArrayList;

import koala.core.data.Word;

/**
 * ArrayList whose get() marks the list as needing a flush, so reading a word to change it is
 * enough to have it written back.
 */
public class WordsArrayListBuffer extends ArrayList<Word> {

	/**
	 * This is extension for a ArrayList<Word>
	 * It gives you a information if you have get() some element from it
	 */
	private static final long serialVersionUID = 9165059923342242625L;
	
	private boolean needToBeFlushed = false;
	
	public WordsArrayListBuffer() { super(); }
	public WordsArrayListBuffer(int param) { super(param); }
	public WordsArrayListBuffer(WordsArrayListBuffer param) { super(param); }
	
	@Override
	public Word get(int index) {
		// Every get, including reads done only for iteration or logging, sets the flag; the
		// for-each loop does not call get and does not set it.
		needToBeFlushed = true;
		return super.get(index);
	}
	
	/**
	 * Returns true when a flush is needed.
	 */
	public boolean isNeedToBeFlushed() {
		return needToBeFlushed;
	}
	
	public void setNeedToBeFlushed(boolean status) {
		needToBeFlushed=status;
	}

}
