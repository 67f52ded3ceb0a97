package koala.core.algorithm;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import koala.core.buffor.WordsArrayListBuffer;
import koala.core.buffor.WordsPack;
import koala.core.buffor.WordsQueueBuffer;
import koala.core.data.Word;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.data.exceptions.LessWordsInBufferException;
import koala.core.data.exceptions.NotEnoughUniqeWordsException;

/*  
 * This is base algorithm class
 * We can change the inside structure now
 * and use this algorithm as basic class 
 * but how this algorithm works now
 * 1)get all words from syncedWordsBuffor
 * 2)go throue it and get words and its 
 *   synonims
 */
public final class Algorithm
{

    public static final int START_SECTION = 1;
    public final int WORST_WORD_COUNT = 5;
    private final int START_ITERATOR = 0;
    private final int START_COUNT_WORDS = 1;
    private int iteratorForRound = 0;
    private int countGettingWords = START_COUNT_WORDS;
    private int section = START_SECTION;
    private final WordsQueueBuffer words100Buffer;// born 100%
    private boolean enable100Words;
    private final WordsArrayListBuffer wordsArray;
    private Word previousWord;
    private Random random;

    // ===========================================================
    // Constructors
    // ===========================================================
    /**
     * Algorithm construct something like this<br>
     * words100Buffor - is a list of words with 100% progress status<br>
     * must be set after class field words (when we update words, there are into this one,<br>
     * when status == 100%)<br>
     * wordsBuffor - list of other words (normal progress statuses)<br>
     * enable100Words - tells if we can get words 100% base word - is a word<br>
     * from user dictionary which he want to learn
     */
    public Algorithm(WordsArrayListBuffer wordsArray, WordsQueueBuffer words100Buffor, boolean enable100Words)
    {
        this.words100Buffer = words100Buffor;
        this.enable100Words = enable100Words;
        this.wordsArray = wordsArray;
        this.random = new Random();
    }

