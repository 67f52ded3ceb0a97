/*
 * Callback through which the letter-reveal timer reports how many leading letters to show.
 */
package koala.core.practicescreen.quiz;

interface OnCurrentLetterNumberChanged {
    void letterNumberChanged(int currentLetterNumber);
}
