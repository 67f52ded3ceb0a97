package koala.core.dictionaries.languages;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import koala.core.R;
import koala.core.data.exceptions.NoLanguageFoundException;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the language list from res/raw/langs (id, English name, ISO 639-1 code, iSpeech voice per
 * language) and answers look-ups on it. Positions are the order of the file, which is the order of
 * the language spinners.
 */
public class XMLparser {

	private static final String LOG_TAG = "XMLparser";
	private static final String TAG_LANGUAGE = "language";
	private static final String DEFAULT_VOICE = "usenglishfemale";
	private static final String ENGLISH = "English";

	private static class Language {
		int id;
		String name;
		String iso;
		String voice;
	}

	/** Parsed once; the file is part of the app and never changes while it runs. */
	private static ArrayList<Language> languages;

	public XMLparser(Context context) {
		// Locking on the class makes concurrent constructors parse the file only once.
		synchronized (XMLparser.class) {
			if (languages == null) {
				// Falls back to the given context when it has no application context.
				languages = readLanguages(context.getApplicationContext() != null ? context.getApplicationContext() : context);
			}
		}
	}

	private static ArrayList<Language> readLanguages(Context context) {
		ArrayList<Language> result = new ArrayList<Language>();
		InputStream in = context.getResources().openRawResource(R.raw.langs);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && TAG_LANGUAGE.equals(parser.getName())) {
					Language language = new Language();
					// A missing or non-numeric id throws here. The list keeps the languages read
					// so far and, being non-null, is never read again.
					language.id = Integer.parseInt(parser.getAttributeValue(null, "id"));
					language.name = parser.getAttributeValue(null, "name");
					language.iso = parser.getAttributeValue(null, "iso");
					language.voice = parser.getAttributeValue(null, "voice");
					result.add(language);
				}
			}
		} catch (Exception e) {
			// Returns the partial or empty list.
			Log.e(LOG_TAG, "Could not read the languages list", e);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				// nothing to do
			}
		}
		return result;
	}

	/**
	 * @return English names of all languages, in position order
	 */
	public static String[] parseLanguagesXml(XMLparser parser) {
		// languages is filled only by the constructor, so an XMLparser must exist before this is
		// called.
		String[] names = new String[languages.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = languages.get(i).name;
		}
		return names;
	}

	private Language findById(int id) {
		for (Language language : languages) {
			if (language.id == id) {
				return language;
			}
		}
		return null;
	}

	private Language findByName(String name) {
		for (Language language : languages) {
			// Case-insensitive; the first match in file order wins.
			if (language.name.equalsIgnoreCase(name)) {
				return language;
			}
		}
		return null;
	}

	public int getIdFromName(String name) throws NoLanguageFoundException {
		Language language = findByName(name);
		if (language == null) {
			throw new NoLanguageFoundException();
		}
		return language.id;
	}

	/**
	 * @return the ISO code, or "" for an unknown id (e.g. -1 when unset)
	 */
	public String getIsoFromId(int id) {
		Language language = findById(id);
		return language == null ? "" : language.iso;
	}

	/**
	 * @return the ISO code, or "" for an unknown name
	 */
	public String getIsoFromName(String name) {
		Language language = findByName(name);
		return language == null ? "" : language.iso;
	}

	public String getNameFromId(int id) {
		return getNameFromId(id, "");
	}

	public String getNameFromId(int id, String fallback) {
		Language language = findById(id);
		return language == null ? fallback : language.name;
	}

	/**
	 * Codes are compared through Locale, so old and new forms (e.g. "in"/"id") match.
	 *
	 * @return the language name, or English when the code is not in the list
	 */
	public String getNameFromIso(String iso) {
		// An unknown code gives English, not "" as the other look-ups do.
		String wanted = new Locale(iso).getLanguage();
		for (Language language : languages) {
			if (new Locale(language.iso).getLanguage().equals(wanted)) {
				return language.name;
			}
		}
		return ENGLISH;
	}

	/**
	 * @return position of the language in the parseLanguagesXml array, or -1 for an unknown id
	 */
	public int getPositionFromId(int id) {
		// The index matches the parseLanguagesXml array.
		for (int i = 0; i < languages.size(); i++) {
			if (languages.get(i).id == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the iSpeech voice of the language, or the English voice when it has none
	 */
	public String getVoiceNameFromId(int id) {
		Language language = findById(id);
		// Both an unknown id and a language with no voice attribute get the default voice.
		return (language == null || language.voice == null) ? DEFAULT_VOICE : language.voice;
	}
}
