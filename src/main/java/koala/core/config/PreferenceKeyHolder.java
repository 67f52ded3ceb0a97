/*
 * Declares String constants that serve as entry keys, gathered in one interface so each part of
 * the program that reads or writes an entry names it through the same constant, and a mistyped
 * constant name is a compile error rather than a silently separate entry.
 */
package koala.core.config;

/**
 * Fields of an interface are implicitly public, static and final, so the modifiers written on each
 * line add nothing. A class implementing this interface may use the names unqualified, and any
 * other class writes PreferenceKeyHolder.NAME. Every value is a compile-time constant, so the
 * compiler copies it into each class that uses it, and those classes must be recompiled after a
 * value changes or they keep the old string.
 */
public interface PreferenceKeyHolder {
    /**
     * Only the string value identifies an entry, never the constant's name. Renaming a constant
     * leaves entries untouched, but editing its string means anything written under the old string
     * is no longer reached through this constant.
     */
    public final static String W0="w0";
    public final static String W1="w1";
    public final static String W2="w2";
    public final static String W3="w3";
    /**
     * The W constants have an upper-case letter in the name but a lower-case one in the value,
     * while the tr constants match their values exactly; lookups use the value, so case in the
     * name has no effect.
     */
    public final static String tr0="tr0";
    public final static String tr1="tr1";
    public final static String tr2="tr2";
    public final static String tr3="tr3";
    /**
     * Suffixes such as _LONG, _INT, _BOOLEAN and _BOOL in the names describe the intended value
     * type only by convention. A String key carries no type, so each reader must use the same type
     * as the writer of that key.
     */
    public final static String APP_INSTALL_DATE="appInstallDate";
    /**
     * USER_ID, USER_ID_INT and UID below are three different strings, so they are three separate
     * entries and not aliases of one another.
     */
    public final static String USER_ID = "userId";
    public final static String USER_ID_INT = "userIdInt";
    public final static String SESSION_KEY = "sessionKey";
    public final static String APP_RUNNING_FIRT_TIME = "appRunningFirtTime";
    public final static String PERMANENT_DICTIONARY_ID = "permanentDictionaryId";
    public final static String PATCH_VERSION_INTEGER = "patchVersionInteger";
    /**
     * The values follow no single style: camelCase, snake_case and short codes such as alg_iter,
     * sho100word or ftl all appear. A new key only needs a string that no other constant uses,
     * because reusing one would make two constants address the same entry.
     */
    public static final String ALGORITHM_ITERATOR = "alg_iter";
    public static final String ALGORITHM_ITERATOR_SECTION = "alg_sec";
    public static final String KOALA_SCHEDULED_SLEEP_START_TIME = "koalaSleepStartTime";
    public final static String KOALA_WAS_SICK="koalaWasSick";
    public final static String KOALA_HUNGER_TIME_LEFT_LONG="koalaHungerTimeLeftLong";
    public final static String SHOW_100_WORDS_IN_ALGORITHM="sho100word";
    public final static String LAST_BONUS_TIME_LONG="lastBonusTimeLong";
    public final static String PLAY_MODE_PREF="playModePref";
    public final static String PLAY_MODE_TRANS="playModeTrans";
    public final static String CORR_NUM="corrNum";
    public final static String STATICTIC_SAVE_DATE="statistic_save_date";
    public final static String STATISTIC_COINS_SAVE_DATE="statistic_coins_save_date";
    public final static String APP_RATER_LAUNCH_COUNT_INT="appRaterLaunchCountInt";
    public final static String APP_RATER_DONT_SHOW_BOOLEAN="appRaterDontShowBoolean";
    public final static String APP_RATER_PREVIOUS_STATUS_BOOLEAN="appRaterPreviousStatusBoolean";
    public final static String LEFT_LANG_CHARS = "leftLangChars";
    public final static String RIGHT_LANG_CHARS = "rightLangChars";
    public final static String WL="wl";
    public final static String PREFERENCE_SERVICE_RUNNING="service_running";
    public static final String UID="uid";
    /**
     * ACTIVE_DICTIONARY_WEBID and ACTIVE_DICTIONARY further down share the start of their values
     * but are separate keys, so writing one never changes the other.
     */
    public static final String ACTIVE_DICTIONARY_WEBID = "activedict_webid";
    public static final String INSTALLED_DICTIONARY_PACKS="installedDictionaryPacks";
    public static final String HOME_CONFIGURED="homeConfigured";
    public static final String LANGUAGES_CONFIGURED="langManagerConfigured";
    public static final String DONT_SHOW_KOALA_BASE_WELCOME_DIALOG="koalaBaseWelcomeDialog";
    public static final String LAST_CLOUD_TYPE="last_cloud_type";
    public static final String CONSECUTIVE_CLOUD_COUNTER="consecutive_cloud_counter";
    public static final String LATEST_7_DAY_SCORE="latest_7_day_score";
    public static final String AVAILABLE_WORD="availableWord";
    public static final String SIZE_OF_WORDS_LOADER="sizeOfWordsLoader";
    public static final String NATIVE_LANG_ID="nativeLangId";
    public static final String LEARNING_LANG_ID="learningLangId";
    public static final String NATIVE_LANG_ISO="nativeLangIso";
    public static final String LEARNING_LANG_ISO="learningLangIso";
    public static final String LINK_TO_APPLICATION="linktoapp";
    public static final String RECOMMENDATION_CODE_ENTERED="RecommendationCodeEntered";
    public static final String SHOW_UNAVAILABLE_WORD="showUnavailableWord";
    public static final String VIBRATIONS="vibrations";
    public static final String SOUNDS="sounds";
    public static final String MUSIC="music";
    public static final String TURN_ON_CLOCK="turnOnClock";
    public static final String DEFAULT_KEYBOARD_BOOL="defaultKeyboard";
    public static final String FIRST_LOCK_TIME="firstLockTime";
    public static final String LAST_LOCK_TIME="lastLockTime";
    /**
     * The value reads lockCount and is separate from STATS_UNLOCK_COUNT further down; keep the
     * string as written when renaming the constant.
     */
    public static final String UNLOCK_COUNT="lockCount";
    /**
     * SLEEP_START_TIME_LONG and KOALA_SCHEDULED_SLEEP_START_TIME use different strings, so despite
     * their similar names they address two separate entries.
     */
    public static final String SLEEP_START_TIME_LONG="startSleepTime";
    public static final String WAKEUP_TIME_LONG="wakeupTime";
    public static final String SLEEP_BOOLEAN="sleepBoolean";
    public static final String FUN_END_TIME_LONG="ftl";
    public static final String HUNGER_RATIO_INT="hungerRatioInt";
    public static final String SLEEP_RATIO_INT="sleepRatioInt";
    /**
     * The string says hide while the constant name says show; only the string is matched, so it
     * stays as written.
     */
    public static final String GIVEUP_SHOW="giveup_hide";
    public static final String TRANSLATE_DIRECTION="TranslateDirection";
    public static final String USED_FUN_PRODUCT_ID_INT="usedFunProduct";
    /**
     * The value ends in int while the name ends in BOOLEAN; as with the other keys, neither suffix
     * fixes the type stored under it.
     */
    public static final String CHANGE_DECK_DIALOG_BOOLEAN="change_deck_dialog_int";
    public static final String TRANSPARENT_BACKGROUND_IN_LOCK_SCREEN="transparent_lock_screen";
    public static final String ADVERTISING_ENABLED="advertising_enabled";
    //tutoriale
    public static final String TUTORIAL_ENABLE_BOOLEAN="etut";
    public static final String SHOW_TRIPS_TUTORIAL_BOOLEAN="showTripsTutorial";
    public static final String TUTORIAL_RATIOS_BOOLEAN="ratiosTut";
    public static final String SHOW_CLOTHES_TUTORIAL_BOOLEAN="clothesTutorial";
    public static final String TUTORIAL_DECKS_BOOLEAN="decksTut";
    public static final String TUTORIAL2_TRIPS_BOOLEAN="tut2Trips";
    public static final String TUTORIAL3_TRIPS_BOOLEAN="tut3Trips";
    public static final String TUTORIAL_ACHIVE_BOOLEAN="achiveTut";
    public static final String NEW_ICONS_BOOLEAN="new_icons";
    public static final String NEW_SHOP_ITEMS_BOOLEAN="new_shop_items";
    public static final String NEW_SHOP_FOOD_BOOLEAN="new_shop_food";
    public static final String NEW_SHOP_FUN_BOOLEAN="new_shop_fun";
    public static final String NEW_SHOP_CLOTHES_BOOLEAN="new_shop_clothes";
    public static final String ARRAY_LONG_USER_DICTS="array_user_dicts";
    public static final String SPECIAL_OFFER_MAX_ACTIVE_TIME="specialOfferMaxActiveTime";
    public static final String SPECIAL_OFFER_SHOW_TIME="specialOfferShowTime";
    public static final String FLASH_CARDS_MODE="flash_cards_mode";
    public static final String RATIOS_SWIPED_BOOLEAN="ratiosSwiped";
    public static final String DECKS_SWIPED_BOOLEAN="decksSwiped";
    public static final String FLASH_CARDS_LAST_POSITION="flashCardsLastPosition";
    public static final String NEW_VERSION_AVAIBLE="newVersionAvaible";
    public static final String ALGORITHM_INFO_COUNT="algorithmInfoCount";
    public static final String WORDS_GAME_TUTORIAL_COUNT="wordsGameTutorialCount";
    public static final String TIME_QUIZ_LEVEL="timeQuizLevel";
    public static final String QUIZ_MODE="quizMode";
    public static final String GOALS_IN_PROGRESS_AVALIABLE="goals_in_progress_avaliable";
    public static final String GOALS_COMPLETED_AVALIABLE="goals_completed_avaliable";
    public static final String GOALS_FIRST_COMPLETED_BOOLEAN="gfcb";
    //additional stats
    public static final String STATS_UNLOCK_COUNT="statsUnlockCount";
    public static final String STATS_GAVE_UP_COUNT="statsGaveUpCount";
    public static final String STATS_PRACTICE_COUNT="statsPracticeCount";
    /**
     * Keys are matched as exact, case-sensitive strings, so the leading capital here, as in
     * TranslateDirection, RecommendationCodeEntered and KoalaMaxLevel, is part of the key.
     */
    public static final String LOCKSCREEN_TOAST_LENGTH="LockToastLength";
    public static final String QUIZ_COUNTER="quizCounter";
    public static final String RESULTS_SCREEN_SHOWN_COUNT="resultScreenShownCount";
    public static final String FACEBOOK_LOGGED_SUCCESSFUL_BOOLEAN="facebookLoggedSuccessfulBoolean";
    //facebook
    public static final String FACEBOOK_NOTIFICATIONS_BOOL="fbNotify";
    public static final String FACEBOOK_POST_WORDS_BOOL="fbPostWords";
    public static final String FACEBOOK_POST_LEVEL_BOOL="fbPostLevel";
    public static final String FACEBOOK_POST_EXP_BOOL="fbPostExp";
    public static final String FACEBOOK_EXP_SEND_BOOL="fbExpSend";
    public static final String FACEBOOK_LIKE_FUNPAGE="facebookLikeFunpage";

