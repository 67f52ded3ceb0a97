/*
 * Builds the language parameter string sent with following requests from the default shared
 * preferences.
 */
package koala.core.communication.following;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FollowingUtils {
	public static String getLanguageParams(Context context){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Unset preferences fall back to -1, so stored ids 3 and 5 give "lang1:3|lang2:5", and
		// nothing stored gives "lang1:-1|lang2:-1".
		int nativeLangId = sharedPreferences
				.getInt("nativeLangId", -1);
		int learningLangId = sharedPreferences
				.getInt("learningLangId", -1);
		
		String languageParams = "lang1:"+nativeLangId+"|lang2:"+learningLangId;
		
		return languageParams;
	}
}
