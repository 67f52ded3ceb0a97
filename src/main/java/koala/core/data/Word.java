/*
 * Holds one word pair with its progress, repetition count and optional sentences and image. A
 * static translateDirection shared by every instance decides whether the direction-aware accessors
 * swap the two sides; the Raw accessors ignore it. updateWordProgress tracks a streak, adds bonus
 * points, asks the static stars listener for a value, clamps progress and then notifies the static
 * points listener. Two comparators order words by progress, then by repetition.
 */
package koala.core.data;

import android.content.Context;
import android.text.TextUtils;

import java.util.Comparator;

public class Word {
    private long localId;
    private final int webId;
    private String wordLeft;
    private String wordRight;
    // user progress (0-100) represents a knowledge of user about this word
    private float progress;
    private int repetition;
    private String sentenceLeft;
    private String sentenceRight;
    private String imageUrl;
    private int imageVersion;
    private final int DIRECTION = 1;
    /**
     * Counts consecutive non-negative updates and is reset to 0 by a negative one; no constructor
     * sets it, so every new instance starts at 0.
     */
    private int goodInRow;
    /**
     * Shared by all Word objects. A value of 1 swaps sides in the direction-aware accessors; any
     * other value, including the default 0, leaves them as stored.
     */
    private static int translateDirection;
    private static OnPointsChangedListener onPointsChangedListener;
    private static OnPointsChangedListenerForStarsAdding onPointsChangedListenerForStarsAdding;

    private float starsAdded;

    public Word(long localId, int webId, String wordLeft, String wordRight, float progress, int repetition) {
        this.localId = localId;
        this.webId = webId;
        this.wordLeft = wordLeft;
        this.wordRight = wordRight;
        this.progress = progress;
        this.repetition = repetition;

    }

    /**
     * The chained constructors fill missing values with -1 for localId and webId and 0 for
     * progress and repetition.
     */
    public Word(int webId, String wordLeft, String wordRight, float progress, int repetition) {
        this(-1, webId, wordLeft, wordRight, progress, repetition);
    }

    public Word(int webId, String wordLeft, String wordRight) {
        this(webId, wordLeft, wordRight, 0, 0);
    }

    public Word(String wordLeft, String wordRight) {
        this(-1, wordLeft, wordRight);
    }

    public String getLeftWord() {
        return translateDirection == 1 ? wordRight : wordLeft;
    }

    /**
     * Writes the raw field that getLeftWord reads, so a setLeftWord followed by getLeftWord
     * returns the same value in either direction.
     */
    public void setLeftWord(String wordLeft) {
        if (translateDirection == 1)
            this.wordRight = wordLeft;
        else
            this.wordLeft = wordLeft;
    }

    public boolean isRightLangToGuess() {
        return translateDirection == 1;
    }

    public String getRightWord() {
        return translateDirection == 1 ? wordLeft : wordRight;
    }

    public void setRightWord(String rightWord) {
        if (translateDirection == 1) {
            this.wordLeft = rightWord;
        } else {
            this.wordRight = rightWord;
        }
    }

    public String getLeftSentence() {
        return translateDirection == 1 ? sentenceRight : sentenceLeft;
    }

    public String getRightSentence() {
        return translateDirection == 1 ? sentenceLeft : sentenceRight;
    }

    public String getRawLeftSentence() {
        return sentenceLeft;
    }

    public String getRawRightSentence() {
        return sentenceRight;
    }

    public String getRawLeftWord() {
        return wordLeft;
    }

    /**
     * The sentence setters write the raw fields whatever translateDirection is, so with direction
     * 1, setLeftSentence changes what getRightSentence returns.
     */
    public void setLeftSentence(String sectence) {
        this.sentenceLeft = sectence;
    }

    public void setRightSentence(String sectence) {
       this.sentenceRight = sectence;
    }

    public String getRawRightWord() {
        return wordRight;
    }

    public float getProgress() {
        return progress;
    }

    public int getRepetition() {
        return repetition;
    }

    public int getInRow() {
        return goodInRow;
    }

    /**
     * A streak of two or more earns a flat 2 extra points; a single correct answer earns none.
     */
    public float getBonusPoints() {
        return goodInRow < 2 ? 0 : 2;
    }

    public boolean hasBonusPoints() {
        return getBonusPoints() > 0;
    }

    public boolean is100Word() {
        return getProgress() >= 100.0f;
    }

    // add this user progress to this word
    // @param upTo - set a cap how far
    public boolean updateWordProgress(Context context, float howMuchToAdd, float upTo) {
        /* sprawdzian */
        boolean needToCommitResponseToServer = true;

         /* ilosc powtorzen */
        if (howMuchToAdd >= 0)
            goodInRow++;
        else
            goodInRow = 0;

        // The bonus is computed after the streak update, so the current answer counts: a second
        // correct answer worth 5 reaches goodInRow 2 and adds 7. A negative answer resets the
        // streak first and gets no bonus.
        howMuchToAdd += getBonusPoints();

        // The stars listener runs before progress changes, so it sees the old progress and the
        // amount with bonus; without a listener, starsAdded keeps its previous value.
        if (onPointsChangedListenerForStarsAdding != null)
            starsAdded = onPointsChangedListenerForStarsAdding.OnPointsChanged(context, howMuchToAdd, this);


        // Repetition grows on every call, right or wrong. Clamping follows the add: progress 98
        // plus 7 with upTo 100 ends at 100, yet the points listener still receives the unclamped
        // 7.
        progress += howMuchToAdd;
        repetition++;
        if (progress > upTo) {

            progress = upTo;
        } else if (progress < 0) {

            progress = 0;
        }

        if (onPointsChangedListener != null)
            onPointsChangedListener.onPointsChanged(howMuchToAdd);
        // needToCommitResponseToServer is never changed, so the method always returns true.
        return needToCommitResponseToServer;
    }