    public static final String NOTIFICATIONS_BOOLEAN="notificationsBool";
    public static final String NOTIFICATIONS_SOUNDS_BOOLEAN="notificationsSoundsBool";

    public final static String KOALA_HEALTHY_START_TIME="koalaHealthyStartTime";
    public final static String KOALA_ILL_TIMESTAMP="koalaIllTimestamp";
    public static final String KOALA_FED_FIRST_TIME_TIMESTAMP="koalaFedFirstTimeTimestamp";
    public static final String KOALA_FED_AT_LEAST_ONCE="koalaFedAtLeastOnce";
    public static final String KOALA_MAX_LEVEL="KoalaMaxLevel";

    public static final String ACTIVE_DICTIONARY="activedict";
    public static final String ACTIVE_DICTIONARY_SIZE="active_dictionary_size";
    public static final String SERVER_ADRESS="serverAdress";

    public static final String ACHIVEMENT_FOOD_EATED_INT="achive_food";
    public static final String ACHIVEMENT_FUN_PLAYED_INT="achive_fun";
    public static final String ACHIVEMENT_FULL_SLEEP_INT="achive_fullsleep";
    public static final String _ADMIN_MODE_="adminMode!@*&^!#$";


    public static final String MYKOALA_TESTING_VERSION="myKoalaTestingVer";
    public static final String IMAGE_CACHE_CLEAR_TIME_LONG="image_cache_clear_time";
    public static final String APP_LANGUAGE_MANUAL = "app_language_manual";

