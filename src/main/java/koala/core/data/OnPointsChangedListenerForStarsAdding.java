/*
 * Callback Word calls before changing progress; its return becomes starsAdded.
 */
package koala.core.data;

import android.content.Context;

public interface OnPointsChangedListenerForStarsAdding {
    public float OnPointsChanged(Context context, float points, Word word);
}
