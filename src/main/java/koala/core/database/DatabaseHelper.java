/*
 * Defines the app's SQLite schema as table and column name constants plus CREATE TABLE strings,
 * and opens and migrates the "koalalocker" database through Android's SQLiteOpenHelper.
 * getInstance hands out one shared helper, and the constructor opens a writable database at once,
 * so creation or migration finishes before anyone queries. onCreate builds only the pairs and dict
 * tables and their indexes, then passes control to onUpgrade. onUpgrade's switch has no breaks, so
 * it applies every numbered patch from a starting case to the end. That starting case comes from a
 * legacy _patch_version table when one can be read, and otherwise from the version stored in the
 * file plus one. Private helpers add columns without stopping the chain and seed level and market
 * product rows.
 */
package koala.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import koala.core.data.dictionary.Dictionary;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.market.MarketProduct;

/**
 * SQL built in this class names tables and columns only through these constants or literal copies
 * of their values. Changing a value therefore changes what new statements refer to, but not the
 * layout of an existing database file. That layout moves forward only through a new case in
 * onUpgrade.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Created by the first getInstance call and never reset, so every later caller shares the same
	 * open helper.
	 */
	private static DatabaseHelper INSTANCE = null;
	private final int OLD_DATABASE_VERSION = 101;
	/**
	 * SQLiteOpenHelper stores this number in the file and calls onUpgrade when the stored number
	 * is lower. A new patch case only reaches existing installs if this value is raised to cover
	 * it. The switch itself ignores newVersion and always runs to the end.
	 */
	private static final int DATABASE_VERSION = 118;
	/**
	 * Database file name used by the normal constructor; the test constructor takes its own name
	 * instead.
	 */
	private static final String DATABASE_NAME = "koalalocker";

	/**
	 * Several statements in onUpgrade spell these values out as literals rather than using the
	 * constants, among them gamification, levels, shopitems, ranking, recommendations, bonus,
	 * pairs and dict. A change here must be mirrored in those literals.
	 */
	public static final String PAIRS_TABLE_NAME = "pairs";
	public static final String DICT_TABLE_NAME = "dict";
	public static final String STATS_TABLE_NAME = "stats";
	public static final String SERVER_STATS_TABLE_NAME = "server_stats";
	public static final String GAME_TABLE_NAME = "gamification";
	public static final String LEVEL_TABLE_NAME = "levels";
	public static final String GAME_SHOPITEM_TABLE_NAME = "shopitems";
	public static final String GAME_RANKING_TABLE_NAME = "ranking";
	public static final String RECOMMENDATION_HISTORY_TABLE_NAME = "recommendations";
	public static final String TRANSACTION_TABLE_NAME = "transaction_stats";
	public static final String APPLICATION_LAUNCHING_STATS_TABLE_NAME = "applicationLaunchingStats";
	public static final String BILLING_BALANCE_HISTORY_TABLE_NAME = "billing_balance_history";
	public static final String TUTORIAL_TABLE_NAME = "tutorial";
	public static final String BONUS_TABLE_NAME = "bonus";
	public static final String MARKET_PRODUCTS_TABLE_NAME = "market_products";
	public static final String CATEGORY_TABLE_NAME = "category";
	public static final String PAIRS_CHANGES_SYNC_TABLE_NAME = "pairs_pending_updates";
	public static final String MAXED_DICT_ARCHIVE_TABLE_NAME = "maxed_dict_history";
	public static final String ACHIEVEMENTS_UNLOCKED_TABLE_NAME = "obtained_achievements";
	public static final String COINS_STATS_TABLE_NAME = "coins_statistics";
	public static final String ITEMS_DEPENDENCIES_TABLE_NAME = "items_dependencies";
	public static final String PERSISTENT_ALARMS_TABLE_NAME = "persistent_alarms";
	public static final String TRIP_ALBUM_TABLE_NAME = "trip_album";
	public static final String TRIP_NOTIFICATIONS_TABLE_NAME = "trip_notifications";
	public static final String TRIP_RANKING_TABLE_NAME = "trip_ranking";
	public static final String EVENT_TABLE_NAME = "event";
	public static final String E4P_INVITES_TABLE_NAME = "e4p_invites";
	public static final String CLOTHES_TABLE_NAME = "clothes";
	public static final String CLOTHES_CLONE_TABLE_NAME = "clothes_clone";

	/**
	 * Pairs table columns names
	 */
	public static final String PAIRS_KEY_ID = "_id";
	/**
	 * Added by patch 103 with DEFAULT 0, so pairs that existed before that patch read 0 here.
	 */
	public static final String PAIRS_KEY_WEB_ID = "_web_id";
	/**
	 * Added by patch 104 with DEFAULT 0.
	 */
	public static final String PAIRS_KEY_WORD_SEND = "word_send";
	public static final String PAIRS_KEY_IN_ROW = "in_row";
	/**
	 * Added by patch 103 with DEFAULT 1, so every row present when the patch runs gets 1.
	 */
	public static final String PAIRS_KEY_AVAILABLE_WORD = "available_word";
	public static final String PAIRS_KEY_DICT = "dictionary";
	public static final String PAIRS_KEY_WORD1 = "word1";
	public static final String PAIRS_KEY_WORD2 = "word2";
	public static final String PAIRS_KEY_PROGRESS = "progress";
	public static final String PAIRS_KEY_REPETITION = "repetition";
	/**
	 * Still part of PAIRS_CREATE, so new pairs tables get this column even though the constant is
	 * marked deprecated.
	 */
	@Deprecated
	public static final String PAIRS_KEY_MODIFIED_DATE = "modified_date";
	/**
	 * Defaults to 9 both in PAIRS_CREATE and in patch 1. Fresh tables and patched tables therefore
	 * give the same value to rows inserted without it.
	 */
	public static final String PAIRS_KEY_WORD_KNOWLAGE = "word_knowlage";
	/**
	 * The two sentence columns, img_url and img_ver are all added by patch 103. The text ones get
	 * DEFAULT "" and img_ver gets DEFAULT 0.
	 */
	public static final String PAIRS_KEY_SENTENCE_LEFT = "sl";
	public static final String PAIRS_KEY_SENTENCE_RIGHT = "sr";
	public static final String PAIRS_KEY_IMAGE_URL = "img_url";
	public static final String PAIRS_KEY_IMAGE_VERSION = "img_ver";

	/**
	 * Dictionaries table columns names
	 */
	public static final String DICT_KEY_ID = "_id";
	public static final String DICT_KEY_WEBID = "webid";
	public static final String DICT_KEY_NAME = "name";
	public static final String DICT_KEY_DESCRIPTION = "description";
	public static final String DICT_KEY_LANGL = "langl";
	public static final String DICT_KEY_LANGR = "langr";
	/**
	 * word_count, download_count, source, difficulty and rating default to -1, -1, 2, 5 and 3.
	 * These defaults appear both in DICT_CREATE and in the patches that add the columns.
	 */
	public static final String DICT_KEY_WORD_COUNT = "word_count";
	public static final String DICT_KEY_DOWNLOAD_COUNT = "download_count";
	public static final String DICT_KEY_SOURCE = "source";
	public static final String DICT_KEY_DIFFICULTY = "difficulty";
	public static final String DICT_KEY_RATING = "rating";
	/**
	 * Added by patch 102 as FLOAT DEFAULT 0. pictures_count gets 0, lastUpdate -1 and not_updated
	 * 0, all in patch 103.
	 */
	public static final String DICT_KEY_MY_RATING = "my_rating";
	public static final String DICT_KEY_PICTURES_COUNT = "pictures_count";
	public static final String DICT_KEY_LAST_UPDATE = "lastUpdate";
	public static final String DICT_KEY_RATE_NOT_UPDATED = "not_updated";
	/**
	 * Added by the block shared by cases 108 to 110 with DEFAULT 0.
	 */
	public static final String DICT_KEY_ID_USER = "id_user";
	/**
	 * Both character columns are added last, by patch 118, with DEFAULT "".
	 */
	public static final String DICT_KEY_CHARS_LANGL = "charsL";
	public static final String DICT_KEY_CHARS_LANGR = "charsR";
	/**
	 * Patch 103 fills these from Dictionary.SynchronizationStatus. Existing dictionaries get
	 * UNKNOWN for create status and SYNCHRONIZED for update status, while id_category defaults to
	 * -1 and copied to 0.
	 */
	public static final String DICT_KEY_SYNCHRONIZE_CREATE_STATUS = "synchronize_create_status";
	public static final String DICT_KEY_SYNCHRONIZE_UPDATE_STATUS = "synchronize_update_status";
	public static final String DICT_KEY_ID_CATEGORY = "id_category";
	public static final String DICT_KEY_COPIED = "copied";


	/**
	 * Stats table columns names
	 */
	public static final String STATS_KEY_ID = "_id";	
	/**
	 * All stats columns are declared STRING, including date and value.
	 */
	public static final String STATS_KEY_SYNC = "sync";
	public static final String STATS_KEY_DATE = "date";
	public static final String STATS_KEY_VALUE = "value";	

	/**
	 * Server stats table columns names
	 */
	public static final String SERVER_STATS_KEY_ID = "_id";
	public static final String SERVER_STATS_KEY_SYNC = "sync";
	public static final String SERVER_STATS_KEY_DATE = "date";
	public static final String SERVER_STATS_KEY_VALUE = "value";

	/**
	 * Gamification table columns names
	 */
	public static final String GAME_ID = "id";
	/**
	 * The single row inserted by patch 102 puts the current epoch time in milliseconds into
	 * hunger. It sets time to 0 and leaves fun NULL.
	 */
	public static final String GAME_KEY_HUNGER = "hunger";
	public static final String GAME_KEY_FUN = "fun";
	public static final String GAME_KEY_EXP = "experience";
	/**
	 * Column name is star_diff, not stars; the initial row sets it to 35.
	 */
	public static final String GAME_KEY_STARS = "star_diff";
	public static final String GAME_KEY_COINS = "coins";
	public static final String GAME_KEY_TIME = "time";
	public static final String GAME_KEY_LEVEL = "level";

	/**
	 * LEVEL table columns names
	 */
	public static final String LEVEL_ID = "id";
	/**
	 * Filled by insertBaseData with one amount per level id from 1 to 31.
	 */
	public static final String LEVEL_KEY_VALUE = "exp_value";

	/**
	 * Ranking table(offline game) columns names
	 */
	public static final String GAME_RANKING_ID = "id";
	public static final String GAME_RANKING_KEY_DATE = "date";
	public static final String GAME_RANKING_KEY_EXP = "exp";
	/**
	 * Column holds an integer flag; ranking rows come from code outside this class.
	 */
	public static final String GAME_RANKING_KEY_SERVER = "server_pushed";

	/**
	 * Table shopitems(offline game) columns names
	 */
	public static final String GAME_SHOPITEM_ID = "id";
	public static final String GAME_SHOPITEM_NAME = "name";
	public static final String GAME_SHOPITEM_STARPRICE = "stars";
	public static final String GAME_SHOPITEM_COINPRICE = "coins";
	public static final String GAME_SHOPITEM_LEVEL = "level";
	public static final String GAME_SHOPITEM_SHOPTIME = "shopTime";
	public static final String GAME_SHOPITEM_DELAYTIME = "delayHungerTime";
	public static final String GAME_SHOPITEM_SHOPTYPE = "type";
	public static final String GAME_SHOPITEM_EXP = "experience";
	public static final String GAME_SHOPITEM_SERVERID = "serverId";
	public static final String GAME_SHOPITEM_BOUGHT = "bought";
	public static final String GAME_SHOPITEM_SHORT_DESC = "short_desc";
	public static final String GAME_SHOPITEM_DESC = "desc";
	public static final String GAME_SHOPITEM_COINS_T0_SPEED_UP = "speed_up";
	public static final String GAME_SHOPITEM_NEW_ITEM = "new_item";
	public static final String GAME_SHOPITEM_BONUS_LEVEL = "bonus_level";
	public static final String GAME_SHOPITEM_BONUS_STARS = "bonus_stars";
	public static final String GAME_SHOPITEM_KOALA_IMAGE = "koala_image";
	public static final String GAME_SHOPITEM_IMAGE_DOWNLOADED = "image_downloaded";
	/**
	 * Only added by patch 117 as DEFAULT -1. It is absent from GAMEFICATION_SHOPITEM_CREATE and
	 * from the literal shopitems rebuild in patch 103.
	 */
	public static final String GAME_SHOPITEM_LINE = "itemLine";

	/**
	 * Table recommendation history(offline game) columns names
	 */
	public static final String RECOMMENDATION_HISTORY_KEY_ID = "id";
	public static final String RECOMMENDATION_HISTORY_KEY_COINS_RECEIVED = "coins_received";
	public static final String RECOMMENDATION_HISTORY_KEY_DATE = "date";
	public static final String RECOMMENDATION_HISTORY_KEY_SHOWN = "shown";

	/**
	 * Table statistics columns names
	 */
	public static final String TRANSACTION_ID = "id";
	public static final String TRANSACTION_ITEM_ID = "item_id";
	public static final String TRANSACTION_OPERATION_TYPE = "operation_type";
	public static final String TRANSACTION_STARS = "stars";
	public static final String TRANSACTION_COINS = "coins";
	public static final String TRANSACTION_DATE = "date";

	/**
	 * Table statistics columns names
	 */
	public static final String APPLICATION_LAUNCHING_STATS_ID = "id";
	public static final String APPLICATION_LAUNCHING_STATS_DATE = "date";
	public static final String APPLICATION_LAUNCHING_STATS_FIRST_LAUNCH = "firstLaunch";

	/**
	 * Table billing history columns names
	 */
	public static final String BILLING_BALANCE_HISTORY_ID = "id";
	public static final String BILLING_BALANCE_HISTORY_VALUE = "value";

	/**
	 * Table tutorial columns names
	 */
	public static final String TUTORIAL_KEY_ID = "id";
	public static final String TUTORIAL_KEY_CLASS = "class";
	public static final String TUTORIAL_KEY_RESOURCE_ID = "resource";
	/**
	 * The column name in the database is numer, as written here.
	 */
	public static final String TUTORIAL_KEY_NUMBER = "numer";

	/**
	 * Bonus  columns names
	 */
	public static final String BONUS_KEY_ID = "id";
	/**
	 * Patches insert bonus rows by listing these columns explicitly. Later UPDATE and DELETE
	 * statements locate rows by bonus_server_id, so each seeded row gets a distinct server id from
	 * 0 to 10.
	 */
	public static final String BONUS_TYPE = "bonus_type";
	public static final String BONUS_SERVER_ID = "bonus_server_id";
	public static final String BONUS_ITEM_ID = "bonus_item_id";
	public static final String BONUS_WHAT_FOR = "bonus_what_for";
	public static final String BONUS_VALUE_TO_REACH = "bonus_value_to_reach";
	public static final String BONUS_AMOUNT = "bonus_amount";

	/**
	 * Market products (offline game) columns names
	 */
	public static final String MARKET_PRODUCTS_KEY_ID = "id";
	public static final String MARKET_PRODUCTS_KEY_TYPE = "type";
	public static final String MARKET_PRODUCTS_KEY_VALUE = "value";
	public static final String MARKET_PRODUCTS_KEY_COST = "cost";

	/**
	 * Category columns names
	 */
	public static final String CATEGORY_KEY_ID = "_id";
	public static final String CATEGORY_KEY_WEB_ID = "id_web";
	public static final String CATEGORY_KEY_NAME = "name";

	/**
	 * Table pairs changes sync columns names
	 */
	public static final String PAIRS_CHANGES_SYNC_KEY_ID = "_id";
	/**
	 * Every column of pairs_pending_updates is NOT NULL, so an insert must supply all seven values
	 * besides the autoincrement _id.
	 */
	public static final String PAIRS_CHANGES_SYNC_KEY_ID_LOCAL_DICT = "id_dict";
	public static final String PAIRS_CHANGES_SYNC_KEY_ID_LOCAL_WORD = "id_local_word";
	public static final String PAIRS_CHANGES_SYNC_KEY_ID_WEB_WORD = "id_web_word";
	public static final String PAIRS_CHANGES_SYNC_KEY_WORD1 = "word1";
	public static final String PAIRS_CHANGES_SYNC_KEY_WORD2 = "word2";
	public static final String PAIRS_CHANGES_SYNC_TIMESTAMP = "timestamp";
	public static final String PAIRS_CHANGES_SYNC_ACTION = "action";

	/**
	 * Table that stores dictionaries that user has mastered
	 */
	public static final String MAXED_DICT_ARCHIVE_ID = "_id";
	/**
	 * dict_id is UNIQUE, so the archive holds at most one row per dictionary web id.
	 */
	public static final String MAXED_DICT_ARCHIVE_DICT_WEB_ID = "dict_id";
	public static final String MAXED_DICT_ARCHIVE_TIMESTAMP = "timestamp";
	
	/**
	 * Table that stores achievements unlocked (or in progress) by user
	 */
	public static final String ACHIEVEMENTS_UNLOCKED_ID = "_id";
	public static final String ACHIEVEMENTS_UNLOCKED_ACHIEVEMENT_ID = "achievement_id";
	public static final String ACHIEVEMENTS_UNLOCKED_PROGRESSION_LEVEL = "progression_level";
	/**
	 * Declared NOT NULL DEFAULT 0, so new achievement rows start with 0 unless the insert says
	 * otherwise.
	 */
	public static final String ACHIEVEMENTS_UNLOCKED_NOTIFICATION_SHOWN = "notification_shown";
	public static final String ACHIEVEMENTS_UNLOCKED_TIMESTAMP = "timestamp";

	/**
	 * Table coins statistics (offline game) columns names
	 */
	public static final String COINS_STATS_KEY_ID = "id";
	/**
	 * coins_statistics is dropped and recreated empty by patch 112, so rows written before that
	 * patch are discarded.
	 */
	public static final String COINS_STATS_KEY_GROUP = "coins_group";
	public static final String COINS_STATS_KEY_PRODUCT_ID = "product_id";
	public static final String COINS_STATS_KEY_COINS = "coins";
	public static final String COINS_STATS_KEY_DATE = "date";

	/**
	 * Table that stores dependencies between items bought in a shop.
	 */
	public static final String ITEMS_DEPENDENCIES_KEY_ID = "id";
	/**
	 * Patch 106 seeds pairs such as (7, 1000) and (7, 8). One item_to_buy can appear in several
	 * rows, one per needed item.
	 */
	public static final String ITEMS_DEPENDENCIES_ITEM_TO_BUY = "item_to_buy";
	public static final String ITEMS_DEPENDENCIES_ITEM_NEEDED = "item_needed";
	
	/**
	 * Table that stores pending alarms.
	 */
	public static final String PERSISTENT_ALARMS_ID = "_id";
	public static final String PERSISTENT_ALARMS_ACTION = "action";
	public static final String PERSISTENT_ALARMS_EXTRA_COMMAND_ID = "command";
	/**
	 * Holds an integer time value next to the action string and command id; all three are NOT
	 * NULL.
	 */
	public static final String PERSISTENT_ALARMS_RTC_TIME = "rtc_time";

	/**
	 * Table with visited trip albums.
	 */
	public static final String TRIP_ALBUM_ID = "_id";
	public static final String TRIP_ALBUM_TRIP_ID = "trip_id";
	public static final String TRIP_ALBUM_TRIP_NAME = "trip_name";
	public static final String TRIP_ALBUM_IMAGE_URL = "image_url";
	/**
	 * trip_id is UNIQUE in trip_album, so one row per trip.
	 */
	public static final String TRIP_ALBUM_USERS_VISITED = "users_visited";
	public static final String TRIP_ALBUM_FRIENDS_VISITED = "friends_visited";
	
	/**
	 * Table with unread trip notifications.
	 */
	public static final String TRIP_NOTIFICATIONS_ID = "_id";
	public static final String TRIP_NOTIFICATIONS_TRIP_ID = "trip_id";
	public static final String TRIP_NOTIFICATIONS_TYPE = "type";
	public static final String TRIP_NOTIFICATIONS_DESTINATION = "destination";
	/**
	 * Declared INTEGER NOT NULL; level in the same table is declared STRING.
	 */
	public static final String TRIP_NOTIFICATIONS_IS_NEW = "is_new";
	public static final String TRIP_NOTIFICATIONS_LEVEL = "level";
	public static final String TRIP_NOTIFICATIONS_TIMESTAMP = "timestamp";
	
	/**
	 * Table with trip participant rankings.
	 */
	public static final String TRIP_RANKING_ID = "_id";
	/**
	 * Integer column next to username, photo, points and rank, all NOT NULL.
	 */
	public static final String TRIP_RANKING_NOTIFICATION_ID = "notification_id";
	public static final String TRIP_RANKING_USERNAME = "username";
	public static final String TRIP_RANKING_PHOTO = "photo";
	public static final String TRIP_RANKING_POINTS = "points";
	public static final String TRIP_RANKING_RANK = "rank";
	
	/**
	 * Current event table
	 */
	public static final String EVENT_ID = "event_id";
	public static final String EVENT_DATA = "event_data";

	/**
	 * Index on the words of pairs
	 */
	public final String PAIRS_INDEX_WORDS = "pairs_index_words";

	/**
	 * Clothes tables
	 */
	public static final String CLOTHES_ID = "_id";
	/**
	 * clothes and clothes_clone share the same three-column shape, and patch 117 creates both.
	 */
	public static final String CLOTHES_ITEM_SERVER_ID = "item_id";
	public static final String CLOTHES_ITEM_LINE = "item_line";
	public static final String CLOTHES_CLONE_ID = "_id";
	public static final String CLOTHES_CLONE_ITEM_SERVER_ID = "item_id";
	public static final String CLOTHES_CLONE_ITEM_LINE = "item_line";
	
	/**
	 * E4Papps_users_connections
	 */
	public static final String E4P_INVITES_KEY_ID = "_id";
	public static final String E4P_INVITES_KEY_WEB_ID = "web_id";
	public static final String E4P_INVITES_KEY_PARENT_NAME = "parent_name";
	public static final String E4P_INVITES_DECISION = "decision";
	public static final String E4P_INVITES_TIMESTAMP = "timestamp";
	public static final String E4P_INVITES_SYNC_STATUS = "sync_status";

	/**
	 * SQLite gives a column declared STRING numeric affinity, so text that looks like a number is
	 * stored as a number. This statement is executed only from onCreate. It lacks the columns
	 * later added by patches, which onCreate gets by running the patch chain.
	 */
	protected final String PAIRS_CREATE = "CREATE TABLE IF NOT EXISTS " + PAIRS_TABLE_NAME + " ("
	+ PAIRS_KEY_ID + " integer primary key autoincrement, "
	+ PAIRS_KEY_DICT + " INTEGER,"
	+ PAIRS_KEY_WORD1 + " STRING,"
	+ PAIRS_KEY_WORD2 + " STRING,"
	+ PAIRS_KEY_PROGRESS + " FLOAT,"
	+ PAIRS_KEY_IN_ROW + " INTEGER,"
	+ PAIRS_KEY_REPETITION + " INTEGER,"//Repetition mask
	+ PAIRS_KEY_MODIFIED_DATE + " INTEGER "
	+ ","+ PAIRS_KEY_WORD_KNOWLAGE + " INTEGER default "
	+ "9"
	+" );";


	/**
	 * Only onCreate executes this. The dict columns added in patches 102, 103, 110 and 118 reach
	 * new installs through the onUpgrade call that onCreate makes.
	 */
	protected final String DICT_CREATE = "CREATE TABLE IF NOT EXISTS " + DICT_TABLE_NAME + " ("
	+ DICT_KEY_ID + " integer primary key autoincrement, "
	+ DICT_KEY_WEBID + " INTEGER, "
	+ DICT_KEY_NAME + " INTEGER, "
	+ DICT_KEY_DESCRIPTION + " STRING, "
	+ DICT_KEY_LANGL + " INTEGER, "
	+ DICT_KEY_LANGR + " INTEGER "
	+ ","+DICT_KEY_WORD_COUNT + " INTEGER DEFAULT -1 "
	+ ","+DICT_KEY_DOWNLOAD_COUNT + " INTEGER DEFAULT -1 "
	+ ","+DICT_KEY_SOURCE + " INTEGER DEFAULT 2 "
	+ ","+DICT_KEY_DIFFICULTY + " INTEGER DEFAULT 5 "
	+ ","+DICT_KEY_RATING + " FLOAT DEFAULT 3"
	+");";

	protected final String STATS_CREATE = "CREATE TABLE IF NOT EXISTS " + STATS_TABLE_NAME + " ("
	+ STATS_KEY_ID + " integer primary key autoincrement, "
	+ STATS_KEY_DATE + " STRING, "
	+ STATS_KEY_VALUE + " STRING, "
	+ STATS_KEY_SYNC + " STRING);";

	protected final String SERVER_STATS_CREATE = "CREATE TABLE IF NOT EXISTS " + SERVER_STATS_TABLE_NAME + " ("
	+ SERVER_STATS_KEY_ID + " integer primary key autoincrement, "
	+ SERVER_STATS_KEY_DATE + " STRING, "
	+ SERVER_STATS_KEY_VALUE + " STRING, "
	+ SERVER_STATS_KEY_SYNC + " STRING);";

	/**
	 * Patch 102 inserts the starting row by naming its columns, so the column order here does not
	 * affect that insert.
	 */
	protected final String GAMEFICATION_CREATE = "CREATE TABLE IF NOT EXISTS " + GAME_TABLE_NAME +  " ("
	+ GAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ GAME_KEY_STARS + " INTEGER, "
	+ GAME_KEY_TIME + " INTEGER, "
	+ GAME_KEY_COINS + " INTEGER, "
	+ GAME_KEY_EXP + " INTEGER, "
	+ GAME_KEY_LEVEL + " INTEGER, "
	+ GAME_KEY_HUNGER + " INTEGER, "
	+ GAME_KEY_FUN + " INTEGER);";

	/**
	 * id is a plain INTEGER PRIMARY KEY set to the level number by addLevelAmount. Seeding an
	 * already filled table collides on the key, which is why patches 112 and 117 drop and recreate
	 * levels first.
	 */
	protected final String LEVEL_CREATE = "CREATE TABLE IF NOT EXISTS " + LEVEL_TABLE_NAME +  " ("
	+ LEVEL_ID + " INTEGER PRIMARY KEY, "
	+ LEVEL_KEY_VALUE + " INTEGER);";

	protected final String GAMEFICATION_SHOPITEM_CREATE = "CREATE TABLE IF NOT EXISTS " + GAME_SHOPITEM_TABLE_NAME +  " ("
	+ GAME_SHOPITEM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ GAME_SHOPITEM_NAME + " TEXT, "
	+ GAME_SHOPITEM_STARPRICE + " INTEGER, "
	+ GAME_SHOPITEM_COINPRICE + " INTEGER, "
	+ GAME_SHOPITEM_LEVEL + " INTEGER, "
	+ GAME_SHOPITEM_SHOPTIME + " INTEGER, "
	+ GAME_SHOPITEM_DELAYTIME + " INTEGER, "		
	+ GAME_SHOPITEM_SHOPTYPE + " INTEGER, "
	+ GAME_SHOPITEM_EXP + " INTEGER, "
	+ GAME_SHOPITEM_SERVERID + " INTEGER, "
	+ GAME_SHOPITEM_BOUGHT + " INTEGER, "
	+ GAME_SHOPITEM_SHORT_DESC + " TEXT, "
	+ GAME_SHOPITEM_DESC + " TEXT, "
	+ GAME_SHOPITEM_COINS_T0_SPEED_UP + " INTEGER, "
	+ GAME_SHOPITEM_NEW_ITEM + " INTEGER default 0, "
	+ GAME_SHOPITEM_KOALA_IMAGE + " INTEGER, "
	+ GAME_SHOPITEM_IMAGE_DOWNLOADED + " INTEGER);";

	protected final String GAMEFICATION_RANKING_CREATE = "CREATE TABLE IF NOT EXISTS " + GAME_RANKING_TABLE_NAME +  " ("
	+ GAME_RANKING_ID + " INTEGER PRIMARY KEY, "
	+ GAME_RANKING_KEY_DATE + " INTEGER, "
	+ GAME_RANKING_KEY_EXP + " ITNEGER, "
	+ GAME_RANKING_KEY_SERVER + " INTEGER);";

	/**
	 * Patch 103 drops and recreates recommendations with a literal statement that has the same
	 * columns as this string.
	 */
	protected final String RECOMENNDATION_HISTORY_CREATE = "CREATE TABLE IF NOT EXISTS " + RECOMMENDATION_HISTORY_TABLE_NAME +  " ("
	+ RECOMMENDATION_HISTORY_KEY_ID + " INTEGER PRIMARY KEY, "
	+ RECOMMENDATION_HISTORY_KEY_COINS_RECEIVED + " INTEGER, "
	+ RECOMMENDATION_HISTORY_KEY_DATE + " INTEGER,"
	+ RECOMMENDATION_HISTORY_KEY_SHOWN + " INTEGER);";

	protected final String TRANSACTION_STATS_CREATE = "CREATE TABLE IF NOT EXISTS " + TRANSACTION_TABLE_NAME +  " ("
	+ TRANSACTION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ TRANSACTION_ITEM_ID + " INTEGER, "
	+ TRANSACTION_OPERATION_TYPE + " INTEGER , "
	+ TRANSACTION_STARS + " INTEGER , "			
	+ TRANSACTION_COINS + " INTEGER , "
	+ TRANSACTION_DATE + " INTEGER);";

	protected final String APPLICATION_LAUNCHING_STATS_CREATE = "CREATE TABLE IF NOT EXISTS " + APPLICATION_LAUNCHING_STATS_TABLE_NAME +  " ("
	+ APPLICATION_LAUNCHING_STATS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ APPLICATION_LAUNCHING_STATS_DATE + " INTEGER, "
	+ APPLICATION_LAUNCHING_STATS_FIRST_LAUNCH + " INTEGER);";

	protected final String BILLING_BALANCE_HISTORY_CREATE = "CREATE TABLE IF NOT EXISTS " + BILLING_BALANCE_HISTORY_TABLE_NAME +  " ("
	+ BILLING_BALANCE_HISTORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ BILLING_BALANCE_HISTORY_VALUE + " INTEGER);";


	protected final String TUTORIAL_CREATE = "CREATE TABLE IF NOT EXISTS " + TUTORIAL_TABLE_NAME +  " ("
	+ TUTORIAL_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ TUTORIAL_KEY_CLASS + " TEXT, "
	+ TUTORIAL_KEY_RESOURCE_ID + " INTEGER, "
	+ TUTORIAL_KEY_NUMBER + " INTEGER);";

	protected final String BONUS_CREATE ="CREATE TABLE IF NOT EXISTS " + BONUS_TABLE_NAME +  " ("
	+ BONUS_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ BONUS_WHAT_FOR + " INTEGER, "
	+ BONUS_TYPE + " INTEGER, "
	+ BONUS_ITEM_ID + " INTEGER, "
	+ BONUS_VALUE_TO_REACH + " INTEGER, "
	+ BONUS_AMOUNT + " INTEGER, "
	+ BONUS_SERVER_ID + " INTEGER);";

	/**
	 * id has no AUTOINCREMENT and is set by addProductCoin from the product, so ids 1 to 3 come
	 * from patch 105.
	 */
	protected final String MARKET_PRODUCTS_CREATE = "CREATE TABLE IF NOT EXISTS "	+ MARKET_PRODUCTS_TABLE_NAME +  " ("
	+ MARKET_PRODUCTS_KEY_ID + " INTEGER PRIMARY KEY, "
	+ MARKET_PRODUCTS_KEY_TYPE + " INTEGER, "
	+ MARKET_PRODUCTS_KEY_VALUE + " INTEGER, "			
	+ MARKET_PRODUCTS_KEY_COST + " INTEGER);";

	/**
	 * id_web is UNIQUE NOT NULL, so two categories cannot share a web id.
	 */
	protected final String CATEGORY_CREATE = "CREATE TABLE IF NOT EXISTS "+ CATEGORY_TABLE_NAME +  " ("
	+ CATEGORY_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	+ CATEGORY_KEY_WEB_ID + " INTEGER UNIQUE NOT NULL, "
	+ CATEGORY_KEY_NAME + " STRING);";

	protected final String PAIRS_CHANGES_SYNC_CREATE = "CREATE TABLE IF NOT EXISTS "+ PAIRS_CHANGES_SYNC_TABLE_NAME + " ("
	+ PAIRS_CHANGES_SYNC_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	+ PAIRS_CHANGES_SYNC_KEY_ID_LOCAL_DICT + " INTEGER NOT NULL, "
	+ PAIRS_CHANGES_SYNC_KEY_ID_LOCAL_WORD + " INTEGER NOT NULL, "
	+ PAIRS_CHANGES_SYNC_KEY_ID_WEB_WORD + " INTEGER NOT NULL, "
	+ PAIRS_CHANGES_SYNC_KEY_WORD1 + " STRING NOT NULL, "
	+ PAIRS_CHANGES_SYNC_KEY_WORD2 + " STRING NOT NULL, "
	+ PAIRS_CHANGES_SYNC_TIMESTAMP + " INTEGER NOT NULL, "
	+ PAIRS_CHANGES_SYNC_ACTION + " INTEGER NOT NULL);";

	protected final String MAXED_DICT_ARCHIVE_CREATE = "CREATE TABLE IF NOT EXISTS "+ MAXED_DICT_ARCHIVE_TABLE_NAME + " ("
	+ MAXED_DICT_ARCHIVE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	+ MAXED_DICT_ARCHIVE_DICT_WEB_ID + " INTEGER UNIQUE NOT NULL, "
	+ MAXED_DICT_ARCHIVE_TIMESTAMP + " INTEGER NOT NULL);";

	/**
	 * Created by patch 105 alongside the maxed dictionary archive.
	 */
	protected final String ACHIEVEMENTS_UNLOCKED_CREATE = "CREATE TABLE IF NOT EXISTS "+ ACHIEVEMENTS_UNLOCKED_TABLE_NAME + " ("
	+ ACHIEVEMENTS_UNLOCKED_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	+ ACHIEVEMENTS_UNLOCKED_ACHIEVEMENT_ID + " INTEGER NOT NULL, "
	+ ACHIEVEMENTS_UNLOCKED_PROGRESSION_LEVEL + " INTEGER, "
	+ ACHIEVEMENTS_UNLOCKED_NOTIFICATION_SHOWN + " INTEGER NOT NULL DEFAULT 0, "
	+ ACHIEVEMENTS_UNLOCKED_TIMESTAMP + " INTEGER NOT NULL);";

	protected final String COINS_STATS_CREATE = "CREATE TABLE IF NOT EXISTS "+ COINS_STATS_TABLE_NAME + " ("
	+ COINS_STATS_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	+ COINS_STATS_KEY_GROUP + " INTEGER, "
	+ COINS_STATS_KEY_PRODUCT_ID + " INTEGER, "
	+ COINS_STATS_KEY_COINS + " INTEGER, "
	+ COINS_STATS_KEY_DATE + " STRING);";

	protected final String ITEM_DEPENDENCIES_CREATE = "CREATE TABLE IF NOT EXISTS "+ ITEMS_DEPENDENCIES_TABLE_NAME + " ("
	+ ITEMS_DEPENDENCIES_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	+ ITEMS_DEPENDENCIES_ITEM_TO_BUY + " INTEGER, "
	+ ITEMS_DEPENDENCIES_ITEM_NEEDED + " INTEGER);";

	/**
	 * Created by patch 106; every column is NOT NULL.
	 */
	protected final String PERSISTENT_ALARMS_CREATE = "CREATE TABLE IF NOT EXISTS " + PERSISTENT_ALARMS_TABLE_NAME + " ("
	+ PERSISTENT_ALARMS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	+ PERSISTENT_ALARMS_ACTION + " STRING NOT NULL, "
	+ PERSISTENT_ALARMS_EXTRA_COMMAND_ID + " INTEGER NOT NULL, "
	+ PERSISTENT_ALARMS_RTC_TIME + " INTEGER NOT NULL);";
	
	/**
	 * Created both by patch 107 and by the block for cases 113 to 116. IF NOT EXISTS makes the
	 * second run a no-op where the table already exists.
	 */
	protected final String TRIP_ALBUM_CREATE = "CREATE TABLE IF NOT EXISTS " + TRIP_ALBUM_TABLE_NAME + " ("
	+ TRIP_ALBUM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	+ TRIP_ALBUM_TRIP_ID + " INTEGER UNIQUE NOT NULL, "
	+ TRIP_ALBUM_TRIP_NAME + " STRING NOT NULL, "
	+ TRIP_ALBUM_IMAGE_URL + " STRING NOT NULL, "
	+ TRIP_ALBUM_USERS_VISITED + " INTEGER NOT NULL, "
	+ TRIP_ALBUM_FRIENDS_VISITED + " INTEGER NOT NULL);";
	
	protected final String TRIP_NOTIFICATIONS_CREATE = "CREATE TABLE IF NOT EXISTS " + TRIP_NOTIFICATIONS_TABLE_NAME + " ("
	+ TRIP_NOTIFICATIONS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	+ TRIP_NOTIFICATIONS_TRIP_ID + " INTEGER NOT NULL, "
	+ TRIP_NOTIFICATIONS_TYPE + " INTEGER NOT NULL, "
	+ TRIP_NOTIFICATIONS_DESTINATION + " STRING NOT NULL, "
	+ TRIP_NOTIFICATIONS_IS_NEW + " INTEGER NOT NULL, "
	+ TRIP_NOTIFICATIONS_LEVEL + " STRING NOT NULL, "
	+ TRIP_NOTIFICATIONS_TIMESTAMP + " INTEGER NOT NULL);";
	
	protected final String TRIP_RANKING_CREATE = "CREATE TABLE IF NOT EXISTS " + TRIP_RANKING_TABLE_NAME + " ("
	+ TRIP_RANKING_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	+ TRIP_RANKING_NOTIFICATION_ID + " INTEGER NOT NULL, "
	+ TRIP_RANKING_USERNAME + " STRING NOT NULL, "
	+ TRIP_RANKING_PHOTO + " STRING NOT NULL, "
	+ TRIP_RANKING_POINTS + " INTEGER NOT NULL, "
	+ TRIP_RANKING_RANK + " INTEGER NOT NULL);";
	
	/**
	 * Created by patch 112; holds one string of event data per row.
	 */
	protected final String EVENT_CREATE = "CREATE TABLE IF NOT EXISTS " + EVENT_TABLE_NAME + " ("
	+ EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	+ EVENT_DATA + " STRING NOT NULL);";

	protected final String CLOTHES_CREATE = "CREATE TABLE IF NOT EXISTS " + CLOTHES_TABLE_NAME + " ("
	+ CLOTHES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	+ CLOTHES_ITEM_SERVER_ID + " INTEGER NOT NULL, "
	+ CLOTHES_ITEM_LINE + " INTEGER NOT NULL);";

	protected final String CLOTHES_CLONE_CREATE = "CREATE TABLE IF NOT EXISTS " + CLOTHES_CLONE_TABLE_NAME + " ("
	+ CLOTHES_CLONE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	+ CLOTHES_CLONE_ITEM_SERVER_ID + " INTEGER NOT NULL, "
	+ CLOTHES_CLONE_ITEM_LINE + " INTEGER NOT NULL);";

	/**
	 * Default queries constructor
	 * 
	 * @param context
	 *            Application context
	 */
	public DatabaseHelper(Context context) {
		// A null cursor factory makes SQLiteOpenHelper use the default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening here runs onCreate or onUpgrade inside the constructor. A failed open or
		// migration throws from here, and therefore from getInstance.
		getWritableDatabase();//Initialize database
	}

	/**
	 * Constructor for tests
	 * 
	 * @param context
	 *            Application context
	 * @param testDatabase
	 *            Database file name
	 * @param version
	 *            Database version
	 */
	public DatabaseHelper(Context context, String testDatabase, int version) {
		// Nothing is opened here. The first getReadableDatabase or getWritableDatabase call
		// creates or migrates the test file, and the version argument decides whether onUpgrade
		// runs.
		super(context, testDatabase, null, version);
	}

	/**
	 * The class-level lock keeps two threads from building two helpers. Only the first call's
	 * context is used; later arguments are ignored once INSTANCE is set.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {

		if (INSTANCE == null){
			INSTANCE = new DatabaseHelper(context);
		}
		return INSTANCE;

	}

	/**
	 * For a new file _patch_version does not exist, so getPatchVersion returns -1 and the start
	 * becomes 101 + 1 = 102. Patches 102 to 118 then run, while cases 0 to 101 are skipped because
	 * the CREATE strings already hold those columns. SQLiteOpenHelper runs this inside its
	 * version-change transaction, so an exception rolls back the whole setup.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		//PAIRS
		db.execSQL(PAIRS_CREATE);

		//DICT
		db.execSQL(DICT_CREATE);
		// Both indexes need the pairs table from the first statement, so they must come after it.
		// The second index serves lookups on word1 together with word2.
		db.execSQL("CREATE INDEX IF NOT EXISTS pairs_index ON "+PAIRS_TABLE_NAME+"(_id);");
		db.execSQL("CREATE INDEX IF NOT EXISTS "+PAIRS_INDEX_WORDS+" ON "+PAIRS_TABLE_NAME+"(word1, word2);");

		//Apply patches
		onUpgrade(db, 101, DATABASE_VERSION);
	}

	/**
	 * Reads the starting case from the legacy _patch_version table. A missing table gives -1, an
	 * empty table gives -1, and a stored 5 gives 5. A stored 50 gives 101, and a stored 101 gives
	 * 101.
	 */
	private int getPatchVersion(SQLiteDatabase db) {

		int patchNumber = -1;

		Cursor cursor;

		try {
			// Only the first returned row is read, even if the table holds several distinct
			// numbers.
			cursor = db.rawQuery("SELECT DISTINCT number " +
			"FROM _patch_version;", null);

			// An empty table returns -1, so onUpgrade falls back to oldVersion + 1.
			if(cursor.moveToFirst())
				patchNumber = cursor.getInt(cursor.getColumnIndex("number"));
			else
				return -1;

			cursor.close();

		}
		catch(SQLException ex) {
			//The old patch version table no longer exists
			Log.w(toString(), "Old patcher is removed!");
			// Querying a missing table throws SQLiteException, which extends the caught
			// SQLException. Patch 101 drops _patch_version, so every database that has gone
			// through it takes this path.
			return -1;
		}

		//Versions between 10 and 101 continue from the first patch after version 101
		if(patchNumber > 10 && patchNumber < 101)
			return 101;

		// Values up to 10 and from 101 upward pass through unchanged. A stored 7 starts at case 7,
		// and a stored 105 would start at case 105.
		return patchNumber;
	}

	/**
	 * The first case reached executes, and with no break statements control flows into each later
	 * case through 118 before default ends it. newVersion is never read, so the chain always runs
	 * to the last patch.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// A readable legacy counter takes precedence over oldVersion.
		int patchVersion = getPatchVersion(db);

		// oldVersion is the number stored in the file, so the first patch not yet applied is the
		// next one. For example, an old version of 110 starts at 111 and runs 111, 112, 113 to
		// 116, 117 and 118. A start with no matching case, such as 50, reaches only default and
		// applies nothing.
		if(patchVersion < 0)
			patchVersion = oldVersion+1;

		//Apply all patches starting from patchVersion.
		switch(patchVersion) {
			// A legacy counter of 0 enters at the same point as 1.
			case 0: 
			// A column that already exists makes ALTER TABLE fail. addColumnSafe reports that
			// failure and returns, so the remaining cases still run.
			case 1: addColumnSafe(db, PAIRS_TABLE_NAME, PAIRS_KEY_WORD_KNOWLAGE, "INTEGER", "9");
			case 2: addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_WORD_COUNT, "INTEGER", "-1");
			case 3: addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_DOWNLOAD_COUNT, "INTEGER", "-1");
			case 4:	addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_SOURCE, "INTEGER", "2");
			case 5: addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_DIFFICULTY, "INTEGER", "5");
			// Removes one specific pair from dictionary 1.
			case 6:	db.execSQL("DELETE FROM "+ PAIRS_TABLE_NAME + " WHERE " + PAIRS_KEY_DICT + " = 1 AND " + PAIRS_KEY_WORD2 + " = 'tortoise';");
			// Rewrites word2 'pam' to 'palm' in dictionary 1.
			case 7: db.execSQL("UPDATE "+ PAIRS_TABLE_NAME + " SET " + PAIRS_KEY_WORD2 + " = 'palm' WHERE " + PAIRS_KEY_WORD2 + " = 'pam' AND " + PAIRS_KEY_DICT + " = 1;");
			// Rewrites one word1 value in dictionary 1 to another spelling. Both literals use Java
			// unicode escapes, so the SQL carries the exact characters.
			case 8: db.execSQL("UPDATE "+ PAIRS_TABLE_NAME + " SET " + PAIRS_KEY_WORD1 + " = '\u017c\u00f3\u0142w morski' WHERE " + PAIRS_KEY_WORD1 + " = 'z\u00f3\u0142w morski' AND " + PAIRS_KEY_DICT + " = 1;");
			case 9: addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_RATING, "FLOAT", "3");
			// Gives the starter dictionary web id 661 when it still has 0.
			case 10: db.execSQL("UPDATE dict SET webid = 661 WHERE webid = 0 AND name = 'Starter dictionary';");
			// Starting values 99 and 100, and legacy counters 11 to 100 mapped to 101, all enter
			// the block under case 101.
			case 99:
			case 100:
			// Drops the stats, game and legacy patch tables. The fall-through into 102 recreates
			// all of them except _patch_version. With that table gone, later upgrades take their
			// start from oldVersion.
			case 101: db.execSQL("DROP TABLE IF EXISTS " + STATS_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + SERVER_STATS_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS _patch_version");
			db.execSQL("DROP TABLE IF EXISTS gamification");
			db.execSQL("DROP TABLE IF EXISTS levels");
			db.execSQL("DROP TABLE IF EXISTS shopitems");
			db.execSQL("DROP TABLE IF EXISTS ranking");
			db.execSQL("DROP TABLE IF EXISTS recommendations");

			// New installs enter the chain here.
			case 102: db.execSQL("CREATE TABLE IF NOT EXISTS " + STATS_TABLE_NAME + " ("
							+ STATS_KEY_ID + " integer primary key autoincrement, "
							+ STATS_KEY_DATE + " STRING, "
							+ STATS_KEY_VALUE + " STRING, "
							+ STATS_KEY_SYNC + " STRING);");
					
					db.execSQL("CREATE TABLE IF NOT EXISTS " + SERVER_STATS_TABLE_NAME + " ("
							+ SERVER_STATS_KEY_ID + " integer primary key autoincrement, "
							+ SERVER_STATS_KEY_DATE + " STRING, "
							+ SERVER_STATS_KEY_VALUE + " STRING, "
							+ SERVER_STATS_KEY_SYNC + " STRING);");
					
					// These CREATE IF NOT EXISTS statements rebuild the tables dropped in case
					// 101. For a new install they create them for the first time.
					db.execSQL(GAMEFICATION_CREATE);
					db.execSQL(LEVEL_CREATE);
					db.execSQL(GAMEFICATION_SHOPITEM_CREATE);
					db.execSQL(GAMEFICATION_RANKING_CREATE);
					db.execSQL(RECOMENNDATION_HISTORY_CREATE);
					db.execSQL(TRANSACTION_STATS_CREATE);
					
					//Base data
					insertBaseData(db);
					
					// Runs right after the levels are seeded. Inserts the starting game row with
					// coins 3, star_diff 35, experience 0, level 1 and time 0. hunger is
					// strftime('%s','now') times 1000, which is the current time in milliseconds
					// with its last three digits 000.
					db.execSQL("INSERT INTO gamification (coins,star_diff,experience,level,hunger,time) VALUES (3,35,0,1,(SELECT strftime('%s','now'))*1000 + 0,0);");
					
					// Existing dictionaries get my_rating 0.
					addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_MY_RATING, "FLOAT", "0");
					db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseHelper.APPLICATION_LAUNCHING_STATS_TABLE_NAME +  " ("
							+ DatabaseHelper.APPLICATION_LAUNCHING_STATS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ DatabaseHelper.APPLICATION_LAUNCHING_STATS_DATE + " INTEGER, "
							+ DatabaseHelper.APPLICATION_LAUNCHING_STATS_FIRST_LAUNCH + " INTEGER);");
					// Moves the Thai starter dictionary from web id 616 to 753, matching on both
					// web id and name.
					db.execSQL("UPDATE dict SET webid = 753 WHERE webid = 616 AND name = 'Starter dictionary Thai'");
					
					db.execSQL("CREATE TABLE IF NOT EXISTS " + STATS_TABLE_NAME + " ("
							+ STATS_KEY_ID + " integer primary key autoincrement, "
							+ STATS_KEY_DATE + " STRING, "
							+ STATS_KEY_VALUE + " STRING, "
							+ STATS_KEY_SYNC + " STRING);");
			// Patch 103 starts here.
			case 103: addColumnSafe(db, PAIRS_TABLE_NAME, PAIRS_KEY_AVAILABLE_WORD, "INTEGER", "1");
					
					// Dropping discards any recommendation rows; the table comes back empty with
					// the same columns.
					db.execSQL("DROP TABLE IF EXISTS recommendations");
					db.execSQL("CREATE TABLE IF NOT EXISTS recommendations (id INTEGER PRIMARY KEY, coins_received INTEGER, date INTEGER,shown INTEGER);");

					// shopitems is rebuilt empty, so items bought or stored before this patch are
					// discarded. itemLine is not in this literal and is only added in 117.
					db.execSQL("DROP TABLE IF EXISTS shopitems");
					db.execSQL("CREATE TABLE IF NOT EXISTS shopitems (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, stars INTEGER, coins INTEGER, level INTEGER, shopTime INTEGER, delayHungerTime INTEGER, type INTEGER, experience INTEGER, serverId INTEGER, bought INTEGER, short_desc TEXT, desc TEXT, speed_up INTEGER, new_item INTEGER default 0, koala_image INTEGER, image_downloaded INTEGER);");
					addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_PICTURES_COUNT, "INTEGER", "0");
					
					// Billing history and tutorial tables start empty.
					db.execSQL(BILLING_BALANCE_HISTORY_CREATE);
					
					db.execSQL(TUTORIAL_CREATE);
					
					addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_LAST_UPDATE, "INTEGER", "-1");
					
					// Pairs get _web_id 0 and dictionaries get not_updated 0 when these columns
					// are added.
					addColumnSafe(db, PAIRS_TABLE_NAME, PAIRS_KEY_WEB_ID, "INTEGER", "0");
					addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_RATE_NOT_UPDATED, "INTEGER", "0");
					
					// The two inserts below use server ids 0 and 1. Patch 112 later changes server
					// id 0's amount from 40 to 2.
					db.execSQL(BONUS_CREATE);
					
					db.execSQL("INSERT INTO " + DatabaseHelper.BONUS_TABLE_NAME + " (" + DatabaseHelper.BONUS_WHAT_FOR + ", " + DatabaseHelper.BONUS_ITEM_ID + ", " + DatabaseHelper.BONUS_VALUE_TO_REACH + ", " + DatabaseHelper.BONUS_TYPE + ", " + DatabaseHelper.BONUS_AMOUNT + ", " + DatabaseHelper.BONUS_SERVER_ID + ") VALUES (2221, 8, 1, 1112, 40, 0)");
					db.execSQL("INSERT INTO " + DatabaseHelper.BONUS_TABLE_NAME + " (" + DatabaseHelper.BONUS_WHAT_FOR + ", " + DatabaseHelper.BONUS_ITEM_ID + ", " + DatabaseHelper.BONUS_VALUE_TO_REACH + ", " + DatabaseHelper.BONUS_TYPE + ", " + DatabaseHelper.BONUS_AMOUNT + ", " + DatabaseHelper.BONUS_SERVER_ID + ") VALUES (2222, 10, 10, 1111, 30, 1)");
					
					// The default text is passed as-is into the SQL, so text defaults carry their
					// own quotes, giving DEFAULT "".
					addColumnSafe(db, PAIRS_TABLE_NAME, PAIRS_KEY_SENTENCE_LEFT, "TEXT", "\"\"");
					addColumnSafe(db, PAIRS_TABLE_NAME, PAIRS_KEY_SENTENCE_RIGHT, "TEXT", "\"\"");
					addColumnSafe(db, PAIRS_TABLE_NAME, PAIRS_KEY_IMAGE_URL, "TEXT", "\"\"");
					addColumnSafe(db, PAIRS_TABLE_NAME, PAIRS_KEY_IMAGE_VERSION, "INTEGER", "0");
					
					// getValue turns each enum constant into the integer written as the column
					// default.
					addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_SYNCHRONIZE_CREATE_STATUS, "INTEGER", 
							String.valueOf(Dictionary.SynchronizationStatus.UNKNOWN.getValue()));
					addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_SYNCHRONIZE_UPDATE_STATUS, "INTEGER", 
							String.valueOf(Dictionary.SynchronizationStatus.SYNCHRONIZED.getValue()));
					addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_ID_CATEGORY, "INTEGER", "-1");
					addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_COPIED, "INTEGER", "0");
					// category and pairs_pending_updates are created empty; rows come from code
					// outside this class.
					db.execSQL(CATEGORY_CREATE);
					db.execSQL(PAIRS_CHANGES_SYNC_CREATE);
			// Patch 104 starts here.
			case 104: addColumnSafe(db, PAIRS_TABLE_NAME, PAIRS_KEY_WORD_SEND, "INTEGER", "0");
						db.execSQL(MARKET_PRODUCTS_CREATE);
			// Each product gets an explicit id. Running this insert again on a filled table makes
			// db.insert return -1 on the key conflict instead of throwing.
			case 105: addProductCoin(db, new MarketProduct(1, 1, 10, 99));
					addProductCoin(db, new MarketProduct(2, 1, 20, 169));
					addProductCoin(db, new MarketProduct(3, 1, 50, 299));
					// Creates the maxed dictionary archive and the achievements table.
					db.execSQL(MAXED_DICT_ARCHIVE_CREATE);
					db.execSQL(ACHIEVEMENTS_UNLOCKED_CREATE);
					// These rows get server ids 2 and 3. Patch 106 changes id 2 and deletes id 3.
					db.execSQL("INSERT INTO " + DatabaseHelper.BONUS_TABLE_NAME + " (" + DatabaseHelper.BONUS_WHAT_FOR + ", " + DatabaseHelper.BONUS_ITEM_ID + ", " + DatabaseHelper.BONUS_VALUE_TO_REACH + ", " + DatabaseHelper.BONUS_TYPE + ", " + DatabaseHelper.BONUS_AMOUNT + ", " + DatabaseHelper.BONUS_SERVER_ID + ") VALUES (2221, 9, 19, 1112, 40, 2)");
					db.execSQL("INSERT INTO " + DatabaseHelper.BONUS_TABLE_NAME + " (" + DatabaseHelper.BONUS_WHAT_FOR + ", " + DatabaseHelper.BONUS_ITEM_ID + ", " + DatabaseHelper.BONUS_VALUE_TO_REACH + ", " + DatabaseHelper.BONUS_TYPE + ", " + DatabaseHelper.BONUS_AMOUNT + ", " + DatabaseHelper.BONUS_SERVER_ID + ") VALUES (2221, 21, 20, 1112, 120, 3)");
					// Created here and rebuilt empty again in patch 112.
					db.execSQL(COINS_STATS_CREATE);
			// Patch 106 starts here.
			case 106: db.execSQL(ITEM_DEPENDENCIES_CREATE);
					  db.execSQL("INSERT INTO " + DatabaseHelper.BONUS_TABLE_NAME + " (" + DatabaseHelper.BONUS_WHAT_FOR + ", " + DatabaseHelper.BONUS_ITEM_ID + ", " + DatabaseHelper.BONUS_VALUE_TO_REACH + ", " + DatabaseHelper.BONUS_TYPE + ", " + DatabaseHelper.BONUS_AMOUNT + ", " + DatabaseHelper.BONUS_SERVER_ID + ") VALUES (2221, 1000, 1, 1112, 20, 4)");
					  db.execSQL("INSERT INTO " + DatabaseHelper.BONUS_TABLE_NAME + " (" + DatabaseHelper.BONUS_WHAT_FOR + ", " + DatabaseHelper.BONUS_ITEM_ID + ", " + DatabaseHelper.BONUS_VALUE_TO_REACH + ", " + DatabaseHelper.BONUS_TYPE + ", " + DatabaseHelper.BONUS_AMOUNT + ", " + DatabaseHelper.BONUS_SERVER_ID + ") VALUES (2221, 7, 1, 1112, 80, 5)");
					  // Item 7 gets two dependency rows, needing items 1000 and 8.
					  db.execSQL("INSERT INTO " + DatabaseHelper.ITEMS_DEPENDENCIES_TABLE_NAME + " (" + DatabaseHelper.ITEMS_DEPENDENCIES_ITEM_TO_BUY + ", " + DatabaseHelper.ITEMS_DEPENDENCIES_ITEM_NEEDED + ") VALUES (7, 1000)");
					  db.execSQL("INSERT INTO " + DatabaseHelper.ITEMS_DEPENDENCIES_TABLE_NAME + " (" + DatabaseHelper.ITEMS_DEPENDENCIES_ITEM_TO_BUY + ", " + DatabaseHelper.ITEMS_DEPENDENCIES_ITEM_NEEDED + ") VALUES (7, 8)");
					  // Raises server id 2's amount from 40 to 80. Patch 112 later sets it to 9,
					  // so a chain that passes 105, 106 and 112 ends with 9.
					  db.execSQL("UPDATE " + DatabaseHelper.BONUS_TABLE_NAME + " SET " + DatabaseHelper.BONUS_AMOUNT + " = 80 WHERE " + DatabaseHelper.BONUS_SERVER_ID + " = 2");
					  db.execSQL("INSERT INTO " + DatabaseHelper.BONUS_TABLE_NAME + " (" + DatabaseHelper.BONUS_WHAT_FOR + ", " + DatabaseHelper.BONUS_ITEM_ID + ", " + DatabaseHelper.BONUS_VALUE_TO_REACH + ", " + DatabaseHelper.BONUS_TYPE + ", " + DatabaseHelper.BONUS_AMOUNT + ", " + DatabaseHelper.BONUS_SERVER_ID + ") VALUES (2221, 21, 11, 1112, 240, 6)");
					  db.execSQL("INSERT INTO " + DatabaseHelper.BONUS_TABLE_NAME + " (" + DatabaseHelper.BONUS_WHAT_FOR + ", " + DatabaseHelper.BONUS_ITEM_ID + ", " + DatabaseHelper.BONUS_VALUE_TO_REACH + ", " + DatabaseHelper.BONUS_TYPE + ", " + DatabaseHelper.BONUS_AMOUNT + ", " + DatabaseHelper.BONUS_SERVER_ID + ") VALUES (2221, 1001, 19, 1112, 160, 7)");
					  db.execSQL("INSERT INTO " + DatabaseHelper.BONUS_TABLE_NAME + " (" + DatabaseHelper.BONUS_WHAT_FOR + ", " + DatabaseHelper.BONUS_ITEM_ID + ", " + DatabaseHelper.BONUS_VALUE_TO_REACH + ", " + DatabaseHelper.BONUS_TYPE + ", " + DatabaseHelper.BONUS_AMOUNT + ", " + DatabaseHelper.BONUS_SERVER_ID + ") VALUES (2221, 1002, 20, 1112, 240, 8)");
					  db.execSQL("INSERT INTO " + DatabaseHelper.BONUS_TABLE_NAME + " (" + DatabaseHelper.BONUS_WHAT_FOR + ", " + DatabaseHelper.BONUS_ITEM_ID + ", " + DatabaseHelper.BONUS_VALUE_TO_REACH + ", " + DatabaseHelper.BONUS_TYPE + ", " + DatabaseHelper.BONUS_AMOUNT + ", " + DatabaseHelper.BONUS_SERVER_ID + ") VALUES (2221, 1003, 11, 1112, 480, 9)");
					  db.execSQL("INSERT INTO " + DatabaseHelper.ITEMS_DEPENDENCIES_TABLE_NAME + " (" + DatabaseHelper.ITEMS_DEPENDENCIES_ITEM_TO_BUY + ", " + DatabaseHelper.ITEMS_DEPENDENCIES_ITEM_NEEDED + ") VALUES (1001, 9)");
					  db.execSQL("INSERT INTO " + DatabaseHelper.ITEMS_DEPENDENCIES_TABLE_NAME + " (" + DatabaseHelper.ITEMS_DEPENDENCIES_ITEM_TO_BUY + ", " + DatabaseHelper.ITEMS_DEPENDENCIES_ITEM_NEEDED + ") VALUES (1003, 21)");
					  // Removes the server id 3 row inserted in 105, so a chain that starts at or
					  // below 105 ends without it.
					  db.execSQL("DELETE FROM " + DatabaseHelper.BONUS_TABLE_NAME + " where " + DatabaseHelper.BONUS_SERVER_ID + " = 3");
					  db.execSQL(PERSISTENT_ALARMS_CREATE);
					  // Server id 10 is inserted with 120 and lowered to 25 by patch 112. Item
					  // 1002 then gets a dependency on item 25.
					  db.execSQL("INSERT INTO " + DatabaseHelper.BONUS_TABLE_NAME + " (" + DatabaseHelper.BONUS_WHAT_FOR + ", " + DatabaseHelper.BONUS_ITEM_ID + ", " + DatabaseHelper.BONUS_VALUE_TO_REACH + ", " + DatabaseHelper.BONUS_TYPE + ", " + DatabaseHelper.BONUS_AMOUNT + ", " + DatabaseHelper.BONUS_SERVER_ID + ") VALUES (2221, 25, 20, 1112, 120, 10)");
					  db.execSQL("INSERT INTO " + DatabaseHelper.ITEMS_DEPENDENCIES_TABLE_NAME + " (" + DatabaseHelper.ITEMS_DEPENDENCIES_ITEM_TO_BUY + ", " + DatabaseHelper.ITEMS_DEPENDENCIES_ITEM_NEEDED + ") VALUES (1002, 25)");
					  // Sets experience to 0 for shop items of types 1, 2 and 6.
					  db.execSQL("UPDATE shopitems SET experience = 0 WHERE type = 1");
					  db.execSQL("UPDATE shopitems SET experience = 0 WHERE type = 2");
					  db.execSQL("UPDATE shopitems SET experience = 0 WHERE type = 6");

			// Patch 107 creates the three trip tables.
			case 107: 
					db.execSQL(TRIP_ALBUM_CREATE);
					db.execSQL(TRIP_NOTIFICATIONS_CREATE);
					db.execSQL(TRIP_RANKING_CREATE);

			// Starting values 108 and 109 enter the same block as 110.
			case 108:
			case 109:	
			case 110:
				addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_ID_USER, "INTEGER", "0");

			// Fixes the spelling 'mailna' to 'malina' in both word columns across all
			// dictionaries.
			case 111: 
					  db.execSQL("UPDATE pairs SET word1 = 'malina' WHERE word1 = 'mailna';");
					  db.execSQL("UPDATE pairs SET word2 = 'malina' WHERE word2 = 'mailna';");

			// Patch 112 creates the event table and rebuilds coins_statistics and levels empty.
			// The levels are then seeded again with insertBaseData.
			case 112:
					db.execSQL(EVENT_CREATE);
					db.execSQL("DROP TABLE IF EXISTS coins_statistics");
					db.execSQL(COINS_STATS_CREATE);

					db.execSQL("DROP TABLE IF EXISTS levels");
					db.execSQL(LEVEL_CREATE);
					insertBaseData(db);

					// Sets final amounts by server id: 0→2, 2→9, 4→1, 5→4, 6→53, 7→18, 8→50, 9→106
					// and 10→25. Server ids 1 and 3 are not touched.
					db.execSQL("UPDATE bonus SET bonus_amount = 2 WHERE bonus_server_id = 0");
					db.execSQL("UPDATE bonus SET bonus_amount = 9 WHERE bonus_server_id = 2");
					db.execSQL("UPDATE bonus SET bonus_amount = 1 WHERE bonus_server_id = 4");
					db.execSQL("UPDATE bonus SET bonus_amount = 4 WHERE bonus_server_id = 5");
					db.execSQL("UPDATE bonus SET bonus_amount = 53 WHERE bonus_server_id = 6");
					db.execSQL("UPDATE bonus SET bonus_amount = 18 WHERE bonus_server_id = 7");
					db.execSQL("UPDATE bonus SET bonus_amount = 50 WHERE bonus_server_id = 8");
					db.execSQL("UPDATE bonus SET bonus_amount = 106 WHERE bonus_server_id = 9");
					db.execSQL("UPDATE bonus SET bonus_amount = 25 WHERE bonus_server_id = 10");

			// Starting values 113 to 116 share this block. IF NOT EXISTS leaves trip tables from
			// patch 107 in place and creates any that are absent.
			case 113:
			case 114:
			case 115:
			case 116:
					db.execSQL(TRIP_ALBUM_CREATE);
					db.execSQL(TRIP_NOTIFICATIONS_CREATE);
					db.execSQL(TRIP_RANKING_CREATE);

			// Patch 117 adds itemLine with DEFAULT -1 to shopitems, creates both clothes tables
			// and rebuilds levels.
			case 117:
						addColumnSafe(db, GAME_SHOPITEM_TABLE_NAME, GAME_SHOPITEM_LINE, "INTEGER", "-1");
						db.execSQL(CLOTHES_CREATE);
						db.execSQL(CLOTHES_CLONE_CREATE);

						// The drop must come before insertBaseData; otherwise every level id would
						// already exist and each insert would fail.
						db.execSQL("DROP TABLE IF EXISTS " + LEVEL_TABLE_NAME);
						db.execSQL(LEVEL_CREATE);
						insertBaseData(db);

			// Patch 118 is the last case, so DATABASE_VERSION is 118. Any start above 118 goes
			// straight to default.
			case 118:
						addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_CHARS_LANGL, "STRING", "\"\"");
						addColumnSafe(db, DICT_TABLE_NAME, DICT_KEY_CHARS_LANGR, "STRING", "\"\"");
			default: break;//do nothing
		}
	}

	/**
	 * Writes 31 level rows: level 1 gets 4, level 2 gets 34 and level 3 gets 94. From level 8 on,
	 * each step grows by 2000: 8000, 10000, 12000, and so on. The exception is level 25, whose
	 * step is 86000. The table must be empty first, because a level id that already exists makes
	 * db.insert return -1 and the row is not written.
	 */
	private void insertBaseData(SQLiteDatabase db) {
		addLevelAmount(db, 1, 4);
		addLevelAmount(db, 2, 34);
		addLevelAmount(db, 3, 94);
		addLevelAmount(db, 4, 894);
		addLevelAmount(db, 5, 3894);
		addLevelAmount(db, 6, 8894);
		addLevelAmount(db, 7, 18894);
		addLevelAmount(db, 8, 26894);
		addLevelAmount(db, 9, 36894);
		addLevelAmount(db, 10, 48894);
		addLevelAmount(db, 11, 62894);
		addLevelAmount(db, 12, 78894);
		addLevelAmount(db, 13, 96894);
		addLevelAmount(db, 14, 116894);
		addLevelAmount(db, 15, 138894);
		addLevelAmount(db, 16, 162894);
		addLevelAmount(db, 17, 188894);
		addLevelAmount(db, 18, 216894);
		addLevelAmount(db, 19, 246894);
		addLevelAmount(db, 20, 278894);
		addLevelAmount(db, 21, 312894);
		addLevelAmount(db, 22, 348894);
		addLevelAmount(db, 23, 386894);
		addLevelAmount(db, 24, 426894);
		addLevelAmount(db, 25, 512894);
		addLevelAmount(db, 26, 558894);
		addLevelAmount(db, 27, 606894);
		addLevelAmount(db, 28, 656894);
		addLevelAmount(db, 29, 708894);
		addLevelAmount(db, 30, 762894);
		addLevelAmount(db, 31, 818894);
	}

	/**
	 * For example, ("dict", "rating", "FLOAT", "3") builds "ALTER TABLE dict ADD COLUMN rating
	 * FLOAT DEFAULT 3;". The column names a patch passes must match the matching constants so
	 * later code finds the column.
	 */
	private void addColumnSafe(SQLiteDatabase db, String table, String column, String dbType, String defValue) {
		StringBuilder sb = new StringBuilder();
		sb.append("ALTER TABLE ");
		sb.append(table);
		sb.append(" ADD COLUMN ");
		sb.append(column);
		sb.append(" ");
		sb.append(dbType);

		// With a null default the DEFAULT clause is left out and existing rows get NULL. Every
		// call in this class passes a non-null default.
		if(defValue != null) {
			sb.append(" DEFAULT ");
			sb.append(defValue);
		}

		sb.append(";");

		try {
			// SQLite's ADD COLUMN has no IF NOT EXISTS form, so an existing column raises
			// SQLException here. The catch reports it through ExceptionResolver and lets the patch
			// chain continue.
			db.execSQL(sb.toString());
		}
		catch(SQLException ex) {
			ExceptionResolver.reportExceptionAndShowMsg(ex, "Patch that adds a column failed to apply!!!", false);
		}
	}

	/**
	 * Writes one levels row with id set to the level number and exp_value set to the amount.
	 */
	private void addLevelAmount(SQLiteDatabase db, int level, int amount) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(DatabaseHelper.LEVEL_ID, level);
		contentValues.put(DatabaseHelper.LEVEL_KEY_VALUE, amount);
		// db.insert returns -1 rather than throwing when the level id already exists.
		db.insert(LEVEL_TABLE_NAME, null, contentValues);
	}

	/**
	 * Copies the product's id, type, value and cost into the same-named market_products columns.
	 * Because the id is explicit, inserting the same product twice conflicts on the primary key.
	 */
	private void addProductCoin(SQLiteDatabase db, MarketProduct product) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(DatabaseHelper.MARKET_PRODUCTS_KEY_ID, product.getId());
		contentValues.put(DatabaseHelper.MARKET_PRODUCTS_KEY_TYPE, product.getType());
		contentValues.put(DatabaseHelper.MARKET_PRODUCTS_KEY_VALUE, product.getValue());
		contentValues.put(DatabaseHelper.MARKET_PRODUCTS_KEY_COST, product.getCost());
		db.insert(MARKET_PRODUCTS_TABLE_NAME, null, contentValues);
	}

}
