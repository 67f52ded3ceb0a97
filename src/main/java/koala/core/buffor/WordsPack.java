package koala.core.buffor;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

import koala.core.data.Word;

/**
 * One quiz question: the words shown and the index of the correct one after a random swap.
 */
public final class WordsPack {

	private static Random random = new Random();
    private ArrayList<Word> badAnswers = new ArrayList<Word>(3);
	private Word[] words;
	private int correctWordIndex;
    private ArrayList<Integer> multiplyCorrectAnswers;
    private Context context;
    private float upTo;

    /**
     * Pack of words where more than one answer can be correct.
     * @param context - context passed to word progress updates
     * @param words - words of the question
     * @param multiplyCorrectAnswers - indexes of correct answers; the correct word index is added to it
     * @param upTo - progress up to this word can learn
     */
    public WordsPack(Context context, Word[] words, ArrayList<Integer> multiplyCorrectAnswers, float upTo) {
        this(words,upTo);
        this.context = context;
    	// The correct index is always added to the list; when it was already present, 0 is added
    	// as well.
    	if(!multiplyCorrectAnswers.contains(this.getCorrectWordIndex())) {
    		if(this.getCorrectWordIndex()==0) {
    			multiplyCorrectAnswers.add(0);
    		} else {
    			multiplyCorrectAnswers.add(this.getCorrectWordIndex());
    		}
    	} else {
    		multiplyCorrectAnswers.add(0);
    	}
    	this.multiplyCorrectAnswers = multiplyCorrectAnswers;
    }

    /**
     * The correct word is expected at index 0 of the array; after the swap it sits at the returned
     * index.
     */
    public WordsPack(Word[] words, float upTo) {
        this.upTo = upTo;
        // Just swap one word to get place
        if ( words == null ) {
            this.words = new Word[0];
        } else {
            this.words = words;
        }
        correctWordIndex = randomSwap(this.words); // Now are words ready
    }

    public Word getWord(int index) {
        return words[index];
    }

    public int getPackSize() {
        return words.length;
    }

    public Word getCorrectWord() {
        return words[correctWordIndex];
    }

    public int getCorrectWordIndex() {
        return correctWordIndex;
    }

    public Word[] getWordsArray() {
        return words;
    }

    public int getCorrectAnswersCount() {
    	// A pack built without a list of correct answers has exactly one.
    	return (multiplyCorrectAnswers==null) ? 1 : multiplyCorrectAnswers.size();
    }

    public ArrayList<Word> getBadAnswers() {
        return badAnswers;
    }

    /**
     * Run this method if user want to learn give up
     * @param pointsForGiveUp
     */
    public void giveUp(float pointsForGiveUp) {
        getCorrectWord().updateWordProgress(context,pointsForGiveUp,upTo);
    }

    /**
     * Answer
     * @param which
     * @param pointsForGoodAnswer
     * @param pointsForBadAnswer
     * @return boolean - is this answer correct
     * It is also flush buffor so check the code to handle it
     */
	public boolean answer(int which, float pointsForGoodAnswer, float pointsForBadAnswer) {
        boolean isBingo = true;
        // The flag is set before any word changes so the flush started below writes them.
        WordsBuffer.getInstance().getWordsArrayListBuffer().setNeedToBeFlushed(true);
    	if(multiplyCorrectAnswers!=null){
    		if(multiplyCorrectAnswers.contains(which)) {
                // A chosen answer that is in the list becomes the correct word, so getCorrectWord
                // returns what the user picked.
                this.correctWordIndex = which;
                getCorrectWord().updateWordProgress(context,pointsForGoodAnswer,upTo);
                WordsBuffer.getInstance().flushBuffor();
    		} else {
                getWord(which).updateWordProgress(context,pointsForBadAnswer,upTo);
                badAnswers.add(getWord(which));
                WordsBuffer.getInstance().flushBuffor();
                isBingo = false; // otherwise it is true
            }
    	} else {
            // Handle single answer word
            if ( which == this.getCorrectWordIndex() ) { // correct answer
                getCorrectWord().updateWordProgress(context,pointsForGoodAnswer,upTo);
                WordsBuffer.getInstance().flushBuffor();
            } else {
                getWord(which).updateWordProgress(context,pointsForBadAnswer,upTo);
                badAnswers.add(getWord(which));
                WordsBuffer.getInstance().flushBuffor();
                isBingo = false; // otherwise it is true
            }
        }
        return isBingo;
    }

	public boolean answer(int index, String userAnswer, float pointsForGoodAnswer, float pointsForBadAnswer, float upTo) {
		boolean isBingo = true;
        WordsBuffer.getInstance().getWordsArrayListBuffer().setNeedToBeFlushed(true);
		// Only the word at the index is checked, against its right word with case ignored.
		if ( getWord(index).getRightWord().equalsIgnoreCase(userAnswer) ) { // correct answer. Ignore case
            getWord(index).updateWordProgress(context,pointsForGoodAnswer,upTo);
            WordsBuffer.getInstance().flushBuffor();
        } else {
            getWord(index).updateWordProgress(context,pointsForBadAnswer,upTo);
            WordsBuffer.getInstance().flushBuffor();
            isBingo = false; // otherwise it is true
        }
        return isBingo;
	}

    /**
     * It swap index 0 with a random index (which may also be 0)
     * This is a function which is used in constructor to assign to correctWord index
     * so it is possible to know which one is a right.
     * @param wordsArray
     * @return it returns - index 0 have a word from index it returns
     */
    public int randomSwap(Word[] wordsArray) {
        int whatIndexForSwap;
        if (wordsArray.length <= 1) {
            whatIndexForSwap = 0; // so no swap
        } else {
            // Index 0 may be picked, in which case the array stays as it was; for 4 words each
            // index has a 1 in 4 chance.
            whatIndexForSwap = random.nextInt(wordsArray.length);
            Word tmpWord = wordsArray[0];
            wordsArray[0] = wordsArray[whatIndexForSwap];
            wordsArray[whatIndexForSwap] = tmpWord;
        }
        return whatIndexForSwap;
    }
}