    /**
     * enable100Words set directly to 'true'
     */
    public Algorithm(WordsArrayListBuffer wordsArray, WordsQueueBuffer words100Buffor)
    {
        this(wordsArray, words100Buffor, true);
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    /**
     * sets last iterator position
     * and what section we must continue
     */
    public void setAlgorithmPhase(int iterator, int section)
    {
        Log.d(toString(), "&&Setting for algorithm iterator:" + iterator + " section:" + section);
        this.iteratorForRound = iterator;

        // Only sections 1 and 2 are accepted, because the switch in getWords swaps between those
        // two.
        if (section > 2 || section < START_SECTION)
            throw new IllegalArgumentException("Wtf man!");

        this.section = section;
    }

    /**
     * returns words
     * [0-increment] returuned List with words
     * if words is less 0 then we have 100% bufferWords
     * [1-not changed]dir as from Constants file (at this time we have string but it should be avible for choosing)
     */
    public WordsPack getWords(int getWords, float percProgress, int dir) throws LessWordsInBufferException, NotEnoughUniqeWordsException
    {
        // The request is refused only when both buffers are too small; if one buffer is big enough
        // the call goes on and the other branch is left to cope.
        if(getWords > wordsArray.size() && getWords > words100Buffer.size())
            throw new LessWordsInBufferException("You don't have so much elements! -->"+getWords+"from "+wordsArray.size()+" and 100% "+words100Buffer.size(), getWords);

        // Only slot 0 is chosen here; slots 1 and up are filled by getRestWords, which either
        // completes the array or throws NotEnoughUniqeWordsException.
        Word[] returnTab = new Word[getWords];

        // Podział na dwa bloki algorytmu 
        // jeśli przerobiliśmy połowę to przejdź do 2  
        //części (znaczy dotyczy dla tych którzy mają więcej 100% wortów niż nie 100%
        if (iteratorForRound >= wordsArray.size() / section)
        {
            if (section == 1)
                section = 2;
            else
                section = 1;

            iteratorForRound = 0;

            Log.d(toString(),"Switching section to" + section);
            try
            {
                Collections.sort(wordsArray, new Word.WordsComperatorASCbyProgress());
            }
            catch (Exception e)
            {
                ExceptionResolver.reportExceptionAndShowMsg(e, "Problem with sorting", true);
            }
        }
        // Jeśli nic nam nie zostało to zwróć 100% fiszkę
        if (wordsArray.size() <= 0)
        {
            Log.d(toString(),"Geting RAW 100% word -> " + iteratorForRound + "/" + wordsArray.size());
            // zwróc pierwsze słowo 100%
            returnTab[0] = words100Buffer.get();
        }
        // co ileś fiszek zwróc w kolejce.
        // dzięki temu będzie one zdarzały się
        // okazjonalnie
        else if (this.enable100Words && words100Buffer.size() > 0 && countGettingWords % words100Buffer.getAskingCount() == 0)
        {
            Log.d(toString(),"Returning one of 100% words");
            returnTab[0] = words100Buffer.get();
        }
        //od czasu do czasu także ze słabo znanych
        else if (countGettingWords % 2 != 0)
        {
            //pobierz i nie sprawdzaj słowa jeśli teraz masz 100%
            // poza tym pamiętaj, że jest to iterator który pozwala i ułatwia obejrzenie wszystkich
            // listy wordsów .. zwyczajnie warto to mieć na uwadze.
            do
            {
                Log.d(toString(),"Geting normal way word -> " + iteratorForRound + "/" + wordsArray.size());
                returnTab[0] = wordsArray.get(iteratorForRound++);
            }
            while (returnTab[0].equals(previousWord) && iteratorForRound < wordsArray.size());
        }
        else
        {
            Log.d(toString(),"Returning one of 5 week word");
            returnTab[0] = this.getWeakWord(wordsArray);
        }

        // Pobierz rest słów jeśli masz jeszcze wystarczającą liczbę słów użyj zwykłej listy, jeśli nie 100 % queue 
        if (wordsArray.size() > getWords - 1)
            this.getRestWords(returnTab, this.wordsArray, percProgress);
        else
            this.getRestWords(returnTab, this.words100Buffer, percProgress);

        Word.invertTranslation(dir);
        //Checking if we have valid size of array
        if (returnTab.length != getWords)
        {
            throw new LessWordsInBufferException("I have returned less words than expected i return " + returnTab.length + " and i should return: " + getWords,getWords);
        }
        // The count goes up only after a full pack, so a thrown exception leaves the alternation
        // where it was.
        countGettingWords++;
        return new WordsPack(returnTab, percProgress);
    }

    /**
     * Sorts a copy of the words buffer descending by progress and randomly picks<br>
     * one of the last WORST_WORD_COUNT words from it; the picked word is remembered as previous word
     */
    public Word getWeakWord(WordsArrayListBuffer words)
    {
        // Picks one of the last WORST_WORD_COUNT places, which after a descending sort hold the
        // lowest progress. With 12 words that is index 7 to 11.
        int whatWord = words.size() - this.random.nextInt(WORST_WORD_COUNT) - 1;

        // The sort runs on a copy, so the order and iterator of the caller's list stay as they
        // were.
        WordsArrayListBuffer copy = new WordsArrayListBuffer(words);
        try
        {
            // descending sorting by progress
            Collections.sort(copy, new Word.WordsComperatorDESCbyProgress());
        }
        catch (Exception e)
        {
        	ExceptionResolver.reportExceptionAndShowMsg(e, "Problem with sorting", true);
	    }
	
	    // With fewer than WORST_WORD_COUNT words the index can go below zero, so any word is
	    // picked instead. An empty list still fails on get.
	    if (whatWord < 0 )
	        whatWord = this.random.nextInt(copy.size());
	
	    this.previousWord = copy.get(whatWord);
	    return this.previousWord;
	}
	
	public void firstRound(Word newWords[], int getWords) throws NotEnoughUniqeWordsException, LessWordsInBufferException
	{
		Log.d(toString(), "Round #1");

	}

    /**
     * This method remove from list synonim of key word, <br>
     * and choose random word form list <br>
     */
    private Word removeDuplcateWords(Word key, ArrayList<Word> checkList)
    {
        for (int i = 0; i < checkList.size(); i++)
        {
            if (key.isSynonim(checkList.get(i)))
            {
                // Steps i back after a removal so the element moved into this place is checked as
                // well.
                checkList.remove(i--);
            }
        }

        if (checkList.size() > 0)
        {
            //choosing random word
            return checkList.remove(this.random.nextInt(checkList.size()));
        }
        else
        {
            //We return null, which means we have problem with dublication of words
            return null;
        }
    }

    /**
     * Takes array with some *elementNo filled elements, and fill the rest...<br>
     * First element of array treat as word from which we take synonim for a round
     */
    // todo Optimize it or come up with nice algorithm(but now we don't need it oO)
    public void getRestWords(Word[] returnTab, ArrayList<Word> bufferWords, float progress) throws NotEnoughUniqeWordsException
    {
        ArrayList<Word> words = new ArrayList<Word>(bufferWords);

        // Each word is checked against the word before it, not only against slot 0, so words
        // further apart can still be synonyms.
        for (int i = 1; i < returnTab.length; i++)
        {
            returnTab[i] = this.removeDuplcateWords(returnTab[i - 1], words);
            // If we have don't have any element left we must make copy again
            if (returnTab[i] != null)
                continue; // lets go to next i

            //we change our bufferWords
            words.clear();
            words.addAll(bufferWords);
            // When the pool runs out, it is refilled from the buffer minus the words already
            // chosen. The rest is filled at random, which allows synonyms, and the positions that
            // clash with slot 0 are passed along in the exception.
            words.removeAll(Arrays.asList(returnTab));

            //Creating list for indexes of words which are duplicates of the key (first) word
            ArrayList<Integer> basicWrongIndex = new ArrayList<Integer>(returnTab.length - i);

            //Filling list
            for (; i < returnTab.length; i++)
            {
                // If the refilled pool holds fewer words than the slots left, this remove fails on
                // an empty list.
                returnTab[i] = words.remove(this.random.nextInt(words.size()));

                //lets say if we have a duplication
                if (returnTab[i].isSynonim(returnTab[0]))
                {
                    basicWrongIndex.add(i);
                }
            }

            //voila that is all
            throw new NotEnoughUniqeWordsException(null, "There's not enough uniqe words in dictionary", returnTab, basicWrongIndex, progress);
        }
    }

    // ===========================================================
    // Getters & Setters
    // ===========================================================
    public int getIterator()
    {
        return this.iteratorForRound;
    }

    public boolean isEnable100Words()
    {
        return enable100Words;
    }

    public void setEnable100Words(boolean enable100Words)
    {
        this.enable100Words = enable100Words;
    }

    /**
     * Sets the <code>Random</code> instance used by the algorithm; must be <b>not null</b>.
     */
    public void setRandom(Random random)
    {
        // A null is refused here so that nextInt calls later on cannot fail.
        if (random == null) throw new IllegalArgumentException("Can't be null!");

        this.random = random;
    }

    public WordsArrayListBuffer getWordsArrayListBuffer(){
        return wordsArray;
    }

    /**
     * Resets the counters only; the buffers, previousWord and enable100Words are left unchanged.
     */
    public void restartAlgorithm(){
        //TODO save phase current and aso as constant word from where we starting the algorithm
        countGettingWords = START_COUNT_WORDS;
        iteratorForRound = START_ITERATOR;
        section = START_SECTION;
    }

    public int getSection() {
        return section;
    }
}
