/*
 * Checks XMLparser's language lookups by name, id, ISO code and voice name, the spinner list built
 * from them, and which letters a language's keyboard lacks. Unknown input falls back to a given
 * default name, an empty ISO code, or English for an unknown code.
 */
package koala.core.dictionaries.languages;

import static org.junit.Assert.*;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import koala.core.data.exceptions.NoLanguageFoundException;
import koala.core.dictionaries.KeyboardManager;

@RunWith(RobolectricTestRunner.class)
public class XMLparserTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void languagesAreFoundByIdNameAndCode() throws Exception {
		XMLparser languages = new XMLparser(app);
		int polish = languages.getIdFromName("Polish");
		assertEquals("pl", languages.getIsoFromId(polish));
		assertEquals("Polish", languages.getNameFromIso("pl"));
		assertEquals("Polish", languages.getNameFromId(polish));
		assertEquals("eurpolishfemale", languages.getVoiceNameFromId(polish));
		String[] spinner = XMLparser.parseLanguagesXml(languages);
		// The position for a language id indexes the same array that parseLanguagesXml returns.
		assertEquals("Polish", spinner[languages.getPositionFromId(polish)]);
		// what the options screen shows when nothing is set or known
		assertEquals("???", languages.getNameFromId(-1, "???"));
		assertEquals("", languages.getIsoFromId(-1));
		assertEquals("English", languages.getNameFromIso("xx"));
		// Estonian and English map to the same voice name.
		assertEquals(languages.getVoiceNameFromId(languages.getIdFromName("English")), languages.getVoiceNameFromId(languages.getIdFromName("Estonian")));

		// the keyboard knows the letters of every language it names, down to the last one it asks for
		assertEquals("", KeyboardManager.getMissingChars(app, polish, new String[] { "żółw" }));
		assertEquals("", KeyboardManager.getMissingChars(app, languages.getIdFromName("Slovenian"), new String[] { "čaj" }));
		// getMissingChars returns the letters in the words that the language's keyboard lacks: the
		// German one has ä, ö and ü but not ż.
		assertEquals("ż", KeyboardManager.getMissingChars(app, languages.getIdFromName("German"), new String[] { "żäöü" }));
		assertTrue(Arrays.asList(spinner).containsAll(Arrays.asList("French", "German", "Italian", "Spanish", "Russian",
				"Greek", "Japanese", "Finnish", "Swedish", "Norwegian", "Czech", "Slovak", "Portuguese", "English")));
	}

	@Test(expected = NoLanguageFoundException.class)
	public void anUnknownLanguageNameIsAnError() throws Exception {
		// An unknown name throws NoLanguageFoundException instead of returning an id.
		new XMLparser(app).getIdFromName("Klingon");
	}
}