    public static final String GAMEFICATION_KOALA_COLOR = "GameficationKoalaColor";
    public static final String GAMEFICATION_KOALA_SPECIAL = "GameficationKoalaSpecial";
    public static final String GAMEFICATION_KOALA_HEAD = "GameficationKoalaHead";
    public static final String GAMEFICATION_KOALA_BODY = "GameficationKoalaBody";
    public static final String GAMEFICATION_RANKING_LAST_EXP = "GameficationRankingLastExp";
    public static final String GAMEFICATION_RANKING_SEND_TIME = "GameficationRankingSendTime";
    public static final String GAMEFICATION_RANKING_EXPERIENCE_CHANGE_COUNT = "GameficationRankingExperienceChangeCount";
    /**
     * Unlike the other GAMEFICATION_ constants, this value lacks the Gamefication prefix, so the
     * name's prefix says nothing about the form of the string.
     */
    public static final String GAMEFICATION_LAST_PRODUCTS_UPDATE = "lastProductsUpdate";

    public static final String KOALA_STARS_INT="koalaStarsInt";
    public static final String DECK_PROGRESS_LEVEL_INT="deckProgressLevelDeck";
    public static final String FUN_RATIO_INT="funRatioInt";
    public static final String DEFCON_HEALTH_INT="defconHealthInt";
    public static final String CURRENT_ITEM_STARS_COUNT_INT = "currentItemStarsCountInt";
    public static final String TAPJOY_EARN_COINS_COUNT = "tapjoyEarnCoinsCount";
    public static final String CURRENT_TIME_BONUS_INT = "currentTimeBonusInt";
    public static final String WORDS_MODE = "words_mode";
    public static final String BONUS_UPDATE_TIME_LONG = "bonusUpdateTimeLong";
    /**
     * These values are written like package and class paths, but they are plain strings; nothing
     * here ties them to real classes, so moving or renaming a class does not change the key.
     */
    public static final String STATS_WORDS_TIME_TRACK = "practicescreen.WordsGameActivity";
    public static final String STATS_SPEECH_TIME_TRACK = "practicescreen..SpeechToTextActivity";
    public static final String STATS_FLASHCARDS_TIME_TRACK = "practicescreen.FlashCardsActivity";
    public static final String STATS_QUIZ_TIME_TRACK = "practicescreen.quiz.QuizActivity";
    public static final String STATS_TIMEQUIZ_TIME_TRACK = "practicescreen.quiz.TimeQuizActivity";
    public static final String STATS_EXAM_TIME_TRACK = "practicescreen.exam.ExamActivity";
    public static final String STATS_WORD_LIST_TIME_TRACK = "practicescreen.wordList.WordList";
    /**
     * This value is a plain word rather than a path, so the keys of this group cannot be
     * recognised by their shape alone.
     */
    public static final String STATS_APP_TIME_TRACK = "statsAppTimeTrack";
    /**
     * RATIO_SLEEP_TIME_LONG and SLEEP_RATIO_INT use different strings and are unrelated entries.
     */
    public static final String RATIO_SLEEP_TIME_LONG = "ratioSleepTime";
    public static final String PREF_WORD_LIST_MODE = "word_list_mode";

}
