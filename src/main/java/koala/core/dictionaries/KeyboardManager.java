/*
 * Picks an Android keyboard layout for a learned language and reports which characters in a word
 * list fall outside the set expected for that language. Language ids are compared against ids that
 * XMLparser resolves from English language names, and every lookup builds a new parser. Languages
 * without a layout get null, and a failed name lookup is swallowed, so callers must handle null.
 * getMissingChars also logs an event listing the characters it found.
 */
package koala.core.dictionaries;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import java.util.HashSet;
import java.util.WeakHashMap;

import koala.core.R;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.exceptions.NoLanguageFoundException;
import koala.core.dictionaries.languages.XMLparser;
import koala.core.statistic.EventsLogger;

public class KeyboardManager {
	/**
	 * Custom key codes are negative so they cannot collide with character codes; -5 equals
	 * Keyboard.KEYCODE_DELETE.
	 */
	public static final int KEY_DELETE = -5;
	public static final int KEY_DONE = -1;
	public static final int KEY_SPECIAL_KEYS = -2;

	public static final int KEY_LANGUAGE_LETTERS = -55;
	public static final int KEY_QWERTY_KEYS = -555;
	public static final int KEY_EXTRA_SPECIAL_KEYS = -27;

	// most used characters for special languages
	static final String FINISH_CHARS = "åäö"; 
	static final String RUSSIAN_CHARS = "йцукенгшщзфывапролдячсмитьхъжэбюё"; 
	static final String NORWEGIAN_CHARS = "æøå"; 
	static final String CZECH_CHARS = "áąäéęěíóôúůýčďťĺňŕřšž"; 
	static final String JAPANESE_CHARS = "ろぬふあうえおやゆよわほへたていすかんなにらぜ゜むちとしはきくまのりれけつさそひこみもねるめを゛ロヌフアウエオヤユヨワホヘタテイスカンナニラセ゜ムチトシハキクマノリレケツサソヒコミモネルメヰ゛"; 
	static final String POLISH_CHARS = "ąćęłńóśżź";
	static final String PORTUGUESE_CHARS = "ç";
	static final String FRENCH_CHARS = "àâçéèêëîïôûùüÿ";
	static final String GREEK_CHARS = "ςερτυθιοπασδφγηξκλζχψωβνμ";
	static final String SPANISH_CHARS = "ñáéí";
	static final String GERMAN_CHARS = "öüßä";
	static final String ITALIAN_CHARS ="àèéìíîòóùú";
	
	/**
	 * This base set is used for every language and holds only lowercase letters, digits and some
	 * symbols with no space. For example, "Hi there" reports 'H' and ' ' as missing.
	 */
	static final String STANDARD_CHARS = "qwertyuiopasdfghjklzxcvbnm0123456789@#$%&/-+()?!\\:;,";
	
	/**
	 * Key and type value for the analytics event sent when characters are missing.
	 */
	static final String EVENT_PARAM_CHARS = "chars";
	static final String EVENT_TYPE_CHARS = "missingChars";

	/**
	 * isExtra selects the secondary layout, which only Japanese has. Null is returned for an
	 * unmatched language or when a name lookup throws NoLanguageFoundException.
	 */
	public static Keyboard getKeyboard(Context context, int learnedLanguageId, boolean isExtra) {
		Keyboard result = null; 
		
		try {
			if(isExtra){
				result = findExtraKeyboard(context, learnedLanguageId);
			}else{
				result = findKeyboard(context, learnedLanguageId);
			}
			
		} catch (NoLanguageFoundException e) {
			// not handled
		}
		
		return result;
	}
	
	/**
	 * Shortcut for the primary layout.
	 */
	public static Keyboard getKeyboard(Context context, int learnedLanguageId) {
		return getKeyboard(context, learnedLanguageId, false);
	}

