package koala.core.views;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtilities {

	/**
	 * @return a new bitmap: source turned by the given degrees around its centre
	 */
	public static Bitmap rotate(Bitmap source, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The result's size fits the turned bounds. For example, 100x50 turned by 90 gives 50x100.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
}
