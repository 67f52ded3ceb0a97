/*
 * Keeps one pet's state in a single lazily built instance: coins, stars, experience, level, health
 * stage, and the fun and hunger timers. Coins, experience and level are stored through a
 * database-backed provider; stars, health and timers go to the default shared preferences.
 * Purchases go through executeItemBuying or executeCustomizationItemBuying, which check stars and
 * coins, charge them, apply the item's effect, log events and transaction stats, restart the main
 * screen and award experience. Coin changes go through the addCoins overloads, which also record
 * statistics and show dialogs. setDefcon moves the pet between healthy, sick and dead states, and
 * fun time is kept as an absolute end timestamp under "ftl".
 */
package koala.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.WeakHashMap;

import koala.core.alarms.AlarmCreator;
import koala.core.communication.ServerCommunication;
import koala.core.config.Config;
import koala.core.data.exceptions.DatabaseColumnNotFoundException;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.database.DatabaseAdapter;
import koala.core.database.TransactionStatsDatabaseAdapter;
import koala.core.statistic.EventsLogger;
import koala.core.tutorial.TutorialManager;
import koala.my.achievements.AchievementManager;
import koala.my.achievements.BoughtItemsCounter;
import koala.my.config.MyKoalaApplication;
import koala.my.database.FunClothesDatabaseAdapter;
import koala.my.database.ShopItemAdapter;
import koala.my.dialog.GainedCoinsDialog;
import koala.my.dialog.MyDialog;
import koala.my.dialog.NoCoinsDialog;
import koala.my.dialog.TrainingDialog;
import koala.my.getcoins.SpecialOfferDialog;
import koala.my.level.LevelProvider;
import koala.my.mainscreen.KoalaClothesView;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ranking.RankingManager;
import koala.my.shop.item.ItemBoughtDialog;
import koala.my.shop.item.ShopItemModel;
import koala.my.shop.item.ShopItemProvider;
import koala.my.shop.item.fun.FunAchievedDialog;
import koala.my.sound.MySoundManager;
import koala.my.statistic.server.StatsCoins;

/**
 * The constructor is private, so the instance is reached only through the getInstance methods,
 * which create it on first use and then return the same object.
 */
public class Koala {
    public static final String NAME = "Stummy";
    /**
     * Static, so it is set and read through the static accessors below, apart from any instance.
     */
    private static Context mainscreenContext;
    private static ShopItemModel wantToUseShopItem;
    private Context appContext;
    /**
     * In-memory copy of the stored "coins" amount, loaded in initValues; setCoins and the private
     * addCoins change this copy and the stored value together.
     */
    private float coins;
    private int stars;
    private int experience;
    private int level;
    private BonusManager bonusManager;
    /**
     * Passed on to LevelProvider.checkNewLevel each time experience changes.
     */
    private boolean isNewLevelSplashScreenShowing;
    private SleepManager sleepManager;
    private long userId;
    private SharedPreferences sharedPrefs;
    /**
     * One editor shared by several setters; each put is followed by commit so the value is written
     * at once.
     */
    private SharedPreferences.Editor editor;
    private KoalaProvider koalaProvider;
    private final String BUY_FOOD_ITEM = "BUY_FOOD_ITEM";
    private final String BUY_FUN_ITEM = "BUY_FUN_ITEM";
    private final String BUY_ACCESSORY_ITEM = "BUY_FACCESSORY_ITEM";
    private ShopItemModel currentFunShopItem;
    private Ratios ratios;
    /**
     * Health stage, 6 by default and restored from "defconHealthInt" in the constructor; setDefcon
     * treats 4 or less as sick and 1 or less as dying.
     */
    private int defcon = 6;
    Context tempContext;
    private static Koala instance;

    /**
     * Refuses any context that is not its own application context; getInstance(Context) passes
     * getApplicationContext(), so that check holds there.
     */
    private Koala(Context context) {
        if (context != context.getApplicationContext()) {
            throw new RuntimeException("You must give application context!");
        }
        appContext = context;
        koalaProvider = new KoalaProvider(context);
        isNewLevelSplashScreenShowing = false;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        bonusManager = new BonusManager(context, this);
        sleepManager = new SleepManager(context, this);
        ratios = new Ratios(context, this);
        editor = sharedPrefs.edit();
        // The health stage must be read before anything that calls setDefcon or getDefcon on this
        // instance.
        defcon = sharedPrefs.getInt("defconHealthInt", 6);
        // initValues uses koalaProvider, sharedPrefs, editor and sleepManager, so it must run
        // after all of them are built.
        initValues();
        // Gives null unless fun time is still running.
        currentFunShopItem = loadFunItem();
        FlurryAgent.setUserId(ServerCommunication.getImeiOrMac(context));
    }

