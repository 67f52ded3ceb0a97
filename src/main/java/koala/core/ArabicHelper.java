/*
 * Shapes Arabic-script text into positional glyph codes for display, and can map shaped glyphs
 * back to base letters. Convert looks up each convertible character in arrStruc and picks its end,
 * initial, medial or isolated glyph from whether its neighbours belong to the two joining sets,
 * then merges lam-alef pairs. The draw-on-bitmap wrappers also reverse the result with
 * ArabicReverse, keeping digit runs in reading order. Two public static flags are shared state:
 * isFarsiConversionNeeded turns Convert off entirely, and didFarsiConversionOccur is set by
 * Convert and then read and reset by SmartConvertForDrawOnBitmap. GetFarsiFont caches one Typeface
 * for the process.
 */
package koala.core;

import android.content.Context;
import android.graphics.Typeface;

public final class ArabicHelper {
	/**
	 * Convert scans only this many entries of arrStruc, so it must equal the array length,
	 * currently 43 entries; an entry added beyond this count is never found, and its character
	 * passes through unshaped.
	 */
	private static final int N_DISTINCT_CHARACTERS = 43;

	/**
	 * When false, Convert returns its input untouched, including null, and leaves
	 * didFarsiConversionOccur as it was.
	 */
	public static boolean isFarsiConversionNeeded = true;
	/**
	 * Convert sets this to true as soon as any character falls in its convertible range but never
	 * clears it, so a caller that reads it must reset it first, as SmartConvertForDrawOnBitmap
	 * does.
	 */
	public static boolean didFarsiConversionOccur = false;

	/**
	 * Each entry gives a base character followed by its end, initial, medial and isolated glyphs,
	 * in the constructor's order. Convert matches on the base character; ConvertToRealFarsi
	 * matches on any of the four glyphs and takes the first entry that fits, so a glyph value
	 * repeated in two entries maps back to the earlier entry's character.
	 */
	static struc[] arrStruc = {
			new struc((char) 1584, (char) 65196, (char) 65195, (char) 65196,
					(char) 65195),
			new struc((char) 1583, (char) 65194, (char) 65193, (char) 65194,
					(char) 65193),
			new struc((char) 1580, (char) 65182, (char) 65183, (char) 65184,
					(char) 65181),
			new struc((char) 1581, (char) 65186, (char) 65187, (char) 65188,
					(char) 65185),
			new struc((char) 1582, (char) 65190, (char) 65191, (char) 65192,
					(char) 65189),
			new struc((char) 1607, (char) 65258, (char) 65259, (char) 65260,
					(char) 65257),
			new struc((char) 1593, (char) 65226, (char) 65227, (char) 65228,
					(char) 65225),
			new struc((char) 1594, (char) 65230, (char) 65231, (char) 65232,
					(char) 65229),
			new struc((char) 1601, (char) 65234, (char) 65235, (char) 65236,
					(char) 65233),
			new struc((char) 1602, (char) 65238, (char) 65239, (char) 65240,
					(char) 65237),
			new struc((char) 1579, (char) 65178, (char) 65179, (char) 65180,
					(char) 65177),
			new struc((char) 1589, (char) 65210, (char) 65211, (char) 65212,
					(char) 65209),
			new struc((char) 1590, (char) 65214, (char) 65215, (char) 65216,
					(char) 65213),
			new struc((char) 1591, (char) 65218, (char) 65219, (char) 65220,
					(char) 65217),
			new struc((char) 1603, (char) 65242, (char) 65243, (char) 65244,
					(char) 65241),
			new struc((char) 1605, (char) 65250, (char) 65251, (char) 65252,
					(char) 65249),
			new struc((char) 1606, (char) 65254, (char) 65255, (char) 65256,
					(char) 65253),
			new struc((char) 1578, (char) 65174, (char) 65175, (char) 65176,
					(char) 65173),
			new struc((char) 1575, (char) 65166, (char) 65165, (char) 65166,
					(char) 65165),
			new struc((char) 1604, (char) 65246, (char) 65247, (char) 65248,
					(char) 65245),
			new struc((char) 1576, (char) 65168, (char) 65169, (char) 65170,
					(char) 65167),
			new struc((char) 1610, (char) 65266, (char) 65267, (char) 65268,
					(char) 65265),
			new struc((char) 1587, (char) 65202, (char) 65203, (char) 65204,
					(char) 65201),
			new struc((char) 1588, (char) 65206, (char) 65207, (char) 65208,
					(char) 65205),
			new struc((char) 1592, (char) 65222, (char) 65223, (char) 65224,
					(char) 65221),
			new struc((char) 1586, (char) 65200, (char) 65199, (char) 65200,
					(char) 65199),
			new struc((char) 1608, (char) 65262, (char) 65261, (char) 65262,
					(char) 65261),
			new struc((char) 1577, (char) 65172, (char) 65171, (char) 65171,
					(char) 65171),
			new struc((char) 1609, (char) 65264, (char) 65263, (char) 65264,
					(char) 65263),
			new struc((char) 1585, (char) 65198, (char) 65197, (char) 65198,
					(char) 65197),
			new struc((char) 1572, (char) 65158, (char) 65157, (char) 65158,
					(char) 65157),
			new struc((char) 1569, (char) 65152, (char) 65152, (char) 65152,
					(char) 65152),
			new struc((char) 1574, (char) 65162, (char) 65163, (char) 65164,
					(char) 65161),
			new struc((char) 1571, (char) 65156, (char) 65155, (char) 65156,
					(char) 65155),
			new struc((char) 1570, (char) 65154, (char) 65153, (char) 65154,
					(char) 65153),
			new struc((char) 1573, (char) 65160, (char) 65159, (char) 65160,
					(char) 65159),
			new struc((char) 1662, (char) 64343, (char) 64344, (char) 64345,
					(char) 64342),
			new struc((char) 1670, (char) 64379, (char) 64380, (char) 64381,
					(char) 64378),
			new struc((char) 1688, (char) 64395, (char) 64394, (char) 64395,
					(char) 64394),
			new struc((char) 1705, (char) 64399, (char) 64400, (char) 64401,
					(char) 64398),
			new struc((char) 1711, (char) 64403, (char) 64404, (char) 64405,
					(char) 64402),
			new struc((char) 1740, (char) 64509, (char) 65267, (char) 65268,
					(char) 64508),
			new struc((char) 1728, (char) 64421, (char) 64420, (char) 64421,
					(char) 64420) };

