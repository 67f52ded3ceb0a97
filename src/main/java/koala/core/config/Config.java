package koala.core.config;

/**
 * Build-time settings. debug, appVersion and the Arabic flags are changed at run time.
 */
public class Config {

	/** Debug/admin mode; the "adminMode!@*&^!#$" preference overrides it at launch. */
	public static boolean debug = false;
	/** Device id sent in debug mode when neither IMEI nor Wi-Fi MAC is known. */
	public static final String debugImei = "000000000000000";
	/**
	 * Replaced at run time.
	 */
	public static String appVersion = "1.0.0";
	public static final boolean forceEnableOurAds = false;
	public static boolean isArabicFontPresent = true;
	public static boolean isArabicSupported = true;

	/** Learning-language ids for which the exam and the words game are locked. */
	public static final int[] EXAM_BLOCK_LANGUAGES = {};
	/**
	 * Both arrays are empty, so no language has the exam or the words game locked.
	 */
	public static final int[] WORDS_GAME_BLOCK_LANGUAGES = {};

	/**
	 * Sizes offered for the words loader: first the recommended one (the default 50), then plain
	 * sizes, last -1 for "all words of the deck".
	 */
	public static final int[] SIZE_OF_WORDS_LOADER_VALUES = { 50, 20, 30, 100, 200, -1 };
}