    /**
     * Loads the fun item whose server id was saved under "usedFunProduct", but only while fun time
     * is left; otherwise it returns null without touching the database.
     */
    private ShopItemModel loadFunItem() {
        ShopItemModel shopItemModel = null;

        if (isPlaying()) {
            int shopFunItemId = sharedPrefs.getInt("usedFunProduct", -1);
            ShopItemAdapter shopItemAdapter = new ShopItemAdapter(appContext);
            shopItemAdapter.open();
            shopItemModel = shopItemAdapter.getShopItemModel(shopFunItemId);
            shopItemAdapter.close();
        }
        return shopItemModel;
    }

    /**
     * Extends the fun end time stored under "ftl" by the item's buying time and schedules a
     * broadcast alarm with request code 789 for the new end. If fun is still running, the time is
     * added to the current end: with an end 10 minutes ahead and 30 minutes bought, the new end is
     * now + 40 minutes. An expired or missing end restarts from now, giving now + 30 minutes. It
     * returns true in every case.
     */
    public boolean setCurrentFunItem(ShopItemModel funShopItem) {
        ratios.update();
        ratios.addFunRatio(funShopItem.getBuyingTime());
        currentFunShopItem = funShopItem;
        long tempTime = sharedPrefs.getLong("ftl", System.currentTimeMillis());
        if (tempTime > System.currentTimeMillis()) {
            tempTime += funShopItem.getBuyingTime();
        } else {
            tempTime = System.currentTimeMillis() + funShopItem.getBuyingTime();
        }
        sharedPrefs.edit().
                putInt("usedFunProduct", funShopItem.getServerId()).
                putLong("ftl", tempTime).commit();


        AlarmCreator alarm = new AlarmCreator(appContext);
        Intent intent = new Intent("koala.my.broadcast.intent");
        alarm.setAlarmAtSpecificTime(tempTime, intent, 789, false);

        return true;
    }

    /**
     * Sets the fun end to now, so getFunTimeLeft is no longer positive and isPlaying turns false;
     * the cached currentFunShopItem is left as it is.
     */
    public void clearFunTime() {
        sharedPrefs.edit().
                putLong("ftl", System.currentTimeMillis()).
                commit();
    }

    /**
     * Reloads the fun item only when the cache is null, so the result is still null while no fun
     * time is running.
     */
    public ShopItemModel getCurrentFunShopItem() {
        if (currentFunShopItem == null) {
            currentFunShopItem = loadFunItem();
        }
        return currentFunShopItem;
    }

