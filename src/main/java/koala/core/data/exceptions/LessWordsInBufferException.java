/*
 * Signals that a buffer holds fewer words than needed and remembers how many were needed, so that
 * resolving it can return a replacement pack of that size.
 */
package koala.core.data.exceptions;

import android.content.Context;
import android.widget.Toast;

import koala.core.R;
import koala.core.buffor.WordsPack;
import koala.core.data.Word;

public class LessWordsInBufferException extends EduKoalaException {

    private static final long serialVersionUID = 3948910680599245317L;
    private int neededWordsCount;

    public LessWordsInBufferException(String message, int neededWordsCount) {
        super(message);
        this.neededWordsCount = neededWordsCount;
    }

    @Override
    public WordsPack resolveException() {
        // Builds one placeholder word per needed word: a count of 3 gives three identical
        // placeholder entries, a count of 0 gives an empty pack, and a negative count makes the
        // array allocation throw.
        Word[] words = new Word[neededWordsCount];
        for (int i = 0; i < words.length; i++) {
            words[i] = new Word("Problem with dictionary",
                    "Problem with dictionary");
        }
        return new WordsPack(words, 100f);
    }

    /**
     * Shows the long toast from the get_new_deck string resource.
     */
    public void displayToast(Context con) {
        Toast tos = Toast.makeText(con, R.string.get_new_deck,
                Toast.LENGTH_LONG);
        tos.show();
    }

}
