package koala.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class for storing collection on {@link SharedPreferences}.
 * 
 */
public class SharedPreferencesArray {

	/**
	 * Load collection.
	 * 
	 * @param arrayName
	 * @param mContext
	 * @return collection
	 */
	public static Long[] loadArray(String arrayName, Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("arrayPreferences", 0);
		// A missing size key gives an empty array.
		int size = prefs.getInt(new StringBuilder(String.valueOf(arrayName)).append("_size").toString(), 0);
		Long array[] = new Long[size];
		for (int i = 0; i < size; i++)
			array[i] = prefs.getLong(new StringBuilder(String.valueOf(arrayName)).append("_").append(i).toString(), -1);
		return array;
	}

	/**
	 * Save collection.
	 * 
	 * @param array
	 * @param arrayName
	 * @param mContext
	 * @return true if the values were written
	 */
	public static boolean saveArray(Long[] array, String arrayName, Context mContext) {

		SharedPreferences prefs = mContext.getSharedPreferences("arrayPreferences", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(new StringBuilder(String.valueOf(arrayName)).append("_size").toString(), array.length);
		for (int i = 0; i < array.length; i++)
			editor.putLong(new StringBuilder(String.valueOf(arrayName)).append("_").append(i).toString(), array[i]);
		return editor.commit();
	}

	/**
	 * Add element to stored collection.
	 * 
	 * @param element
	 * @param arrayName
	 * @param mContext
	 * @return true if the values were written
	 */
	public static boolean addArrayElement(Long element, String arrayName, Context mContext) {

		// Appending rewrites the whole array, so each add costs time proportional to its length.
		Long[] array = loadArray(arrayName, mContext);
		Long[] newArray = concat(array, new Long[] { element });
		boolean result = saveArray(newArray, arrayName, mContext);
		return result;
	}

	private static Long[] concat(Long[] A, Long[] B) {

		int aLen = A.length;
		int bLen = B.length;
		Long[] C = new Long[aLen + bLen];
		System.arraycopy(A, 0, C, 0, aLen);
		System.arraycopy(B, 0, C, aLen, bLen);
		return C;
	}
}