	/**
	 * Returns each unexpected character once, in HashSet iteration order rather than the order it
	 * appears in the words. Example: French with {"Café", "noël"} gives "C", because 'é' and 'ë'
	 * are in FRENCH_CHARS and uppercase 'C' is in no set.
	 */
	public static String getMissingChars(Context context, int learnedLanguageId, String[] words) {
		
		// add english chars in any case
		String defaultEnglishWords = STANDARD_CHARS;
		StringBuilder missingChars = new StringBuilder();
		HashSet<Character> properChars = new HashSet<Character>();
		HashSet<Character> missingCharsSet = new HashSet<Character>();
		XMLparser xmLparser = new XMLparser(CoreKoalaApplication.getInstance());
		
		try {
			// A NoLanguageFoundException from any comparison skips the rest of the chain, so only
			// STANDARD_CHARS is used. English matches no branch and also gets only the base set.
			if(learnedLanguageId == xmLparser.getIdFromName("French")){
				defaultEnglishWords += FRENCH_CHARS;
			} else if (learnedLanguageId == xmLparser.getIdFromName("German")) {
				defaultEnglishWords += GERMAN_CHARS;
			} else if (learnedLanguageId == xmLparser.getIdFromName("Italian")) {
				defaultEnglishWords += ITALIAN_CHARS;
			} else if (learnedLanguageId == xmLparser.getIdFromName("Polish")) {
				defaultEnglishWords += POLISH_CHARS;
			} else if (learnedLanguageId == xmLparser.getIdFromName("Portuguese")) {
				defaultEnglishWords += PORTUGUESE_CHARS;
			} else if (learnedLanguageId == xmLparser.getIdFromName("Russian")) {
				defaultEnglishWords += RUSSIAN_CHARS;
			} else if (learnedLanguageId == xmLparser.getIdFromName("Spanish")) {
				defaultEnglishWords += SPANISH_CHARS;
			} else if (learnedLanguageId == xmLparser.getIdFromName("Greek")) {
				defaultEnglishWords += GREEK_CHARS;
			} else if (learnedLanguageId == xmLparser.getIdFromName("Japanese")) {
				defaultEnglishWords += JAPANESE_CHARS;
			} else if (learnedLanguageId == xmLparser.getIdFromName("Finnish") || learnedLanguageId == xmLparser.getIdFromName("Swedish")) {
				defaultEnglishWords += FINISH_CHARS;
			} else if(learnedLanguageId == xmLparser.getIdFromName("Norwegian")){
				defaultEnglishWords += NORWEGIAN_CHARS;
			} else if (learnedLanguageId == xmLparser.getIdFromName("Japanese")) {
				defaultEnglishWords += JAPANESE_CHARS;
			} else if (learnedLanguageId == xmLparser.getIdFromName("Czech") 
					|| learnedLanguageId == xmLparser.getIdFromName("Slovak")
					|| learnedLanguageId == xmLparser.getIdFromName("Slovenian")) {
				defaultEnglishWords += CZECH_CHARS;
			}
			
		} catch (NoLanguageFoundException e) {
			// not handled
		}
		
		for (char sign : defaultEnglishWords.toCharArray()) {
			properChars.add(sign);
		}

		// words and every element must be non-null; a null entry throws NullPointerException.
		for (String word : words) {
			for (char sign : word.toCharArray()) {
				if (!properChars.contains(sign)) {
					missingCharsSet.add(sign);
				}
			}
		}
		// The event is logged only when something is missing, and an empty string is returned
		// otherwise.
		if(missingCharsSet.size() > 0) {
			for (char missingChar : missingCharsSet) {
				missingChars.append(missingChar);
			}
			
			WeakHashMap<String, String> params = new WeakHashMap<String, String>();
			params.put("type", EVENT_TYPE_CHARS);
			params.put(EVENT_PARAM_CHARS, missingChars.toString());
			
			EventsLogger.saveEventLog(context, params);
		}
		return missingChars.toString();
		
	}

	/**
	 * Returns null when the id matches no listed language. English maps to the plain QWERTY
	 * layout, Finnish and Swedish share one layout, and Czech, Slovak and Slovenian share another.
	 */
	private static Keyboard findKeyboard(Context context, int learnedLanguageId ) throws NoLanguageFoundException {
		Keyboard result = null;
		XMLparser xmLparser = new XMLparser(CoreKoalaApplication.getInstance());

		if(learnedLanguageId == xmLparser.getIdFromName("French")){
			result = new Keyboard(context, R.xml.keyboard_french);
		} else if (learnedLanguageId == xmLparser.getIdFromName("English")) {
			result = new Keyboard(context, R.xml.keyboard_qwerty);
		} else if (learnedLanguageId == xmLparser.getIdFromName("German")) {
			result = new Keyboard(context, R.xml.keyboard_german);
		} else if (learnedLanguageId == xmLparser.getIdFromName("Italian")) {
			result = new Keyboard(context, R.xml.keyboard_italian);
		} else if (learnedLanguageId == xmLparser.getIdFromName("Polish")) {
			result = new Keyboard(context, R.xml.keyboard_polish);
		} else if (learnedLanguageId == xmLparser.getIdFromName("Portuguese")) {
			result = new Keyboard(context, R.xml.keyboard_portuguese);
		} else if (learnedLanguageId == xmLparser.getIdFromName("Russian")) {
			result = new Keyboard(context, R.xml.keyboard_russian);
		} else if (learnedLanguageId == xmLparser.getIdFromName("Spanish")) {
			result = new Keyboard(context, R.xml.keyboard_spanish);
		} else if (learnedLanguageId == xmLparser.getIdFromName("Greek")) {
			result = new Keyboard(context, R.xml.keyboard_greek);
		} else if (learnedLanguageId == xmLparser.getIdFromName("Japanese")) {
			result = new Keyboard(context, R.xml.keyboard_japanese);
		} else if (learnedLanguageId == xmLparser.getIdFromName("Finnish") || learnedLanguageId == xmLparser.getIdFromName("Swedish")) {
			result = new Keyboard(context, R.xml.keyboard_finish);
		} else if(learnedLanguageId == xmLparser.getIdFromName("Norwegian")){
			result = new Keyboard(context, R.xml.keyboard_norwegian);
		}else if (learnedLanguageId == xmLparser.getIdFromName("Czech") 
				|| learnedLanguageId == xmLparser.getIdFromName("Slovak")
				|| learnedLanguageId == xmLparser.getIdFromName("Slovenian")) {
			result = new Keyboard(context, R.xml.keyboard_czech);
		} 

		return result;
	}
	
	/**
	 * Only Japanese has a second layout (katakana); every other language returns null.
	 */
	private static Keyboard findExtraKeyboard(Context context, int learnedLanguageId ) throws NoLanguageFoundException {
		Keyboard result = null;
		XMLparser xmLparser = new XMLparser(CoreKoalaApplication.getInstance());
		
		if (learnedLanguageId == xmLparser.getIdFromName("Japanese")) {
			result = new Keyboard(context, R.xml.katakana_keyboard);
		} 

		return result;
	}

}