    /**
     * Only the first call uses the context; later calls return the existing instance and ignore
     * the argument.
     */
    public static Koala getInstance(Context context) {
        if (instance == null) {
            instance = new Koala(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Builds the instance from MyKoalaApplication.getInstance(), which must be the application
     * context itself, or the constructor throws.
     */
    public static Koala getInstance() {
        if (instance == null) {
            instance = new Koala(MyKoalaApplication.getInstance());
        }
        return instance;
    }

    /**
     * Loads coins, experience and level from the provider, stars from "koalaStarsInt", and the
     * numeric device id. While sleeping, a positive "sleepFunLeftLong" remainder is turned back
     * into an absolute fun end of now plus that remainder.
     */
    private void initValues() {

        coins = koalaProvider.getFloatAmountFromDb("coins");
        stars = sharedPrefs.getInt("koalaStarsInt", 0);
        experience = koalaProvider.getIntAmountFromDb("experience");
        level = koalaProvider.getIntAmountFromDb("level");
        userId = parseDeviceId();
        initHealthyTimestamp();
        if (sleepManager.isSleeping() && sharedPrefs.getLong("sleepFunLeftLong", 0) > 0) {
            editor.putLong("ftl", System.currentTimeMillis() + sharedPrefs.getLong("sleepFunLeftLong", 0)).commit();
        }
    }

    /**
     * Turns the device id into a long. A null id falls back to the debug IMEI in debug builds, or
     * to "0", which parses to 0. An id containing a letter is parsed as hexadecimal, so "a1" gives
     * 161, while "35209" is parsed as decimal. Text that cannot be parsed or does not fit in a
     * long is reported, and 0 is returned.
     */
    private Long parseDeviceId() {
        Long id = null;
        String myDeviceId = ServerCommunication.getImeiOrMac(appContext, true);
        if (myDeviceId == null) {
            if (Config.debug) {
                myDeviceId = Config.debugImei;
            } else {
                myDeviceId = "0";
            }
        }
        boolean isMEID = false;

        try {
            // a letter in the id means a hexadecimal MEID
            for (int i = 0; !isMEID &&  i < myDeviceId.length(); i++) {
                if (isMEID || Character.isLetter(myDeviceId.charAt(i))) {
                    isMEID = true;
                }
            }

            if(isMEID) {
                id = Long.parseLong(myDeviceId, 16);
            } else {
                id = Long.parseLong(myDeviceId);
            }
        } catch (NumberFormatException e) {
            ExceptionResolver.reportExceptionAndShowMsg(e, "myDeviceId " + myDeviceId, true);
            id = 0l;
        }
        return id;
    }

    /**
     * Writes the current time under "koalaHealthyStartTime" only when no value, or 0, is stored,
     * so later starts keep the first timestamp.
     */
    private void initHealthyTimestamp() {
        long koalaHealthyStartTime = sharedPrefs.getLong("koalaHealthyStartTime", 0);
        if (koalaHealthyStartTime == 0) {
            editor.putLong("koalaHealthyStartTime", System.currentTimeMillis());
            editor.commit();
        }
    }

    /**
     * Milliseconds since the healthy period began. When the key is missing, or setDefcon has
     * stored Long.MAX_VALUE on getting sick, the result is a large negative number; it does not
     * overflow because the current time is positive.
     */
    public Long getHealthyTime() {
        Long healthyTimestamp = sharedPrefs.getLong("koalaHealthyStartTime", java.lang.Long.MAX_VALUE);
        return System.currentTimeMillis() - healthyTimestamp;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Replaces the balance outright, in memory and in storage, with no dialog or statistics,
     * unlike addCoins.
     */
    public void setCoins(float coins) {
        this.coins = coins;
        koalaProvider.setAmountToDb("coins", coins);
    }

    public void setStars(int stars) {
        this.stars = stars;
        editor.putInt("koalaStarsInt", stars).commit();
    }

    public void setExperience(int experience) {
        this.experience = experience;
        koalaProvider.setAmountToDb("experience", experience);
    }

    /**
     * Same as the four-argument form, without the special offer doubling.
     */
    public boolean addCoins(int group, int productId, float coins) {
        return addCoins(group, productId, coins, false);
    }

    /**
     * Only checks the balance; nothing is deducted. When the balance is short, the no-coins or
     * special offer dialog is shown as a side effect.
     */
    public boolean enoughCoins(float coins) {
        boolean result = true;
        if (this.coins >= coins) {
            result = true;
        } else {
            showNoCoinsDialog();
            result = false;
        }
        return result;
    }

    /**
     * A zero amount does nothing and returns true. With a special offer, the credited amount is
     * doubled, but statistics record the base amount times 100, once under the given group and
     * once more under group 19. For example, 5 coins on offer add 10 coins and record 500 twice.
     * The gained-coins dialog is shown only for positive amounts. Negative amounts are charges,
     * and they return false when the balance is too low.
     */
    public boolean addCoins(int group, int productId, float coins, boolean isSpecialOffer) {
        boolean result = true;
        if (coins != 0) {
            float coinsToAdd = coins;

            if (isSpecialOffer) {
                coinsToAdd *= 2;
            }

            if (addCoins(coinsToAdd)) {
                StatsCoins.addCoinsStatistic(appContext, group, productId, coins * 100);
                if (isSpecialOffer) {
                    StatsCoins.addCoinsStatistic(appContext, 19, 0, coins * 100);
                }
                if (coins > 0) {
                    GainedCoinsDialog gainedCoinsDialog = new GainedCoinsDialog(coins, isSpecialOffer, group);
                    gainedCoinsDialog.show();
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Rejects a charge larger than the balance: with 3 coins, a change of -5 fails and shows the
     * no-coins dialog, while -3 leaves exactly 0. On success it plays sound 103 for any nonzero
     * change and adds the change to both the cached and the stored amount.
     */
    private boolean addCoins(float coins) {
        boolean result = true;

        if (coins < 0 && this.coins < -coins) {
            result = false;
            showNoCoinsDialog();
        } else {
            if (coins != 0) {
                MySoundManager.getInstance(appContext).playSound(103);
            }
            this.coins += coins;
            koalaProvider.addAmountToDb("coins", coins);
        }
        return result;
    }

    /**
     * Shows the special offer only while "tapjoyEarnCoinsCount" is 3 or less and the stored next
     * show time has passed, then moves that time forward by 43200000 ms. Otherwise it shows the
     * plain no-coins dialog.
     */
    private void showNoCoinsDialog() {
        // the special offer is shown at most once per 12 hours
        if (sharedPrefs.getInt("tapjoyEarnCoinsCount", 0) <= 3 && (sharedPrefs.getLong("specialOfferShowTime", 0) - System.currentTimeMillis() <= 0)) {
            sharedPrefs.edit().putLong("specialOfferShowTime", System.currentTimeMillis() + 43200000L).commit();
            (new SpecialOfferDialog()).show();
        } else {
            NoCoinsDialog noCoinsDialog = new NoCoinsDialog();
            noCoinsDialog.show();
        }
    }

    /**
     * Writes the new total first, then passes the same change, which may be negative, to the bonus
     * manager.
     */
    public void addStars(int stars) {
        setStars(this.stars + stars);
        bonusManager.getBonusForGame(stars);
    }

    public void addStarsWithoutBonus(int stars) {
        setStars(this.stars + stars);
    }

    /**
     * Goes through addStars with the negated amount, so the bonus manager also sees a negative
     * value; the buying methods check the star balance before calling this.
     */
    public void decreaseStars(int stars) {
        addStars(-stars);
    }

    /**
     * Zero does nothing. Otherwise the experience goes to the cache and to storage, and the level
     * grows by whatever LevelProvider.checkNewLevel returns. The ranking is updated only while no
     * tutorial is active.
     */
    public void addExperience(int howMuch) {
        if (howMuch != 0) {
            experience += howMuch;
            koalaProvider.addAmountToDb("experience", howMuch);
            addLevel(LevelProvider.checkNewLevel(appContext, level, experience, isNewLevelSplashScreenShowing));
            if (!TutorialManager.getInstance().isTutorialActive()) {
                RankingManager.updateRankingOnExperienceChanged(appContext, experience);
            }
        }
    }

    public void addHungerTime(long time) {
        koalaProvider.increaseKoalaHungerTime(time);
    }

    public float getCoins() {
        return coins;
    }

    public int getStars() {
        return stars;
    }

    public int getExperience() {
        return experience;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Sets the level outright and stores it through LevelProvider, unlike addLevel.
     */
    public void setLevel(int level) {
        this.level = level;
        LevelProvider.setLevelInDB(appContext, level);
    }

    /**
     * Adds an increment to the cached level only; no storage is written here.
     */
    private void addLevel(int level) {
        this.level += level;

    }

    public long getHungerTimeLeft() {
        return koalaProvider.getKoalaHungerTimeLeft();
    }

    /**
     * Milliseconds until the stored fun end. The value turns negative once the end has passed, and
     * a missing key gives minus the current time.
     */
    public long getFunTimeLeft() {
        return sharedPrefs.getLong("ftl", 0) - System.currentTimeMillis();
    }

    public boolean isPlaying() {
        return (getFunTimeLeft() > 0);
    }

    public long getTimeKoalaIsHungry() {
        return koalaProvider.getTimeKoalaIsHungry();
    }

    public void setNewLevelSplashScreenShowing(boolean isNewLevelSplashScreenShowing) {
        this.isNewLevelSplashScreenShowing = isNewLevelSplashScreenShowing;
    }

    public BonusManager getBonusManager() {
        return bonusManager;
    }

    /**
     * Shows the training dialog when the star balance is below the item's star price.
     */
    public boolean isEnoughStarsToBuy(ShopItemModel shopItem) {
        if (getStars() < shopItem.getStarsToPay()) {
            TrainingDialog starsDialog = new TrainingDialog();
            starsDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Buys a shop item after checking its star price. Type 4 (food) charges coins under group 1,
     * adds hunger time, resets a health stage above 4 to 6 and sets the hunger alarm. Type 5 (fun)
     * extends fun time and updates the fun clothes. Any other type is only logged, but stars and
     * transaction stats are still charged and recorded. Afterwards it handles the first feeding,
     * restarts the main screen, awards experience and, for fun items, shows the achievement
     * dialog.
     */
    public boolean executeItemBuying(ShopItemModel shopItem, Context context, boolean backToMainscreen) {
        boolean result = true;
        if (getStars() < shopItem.getStarsToPay()) {
            TrainingDialog starsDialog = new TrainingDialog();
            starsDialog.show();
            result = false;
        } else {
            WeakHashMap<String, String> params = new WeakHashMap<String, String>();
            params.put("param_id", Integer.toString(shopItem.getServerId()));
            KoalaClothesView.CLOTHES_CHANGED = true;
            switch (shopItem.getShopType()) {
                case 4:
                    // If the coin charge fails, the method returns before any stars are deducted,
                    // and the no-coins dialog has already been shown.
                    if (!addCoins(1, shopItem.getServerId(), -shopItem.getCoinsToPay())) {
                        return false;
                    }
                    ratios.update();
                    DatabaseAdapter gameDb = new DatabaseAdapter(appContext);
                    gameDb.open();
                    try {
                        gameDb.increaseHunger(shopItem.getBuyingTime());
                        // getInstance returns this same object. Only a stage above 4 is reset to
                        // 6, so food does not move a sick pet, stage 4 or below, back to healthy
                        // here.
                        if (Koala.getInstance(appContext).getDefcon() > 4) {
                            Koala.getInstance(appContext).setDefcon(6);
                        }
                        HealthManager.setHungerAlarm(gameDb.getHungerTimeLeft(), appContext);
                    } catch (DatabaseColumnNotFoundException exception) {
                        ExceptionResolver.reportExceptionAndShowMsg(exception);
                    }
                    gameDb.close();
                    ratios.addHungerRatio(shopItem.getBuyingTime());
                    BoughtItemsCounter.addBoughtedFoodItem(appContext, shopItem.getServerId());
                    params.put("type", "food_item");
                    FlurryAgent.logEvent(BUY_FOOD_ITEM, params);
                    EventsLogger.saveEventLog(appContext, params);
                    break;
                case 5:
                    setCurrentFunItem(shopItem);
                    BoughtItemsCounter.addBoughtedFunItem(appContext, shopItem.getServerId());
                    params.put("type", "fun_item");
                    FlurryAgent.logEvent(BUY_FUN_ITEM, params);
                    EventsLogger.saveEventLog(appContext, params);
                    FunClothesDatabaseAdapter funClothesDatabaseAdapter = (FunClothesDatabaseAdapter) new FunClothesDatabaseAdapter(context).open();
                    funClothesDatabaseAdapter.onUpgradeFun(shopItem.getServerId());
                    KoalaClothesView.CLOTHES_CHANGED = true;
                    break;

                default:
                    Log.e(this.toString(), "ERROR unknown shop item type!");
            }
            // Stars are deducted after the item's effect is applied, and through addStars, so the
            // bonus manager is told about the negative change.
            decreaseStars(shopItem.getStarsToPay());
            bonusManager.getBonusForThisFunItem(shopItem.getServerId());

            TransactionStatsDatabaseAdapter itemTransactionDatabaseAdapter = new TransactionStatsDatabaseAdapter(appContext);
            itemTransactionDatabaseAdapter.open();
            itemTransactionDatabaseAdapter.addTransactionStats(shopItem.getServerId(), shopItem.getStarsToPay(), shopItem.getCoinsToPay(), 1, System.currentTimeMillis());
            itemTransactionDatabaseAdapter.close();

            // Only on the first food purchase: marks the pet as fed, sets both the fun end and the
            // wake-up time to now, and schedules the sleep manager's wake-up alarm, request code
            // 997, using hour 20.
            if (shopItem.getShopType() == 4 && !wasKoalaFedAtLeastOnce()) {
                setKoalaFedAtLeastOnce(true);
                setKoalaFirstTimeFedTimestamp(System.currentTimeMillis());
                sharedPrefs.edit().
                        putLong("ftl", System.currentTimeMillis()).
                        putLong("wakeupTime", System.currentTimeMillis()).
                        commit();
                getSleepManager().alarm.setAlarmAfterSpecyficTime(HealthManager.getTimeToNextOrPreviousAlarmHourMilisec(true, 20), getSleepManager().wakeUpIntent, 997);
            }
            MainScreenActivity.startMainscreen(context);
            addExp(shopItem);
            // Only fun items get a dialog; displayExpDialog still skips it for server ids of 0 or
            // less and while the tutorial is active.
            displayExpDialog(shopItem, shopItem.getShopType() == 5 ? new FunAchievedDialog(shopItem) : null);
        }
        return result;
    }

    /**
     * Awards the item's experience plus its bonus. Fun items are also raised by the happiness
     * ratio divided by 100000: for example, 200 experience with a ratio of 50000 gains 100, for
     * 300 in total.
     */
    private void addExp(ShopItemModel shopItem) {
        if (shopItem.getShopType() == 5) {
            int exp = (shopItem.getExperience() + bonusManager.getBonusForThisFunItem(shopItem.getServerId()));
            exp += (instance.getRatios().getHappienessRatio() * exp) / 100000;
            addExperience(exp);
        } else {
            addExperience(shopItem.getExperience() + bonusManager.getBonusForThisFunItem(shopItem.getServerId()));
        }
    }

    private void displayExpDialog(ShopItemModel shopItem, MyDialog dialog) {
        if (shopItem.getServerId() > 0 && dialog != null && !TutorialManager.getInstance().isTutorialActive()) {
            dialog.show();
        }
    }

    /**
     * Set when the health stage drops to 4 or below, and cleared on death in setDefcon.
     */
    public boolean wasSick() {
        return sharedPrefs.getBoolean("koalaWasSick", false);
    }

    public boolean wasKoalaFedAtLeastOnce() {
        return sharedPrefs.getBoolean("koalaFedAtLeastOnce", false);
    }

    private void setKoalaFedAtLeastOnce(boolean value) {
        editor.putBoolean("koalaFedAtLeastOnce", value).commit();
    }

    public long getKoalaFirstTimeFedTimestamp() {
        return sharedPrefs.getLong("koalaFedFirstTimeTimestamp", 0);
    }

    private void setKoalaFirstTimeFedTimestamp(long timestamp) {
        editor.putLong("koalaFedFirstTimeTimestamp", timestamp).commit();
    }

    /**
     * Counts from the first feeding; if the pet was never fed, the stored timestamp is 0 and this
     * returns the current epoch time.
     */
    public long getTimeFromFirstHunger() {
        return System.currentTimeMillis() - getKoalaFirstTimeFedTimestamp();
    }

    /**
     * Buys a customization item either with stars alone or with a lower star price plus exactly 1
     * coin. Stars are checked first, then coins, and a shortage of either shows a dialog and
     * returns false. On success, stars are deducted, the coin is charged under group 3, the item
     * is marked bought, events are logged and the main screen is restarted. Experience is awarded
     * only when the bonus manager maps the item to a fun item.
     */
    public boolean executeCustomizationItemBuying(ShopItemModel shopItem, Context context, boolean isStarsAndCoinsPaying) {
        boolean isEnoughStars = true;
        // coinsToPay stays 0 when paying with stars alone, so the transaction stats record no
        // coins in that mode.
        int starsToPay, coinsToPay = 0;
        ratios.update();
        WeakHashMap<String, String> params = new WeakHashMap<String, String>();
        params.put("type", "acc_item");
        params.put("param_id", Integer.toString(shopItem.getServerId()));
        if (isStarsAndCoinsPaying) {
            starsToPay = shopItem.getStarsPriceWithCoinsUse();
            coinsToPay = 1;
            params.put("param_cash", "buy_coins");
        } else {
            starsToPay = shopItem.getStarsToPay();
            params.put("param_cash", "buy_stars");
        }
        if (getStars() < starsToPay) {
            TrainingDialog starsDialog = new TrainingDialog();
            starsDialog.show();
            isEnoughStars = false;
        } else if (isStarsAndCoinsPaying && getCoins() < coinsToPay) {
            showNoCoinsDialog();
            isEnoughStars = false;
        } else {
            decreaseStars(starsToPay);
            if (isStarsAndCoinsPaying && !addCoins(3, shopItem.getServerId(), -coinsToPay)) {
                return false;
            }
            ShopItemProvider.setShopItemBought(appContext, shopItem.getServerId());
            FlurryAgent.logEvent(BUY_ACCESSORY_ITEM, params);
            EventsLogger.saveEventLog(appContext, params);
            ShopItemModel funItem = instance.getBonusManager().getFunForThisItem(shopItem.getServerId());
            MainScreenActivity.startMainscreen(context);
            if (funItem != null) {
                addExp(shopItem);
                displayExpDialog(shopItem, new ItemBoughtDialog(funItem.getName()));
            }
            TransactionStatsDatabaseAdapter itemTransactionDatabaseAdapter = new TransactionStatsDatabaseAdapter(appContext);
            itemTransactionDatabaseAdapter.open();
            itemTransactionDatabaseAdapter.addTransactionStats(shopItem.getServerId(), starsToPay, coinsToPay, 1, System.currentTimeMillis());
            itemTransactionDatabaseAdapter.close();
            // While fun is active and the type is below 11, the current fun item's clothes are
            // applied again; isPlaying makes sure getCurrentFunShopItem can load it.
            if (isPlaying() && shopItem.getShopType() < 11) {
                FunClothesDatabaseAdapter funClothesDatabaseAdapter = (FunClothesDatabaseAdapter) new FunClothesDatabaseAdapter(context).open();
                funClothesDatabaseAdapter.onUpgradeFun(getCurrentFunShopItem().getServerId());
                KoalaClothesView.CLOTHES_CHANGED = true;
            }
        }
        return isEnoughStars;
    }

    /**
     * Ignores amounts of zero or less, and the cast drops the fraction: 2.9 adds 2, and 0.5
     * becomes 0, which addExperience ignores.
     */
    public static void addExperienceOnWordProgressChange(float howMuch, Context context) {
        if (howMuch > 0) {
            getInstance(context).addExperience((int) howMuch);
        }
    }

    public SleepManager getSleepManager() {
        return sleepManager;
    }

    public int getDefcon() {
        return defcon;
    }

    /**
     * Each transition is judged against the old stage before it is overwritten at the end. Going
     * from 5 to 3 runs only the sick branch. Going from 6 to 1 runs both the sick and the dying
     * branches. Going from 3 to 1 runs only the dying branch, because recovery needs a new stage
     * above 4. The new stage is saved under "defconHealthInt" for the constructor to read.
     */
    public void setDefcon(int defcon) {
        // becoming sick
        if (this.defcon > 4 && defcon <= 4) {
            editor.putLong("koalaHealthyStartTime", java.lang.Long.MAX_VALUE).commit();
            editor.putBoolean("koalaWasSick", true).commit();
        }
        // recovering
        if (this.defcon <= 4 && defcon > 4) {
            // On recovery, the healthy period restarts now and the hunger data is reset through
            // the game database.
            editor.putLong("koalaHealthyStartTime", System.currentTimeMillis()).commit();
            editor.commit();
            DatabaseAdapter gameDb = new DatabaseAdapter(appContext);
            gameDb.open();
            try {
                gameDb.restartHunger();
            } catch (DatabaseColumnNotFoundException exception) {

            }
            gameDb.close();

        }
        // dying
        if (this.defcon > 1 && defcon <= 1) {
            // Death resets achievements and the first-feeding data and clears the sick flag.
            AchievementManager.getInstance(appContext).resetAchievementsOnDeath();
            setKoalaFedAtLeastOnce(false);
            setKoalaFirstTimeFedTimestamp(0);
            editor.putBoolean("koalaWasSick", false).commit();

        }
        this.defcon = defcon;
        sharedPrefs.edit().putInt("defconHealthInt", defcon).commit();
    }

    public KoalaProvider getKoalaProvider() {
        return koalaProvider;
    }

    /**
     * Setting stage 6 from a sick or dying stage triggers the recovery branch of setDefcon. Stars,
     * experience and level are then reset and every shop item is marked not bought; the coin
     * balance is left unchanged.
     */
    public void respawn() {
        setDefcon(6);
        setStars(0);
        setExperience(0);
        setLevel(1);
        setKoalaFedAtLeastOnce(false);
        ShopItemAdapter adapter = new ShopItemAdapter(appContext);
        adapter.open();
        adapter.setAllItemsNotBought();
        adapter.close();

    }


    public Ratios getRatios() {
        return ratios;
    }

    public static ShopItemModel getWantToUseShopItem() {
        return wantToUseShopItem;
    }

    public static void setWantToUseShopItem(ShopItemModel wantToUseShopItem) {
        Koala.wantToUseShopItem = wantToUseShopItem;
    }

    /**
     * Always returns false.
     */
    public boolean canDie() {
        return false;
    }

    public static Context getMainscreenContext() {
        return mainscreenContext;
    }

    public static void setMainscreenContext(Context mainscreenContext) {
        Koala.mainscreenContext = mainscreenContext;
    }
}
