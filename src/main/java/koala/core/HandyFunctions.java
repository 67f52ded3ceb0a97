package koala.core;

import android.content.Context;

public class HandyFunctions {

	/**
	 * Converts density-independent pixels to pixels of the device's screen.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		// The result is not rounded: 10 dp at density 1.5 gives 15.0 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
