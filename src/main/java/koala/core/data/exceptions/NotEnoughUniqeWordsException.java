/*
 * Signals that too few distinct words were found and, at construction, builds a WordsPack from the
 * words, ids and up2 value it is given.
 */
package koala.core.data.exceptions;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import koala.core.buffor.WordsPack;
import koala.core.data.Word;

public class NotEnoughUniqeWordsException extends EduKoalaException {

    private static final long serialVersionUID = 1534578420293237644L;
    private WordsPack wordsPack;

    public NotEnoughUniqeWordsException(Context context, String message,
            Word[] words, ArrayList<Integer> idArray, float up2) {
        super(message);
        wordsPack = new WordsPack(context, words, idArray, up2);
        // Logs the message a second time, tagged with this exception's string form.
        Log.e(toString(), message);
    }

    @Override
    public WordsPack resolveException() {
        // Returns the pack built in the constructor, the same instance on every call.
        return wordsPack;
    }

}
