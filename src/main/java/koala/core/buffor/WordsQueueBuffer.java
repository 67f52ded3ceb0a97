package koala.core.buffor;

import java.util.Collection;

import koala.core.data.Word;
import koala.core.data.exceptions.ExceptionResolver;

/**
 * Single element hits to show: 50
 */
public class WordsQueueBuffer extends WordsArrayListBuffer {

    /**
     * Each askingCounts entry after index 1 is this value divided down, so changing it rescales
     * the whole table; for example 50 / 26 + 1 gives 2.
     */
    private static final int HITS_TO_SHOW = 50;
    private static final long serialVersionUID = 9187400046459061007L;

    /**
     * This table contains values of data buffor for each percent of dictionary
     * size earned
     */
    private static final int askingCounts[] = { Integer.MAX_VALUE,
            HITS_TO_SHOW,
            HITS_TO_SHOW / 2,
            HITS_TO_SHOW / 3,
            HITS_TO_SHOW / 4,
            HITS_TO_SHOW / 5,
            HITS_TO_SHOW / 6,
            HITS_TO_SHOW / 7,
            HITS_TO_SHOW / 10,
            HITS_TO_SHOW / 16,
            HITS_TO_SHOW / 26 + 1,
    };

    /** What is the buffer size */
    private int whatAskingCount;
    /** Size of the dictionary of the words */
    private int dictionaryWordsCount;

    /**
     * Returns the buffer size for the current fill level, Integer.MAX_VALUE while under 10% of the
     * dictionary is in the queue.
     */
    public int getAskingCount() {
        return askingCounts[whatAskingCount];
    }

    /**
     * @return Size of the dictionary of the words
     */
    public int getDictionaryWordsCount() {
        return dictionaryWordsCount;
    }

    /** Current index of the queue */
    private int INDEX = 0;

    @Override
    public boolean add(Word object) {
        // Adds first and then recounts, so the new element is included in the fill percentage.
        boolean add = super.add(object);
        countWhatAskingCount();
        return add;
    }

    @Override
    public void add(int index, Word object) {
        // Here the recount runs before the insert, so the new element is not counted until the
        // next change.
        countWhatAskingCount();
        super.add(index, object);
    }

    @Override
    public boolean addAll(Collection<? extends Word> collection) {
        boolean addAll = super.addAll(collection);
        countWhatAskingCount();
        return addAll;
    }

    @Override
    public boolean addAll(int location, Collection<? extends Word> collection) {
        boolean addAll = super.addAll(location, collection);
        countWhatAskingCount();
        return addAll;
    }

    /**
     * Counts what index of adaptive "bufor" to use, depending on percentFilled
     * computed with size * 100 / dictionaryWordsCount
     * 
     */
    private void countWhatAskingCount() {
        // Integer division rounds down, so 19 words in a dictionary of 200 gives 9% and stays at
        // index 0. A dictionary count of zero, the default until setDictionaryWordsCount is
        // called, throws ArithmeticException.
        int percentWordsKnowedInDictionary = size() * 100 / dictionaryWordsCount;

        // One step per full 10% from 10 to 90, plus one at 95%, gives indexes 0 to 10, which match
        // the eleven table entries.
        whatAskingCount = 0;
        for (int i = 10; i <= 90; i += 10) { // starts with small buffor change
                                             // (10%)
            if (percentWordsKnowedInDictionary >= i)
                ++whatAskingCount;
        }
        if (percentWordsKnowedInDictionary >= 95)
            ++whatAskingCount;
        // The index can be at most 10, so this check never fires with the current table. An index
        // equal to the table length would still pass it and make getAskingCount throw.
        if (whatAskingCount > askingCounts.length) {
            whatAskingCount = 0;
            ExceptionResolver.reportExceptionAndShowMsg(new Exception(), "Someone don't add extra data to algorithm!", true);
        }
    }

    public void setDictionaryWordsCount(int dictionaryWordsCount) {
        this.dictionaryWordsCount = dictionaryWordsCount;
    }

    /**
     * Gets next word from queue, starting again from the beginning after the
     * last one
     * 
     * @return word
     */
    public Word get() {
        // Wraps to the start when the end is passed or the list has shrunk. On an empty list
        // get(0) throws.
        if (INDEX >= size()) {
            INDEX = 0;
        }
        return get(INDEX++);
    }

}