	// Reverses the string but keeps runs of digits (and '/') in their original order
	private static final String ArabicReverse(String s) {
		// On any exception the method returns s, which is already fully reversed if the failure
		// came after MakeReverse.
		try {
			String Out = "";
			// The whole string is reversed first, and each digit run is then reversed back inside
			// the loop. For "ab12/3" the reversed text is "3/21ba"; the run "3/21" starts at a
			// digit and becomes "12/3", giving "12/3ba".
			s = MakeReverse(s);

			char[] cs = new char[s.length()];
			char[] chs = s.toCharArray();

			int i = 0;
			while (i < s.length()) {
				// A run must start with a digit; a '/' met outside a run is copied like any other
				// character, while one inside a run stays with the digits.
				if ((chs[i] >= '0' && chs[i] <= '9')) {

					String rev = "";
					while (i < s.length()
							&& ((chs[i] >= '0' && chs[i] <= '9') || (chs[i] == '/'))) {
						rev = rev + chs[i];
						i++;
					}
					rev = MakeReverse(rev);
					Out = Out + rev;
				} else {
					Out = Out + chs[i];
					i++;
				}
			}
			s = Out;
		} catch (Exception ex) {

		}
		return s;
	}

	/**
	 * These characters join to the following letter. Convert counts the previous character as
	 * joining only when it is in this set, and that choice selects the end or medial glyph.
	 */
	private static final boolean isFromTheSet1(char ch) {
		char[] theSet1 = { '\u062c', '\u062d', '\u062e', '\u0647', '\u0639',
				'\u063a', '\u0641', '\u0642', '\u062b', '\u0635', '\u0636',
				'\u0637', '\u0643', '\u0645', '\u0646', '\u062a', '\u0644',
				'\u0628', '\u064a', '\u0633', '\u0634', '\u0638', '\u067e',
				'\u0686', '\u06a9', '\u06af', '\u06cc', '\u0626' };
		// The bound 28 is the array length written out, so adding a character above means changing
		// it too.
		for (int i = 0; i < 28; i++) {
			if (ch == theSet1[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Convert counts these characters only when they follow the current one, never when they
	 * precede it, so a letter placed after one of them takes its initial or isolated glyph.
	 */
	private static final boolean isFromTheSet2(char ch) {
		char[] theSet2 = { '\u0627', '\u0623', '\u0625', '\u0622', '\u062f',
				'\u0630', '\u0631', '\u0632', '\u0648', '\u0624', '\u0629',
				'\u0649', '\u0698', '\u06c0' };
		// The bound 14 matches the array length and must be changed with it.
		for (int i = 0; i < 14; i++) {
			if (ch == theSet2[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the reversed string one char at a time from the last index down; an empty string
	 * gives an empty result.
	 */
	private static final String MakeReverse(String text) {
		String Result = "";

		char[] cs = new char[text.length()];
		char[] Ctext = text.toCharArray();

		for (int i = text.length() - 1; i >= 0; i--) {
			Result = Result + Ctext[i];
		}
		return Result;
	}

	/**
	 * Plain holder for one row of arrStruc; Convert and ConvertToRealFarsi read its fields
	 * directly.
	 */
	private static final class struc {
		public char character;
		public char endGlyph;
		public char iniGlyph;
		public char midGlyph;
		public char isoGlyph;

		public struc(char Character, char EndGlyph, char IniGlyph,
				char MidGlyph, char IsoGlyph) {
			this.character = Character;
			this.endGlyph = EndGlyph;
			this.iniGlyph = IniGlyph;
			this.midGlyph = MidGlyph;
			this.isoGlyph = IsoGlyph;
		}

	}

	/**
	 * Undoes shaping: each char equal to any glyph of an arrStruc entry becomes that entry's base
	 * character, other chars are kept, and the two lam-alef ligatures are split back into lam
	 * followed by alef. It does not reverse, so text that went through ArabicReverse stays in
	 * reversed order.
	 */
	public final static String ConvertToRealFarsi(String In) {
		StringBuilder strBuilder = new StringBuilder("");

		char[] cs = new char[In.length()];
		char[] chIn = In.toCharArray();
		for (int i = 0; i < In.length(); i++) {
			boolean found = false;
			for (int j = 0; j < arrStruc.length; j++) {
				if (chIn[i] == arrStruc[j].midGlyph
						|| chIn[i] == arrStruc[j].iniGlyph
						|| chIn[i] == arrStruc[j].endGlyph
						|| chIn[i] == arrStruc[j].isoGlyph) {
					strBuilder.append(arrStruc[j].character);
					found = true;
					break;
				}
			}
			if (found == false) {
				strBuilder.append(chIn[i]);
			}
		}
		String strOut = strBuilder.toString();
		strOut = strOut.replace(szLa, "\u0644\u0627");
		strOut = strOut.replace(szLaStick, "\u0644\u0627");
		return strOut;
	}

	/**
	 * Convert merges these shaped two-char sequences into the single-char szLa and szLaStick, and
	 * ConvertToRealFarsi expands those two chars back into two base letters.
	 */
	private static final String szLamAndAlef = Character
			.toString('\uFEDF')
			+ Character.toString('\uFE8E');
	private static final String szLamStickAndAlef = Character
			.toString('\uFEE0')
			+ Character.toString('\uFE8E');
	private static final String szLa = Character.toString('\uFEFB');
	private static final String szLaStick = Character.toString('\uFEFC');
	private static final String szLamAndAlefWoosim = Character
			.toString('\u00E1')
			+ Character.toString('\u00BB');
	private static final String szLamStickAndAlefWoosim = Character
			.toString('\u0090')
			+ Character.toString('\u00BB');
	private static final String szLaWoosim = Character
			.toString('\u00D9');
	private static final String szLaStickWoosim = Character
			.toString('\u00D9');

	/**
	 * Reverses only when Convert saw at least one convertible character, so text with none keeps
	 * its order. The flag is cleared before and after the call so an earlier call cannot affect
	 * this one's decision.
	 */
	public static final String SmartConvertForDrawOnBitmap(String in) {
		didFarsiConversionOccur = false;
		String out = Convert(in);
		if (didFarsiConversionOccur) {
			out = ArabicReverse(out);
		}
		didFarsiConversionOccur = false;
		return out;
	}

	/**
	 * Unlike SmartConvertForDrawOnBitmap, this always reverses, even text with no Arabic-script
	 * characters.
	 */
	public static final String ConvertForDrawOnBitmap(String In) {
		String Out = Convert(In);
		return ArabicReverse(Out);
	}

	/**
	 * Returns "" when anything in the try block throws, including a null input while conversion is
	 * enabled; with conversion disabled, a null input comes back as null.
	 */
	public static final String Convert(String In) {
		String Out = In;
		if (isFarsiConversionNeeded == false) {
			return In;
		}
		try {
			char[] cs = new char[Out.length()];
			char[] chOut = Out.toCharArray();

			char[] cchIn = new char[In.length()];
			char[] chIn = In.toCharArray();

			for (int i = 0; i < In.length(); i++) {
				char j = chIn[i];
				// A character in this range that has no arrStruc entry still sets
				// didFarsiConversionOccur, but the idx check below copies it unchanged.
				boolean isAlteredSoConvert = (j >= '\u0621') && (j <= '\u064a')
						|| j == '\u067e' || j == '\u0686' || j == '\u0698'
						|| j == '\u06a9' || j == '\u06af' || j == '\u06cc'
						|| j == '\u06c0';
				if (isAlteredSoConvert) {
					didFarsiConversionOccur = true;
					int idx;
					// The linear search leaves idx equal to N_DISTINCT_CHARACTERS when the
					// character has no entry.
					for (idx = 0; idx < N_DISTINCT_CHARACTERS
							&& arrStruc[idx].character != chIn[i]; idx++) {
					}

					boolean nextIsFromSet1 = false;
					/*
					 * We should check if i is the last character of string,
					 * nextIsFromSet1 should be false
					 */
					if (i == In.length() - 1) {
						nextIsFromSet1 = false;
					} else {
						// The next character counts as joining if it is in either set, whereas the
						// previous one below counts only when it is in set 1.
						nextIsFromSet1 = isFromTheSet1(chIn[i + 1])
								|| isFromTheSet2(chIn[i + 1]);
					}

					boolean prevIsFromSet1 = false;
					/*
					 * We should check if i is the first character of string,
					 * prevIsFromSet1 should be false
					 */
					if (i == 0) {
						prevIsFromSet1 = false;
					} else {
						prevIsFromSet1 = isFromTheSet1(chIn[i - 1]);
					}

					if (idx < N_DISTINCT_CHARACTERS) {
						// The four conditions exclude each other, so exactly one assignment runs.
						// For three set-1 letters in a row, the first gets the initial glyph (no
						// previous, joining next), the middle one the medial glyph, and the last
						// the end glyph (joining previous, no next).
						if (prevIsFromSet1 && nextIsFromSet1) {
							chOut[i] = arrStruc[idx].midGlyph;
						}
						if (prevIsFromSet1 && (!nextIsFromSet1)) {
							chOut[i] = arrStruc[idx].endGlyph;
						}
						if (!prevIsFromSet1 && nextIsFromSet1) {
							chOut[i] = arrStruc[idx].iniGlyph;
						}
						if (!prevIsFromSet1 && !nextIsFromSet1) {
							chOut[i] = arrStruc[idx].isoGlyph;
						}
					} else {
						chOut[i] = chIn[i];
					}
				} else {
					chOut[i] = chIn[i];
				}
			}
			// Shaping replaces char for char, so chOut has the input's length up to this point.
			Out = "";
			for (int p = 0; p < chOut.length; p++) {
				Out = Out + chOut[p];
			}

			ArabicReverse(Out);

			/* Replace the zero-width non-joiner (U+200C) with a space. */
			Out = Out.replace((char) 8204, ' ');

			/* Merge lam + alef pairs into the lam-alef ligature. */
			Out = Out.replace(szLamAndAlef, szLa);
			// The merge runs after shaping, so both pairs are matched in their shaped forms rather
			// than as base letters; each two-char pair becomes one char, so the output can be
			// shorter than the input.
			Out = Out.replace(szLamStickAndAlef, szLaStick);
		} catch (Exception ex) {
			Out = "";
		}
		return Out;
	}

	private static Typeface typeface = null;

	/**
	 * Loaded from the application's assets on the first call and reused after that; the context is
	 * used only on that first call.
	 */
	public static final Typeface GetFarsiFont(Context context) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(),
					"TAHOMA.TTF");
		}
		return typeface;
	}
}