    /**
     * Changes the direction for every Word at once, including objects already created.
     */
    public static void invertTranslation(int newDirection) {
        translateDirection = newDirection;
    }

    /**
     * Compares raw fields, so the result does not depend on translateDirection.
     */
    public boolean compareWordByName(Word word) {
        return this.getRawLeftWord().equals(word.getRawLeftWord()) && this.getRawRightWord().equals(word.getRawRightWord());
    }

    /**
     * Higher progress first; equal progress falls back to fewer repetitions first. The subtraction
     * is used only for its sign, so unequal values never return 0.
     */
    public static class WordsComperatorDESCbyProgress implements Comparator<Word> {

        @Override
        public int compare(Word lhs, Word rhs) {
            if (rhs.getProgress() == lhs.getProgress()) {
                return lhs.getRepetition() - rhs.getRepetition();
            }
            return rhs.getProgress() - lhs.getProgress() > 0 ? 1 : -1;
        }
    }

    /**
     * Same tie-break as above, but lower progress comes first.
     */
    public static class WordsComperatorASCbyProgress implements Comparator<Word> {

        @Override
        public int compare(Word lhs, Word rhs) {
            if (rhs.getProgress() == lhs.getProgress()) {
                return lhs.getRepetition() - rhs.getRepetition();
            }
            return lhs.getProgress() - rhs.getProgress() > 0 ? 1 : -1;
        }
    }

    /**
     * True when any raw side of this word equals any raw side of the other, so sharing only the
     * right word is enough.
     */
    public boolean isSynonim(Word word) {
        return this.getRawLeftWord().equals(word.getRawLeftWord())
                || this.getRawLeftWord().equals(word.getRawRightWord())
                || this.getRawRightWord().equals(word.getRawLeftWord())
                || this.getRawRightWord().equals(word.getRawRightWord());

    }


    /**
     * Builds an SQL condition matching the pair in either column order, with single quotes
     * doubled. Because both orders are matched, swapping sides through translateDirection selects
     * the same rows. The result ends with a semicolon.
     */
    public String updateQueryForWord() {
        StringBuilder queryStringBuilder = new StringBuilder();
        queryStringBuilder
                .append("( ")
                .append("word1")
                .append(" = '").append(getLeftWord().replace("'", "''")).append("' AND ");
        queryStringBuilder
                .append("word2")
                .append(" = '").append(getRightWord().replace("'", "''")).append("' ) OR ( ");
        queryStringBuilder.append("word2")
                .append(" = '").append(getLeftWord().replace("'", "''")).append("' AND ");
        queryStringBuilder
                .append("word1")
                .append(" = '").append(getRightWord().replace("'", "''")).append("' );");
        return queryStringBuilder.toString();
    }

    public String getTrimmedLeftCopy(int size) {
        return getTrimmedCopy(wordLeft, size);
    }

    public String getTrimmedRightCopy(int size) {
        return getTrimmedCopy(wordRight, size);
    }

    /**
     * Cuts to size characters and appends three dots, so the result can be size + 3 long:
     * "elephant" with size 4 gives "elep...".
     */
    protected String getTrimmedCopy(String word, int size) {
        return word.length() > size ? new StringBuilder(String.valueOf(word.substring(0, size))).append("...").toString() : word;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Always throws, so a Word cannot be duplicated through clone, even by a subclass calling
        // super.clone().
        throw new CloneNotSupportedException("DONT COPY!");
    }

    public String introduceYourSelf() {
        return new StringBuilder(String.valueOf(webId)).append("-")
                .append(wordLeft).append(" - ").append(wordRight)
                .append(" --prog: ").append(getProgress()).append(" sl: ")
                .append(sentenceLeft).append(" sr: ").append(sentenceRight)
                .append(" img: ").append(imageUrl)
                .toString();
    }

    /**
     * Sets progress directly, without the clamping, streak change or listener calls that
     * updateWordProgress performs.
     */
    public void setProgress(float f) {
        this.progress = f;
    }

    /**
     * One static listener serves every Word; a new one replaces the old, and null turns the
     * notification off.
     */
    public static void setOnPointsChangedListener(OnPointsChangedListener onPointsChangedListener) {
        Word.onPointsChangedListener = onPointsChangedListener;
    }

    public static void setOnPointsChangedListenerForStarsAdding(OnPointsChangedListenerForStarsAdding onPointsChangedListenerForStarsAdding) {
        Word.onPointsChangedListenerForStarsAdding = onPointsChangedListenerForStarsAdding;
    }

    public static OnPointsChangedListener getOnPointsChangedListener() {
        return onPointsChangedListener;
    }

    public static OnPointsChangedListenerForStarsAdding getOnPointsChangedListenerForStarsAdding() {
        return onPointsChangedListenerForStarsAdding;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long newLocalId) {
        this.localId = newLocalId;
    }

    public int getWebId() {
        return webId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageVersion() {
        return imageVersion;
    }

    public void setImageVersion(int imageVersion) {
        this.imageVersion = imageVersion;
    }

    public boolean compareWordBySentences(Word word) {
        // TextUtils.equals treats two nulls as equal, so two words without sentences match.
        return TextUtils.equals(this.getRawLeftSentence(), word.getRawLeftSentence()) && TextUtils.equals(this.getRawRightSentence(), word.getRawRightSentence());
    }

    /**
     * Holds the stars listener's last return, or 0 if no update has run with that listener set.
     */
    public float getStarsAdded() {
        return starsAdded;
    }
}
