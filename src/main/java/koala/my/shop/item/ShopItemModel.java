/*
 * Holds one shop item's data: star and coin prices, level restriction, buying time, shop type,
 * experience, descriptions, purchase and image flags, and a list line. Every constructor funnels
 * into the main one, which turns small image codes into drawable resources and records whether the
 * item image should be read from storage. Paired int getters and setters let the bought and
 * image-downloaded flags round-trip through 0/1 database values. Cost type and the discounted star
 * price are computed on demand from the stored prices and shop type, and the bitmap getter relies
 * on the stored context.
 */
package koala.my.shop.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import koala.my.ru.R;

public class ShopItemModel {

    /**
     * Picked by getCostType from which of the two prices are positive.
     */
    public enum CostType {
        STARS,
        STARS_AND_COINS,
        COINS
    }

    public static final long ZERO_TIME = 0;
    public static final int COINS_TO_BUY_ACC = 1;
    /**
     * Returned by getCoinsToSpeedUp, so every item reports this same value.
     */
    public static final float SPEED_UP_COST = 0.05f;

    /**
     * Codes accepted by the main constructor's image argument; 7, 8 and 9 are replaced by drawable
     * ids there, and 0 means no image.
     */
    public static final int KOALA_IMAGE_NO_RESOURCE = 0;
    public static final int KOALA_IMAGE_SHIRT = 7;
    public static final int KOALA_IMAGE_SHOES = 8;
    public static final int KOALA_IMAGE_PIRATES_HAT = 9;

    /**
     * Values compared against shopType; getStarsPriceWithCoinsUse treats every type below
     * SHOP_TYPE_FIRE (11) one way and 11 and above another.
     */
    public static final int SHOP_TYPE_HEALTH = 9;
    public static final int SHOP_TYPE_HUNGER = 4;
    public static final int SHOP_TYPE_FUN = 5;
    public static final int SHOP_TYPE_UPGRADE = 10;
    public static final int SHOP_TYPE_FIRE = 11;
    public static final int SHOP_TYPE_FOOTBALL = 12;
    public static final int SHOP_TYPE_FRANCE = 13;
    public static final int SHOP_TYPE_HH = 14;
    public static final int SHOP_TYPE_ITALIA = 15;
    public static final int SHOP_TYPE_MEXICO = 16;
    public static final int SHOP_TYPE_PILOT = 17;
    public static final int SHOP_TYPE_PUNK = 18;
    public static final int SHOP_TYPE_VAMPIRE = 19;
    public static final int SHOP_TYPE_WIZARD = 20;
    public static final int SHOP_TYPE_ALL_CURRENT_LEVEL = 9;

    public static final int SHOP_TYPE_CUSTOMIZE_UNIVERSAL = 8;
    public static final int SHOP_TYPE_CUSTOMIZE_HEAD = 1;
    public static final int SHOP_TYPE_CUSTOMIZE_BODY = 2;
    public static final int SHOP_TYPE_CUSTOMIZE_BACKGROUND = 6;

    /**
     * Customization shop types in the order body, head, background.
     */
    public static final int[] SHOP_TYPES_OF_CUSTOMIZE = {SHOP_TYPE_CUSTOMIZE_BODY, SHOP_TYPE_CUSTOMIZE_HEAD, SHOP_TYPE_CUSTOMIZE_BACKGROUND};

    private int serverId; //id which server
    private String name; //name of item
    private int starsToPay; //amount of stars to pay
    private int coinsToPay; //amount of coins to pay
    private int levelRestriction; //level of user thet required to buy x level
    private long buyingTime; //time to buy x level
    private int shopType; //type of shop to which this item belongs
    private int experience; //amount of experience to get when you buy this item
    private boolean bought; //information if user bought this shopItem (if it is not bought)
    private boolean newItem; //information if this shopItem is marked as new
    private String shortDescription; //part of text with full description, to show before user unwrap text
    private String description; //full description to show after user unwrap text
    private int koalaImageResourceId; //koala image to show, or 0 if no koala image to show
    private float coinsToSpeedUp;
    /**
     * Set only from within this package; stays null until then.
     */
    private ShopItemView shopItemView;
    private boolean isImageDownloaded;
    /**
     * When true, getBitmapDrawable first tries the stored image for serverId before falling back
     * to the bundled placeholder.
     */
    private boolean loadImage;
    private Context context;
    /**
     * The third-from-last constructor stores the given value; the others default to -1.
     */
    private int line;


    /**
     * Main constructor that all others delegate to; the image code is translated before being
     * stored, while fields are filled through the setters.
     */
    public ShopItemModel(Context context, int serverId, String name, int starsToPay, int coinsToPay,
                         int coinsToSpeedUp, int levelRestriction, long buyingTime, int shopType, int experience, boolean bought,
                         String shortDescription, String description, int koalaImageResourceId, boolean loadImage, boolean isImageDownloaded, int line) {
        this.loadImage = loadImage;
        // Codes 7, 8 and 9 become drawable resource ids; 0 and any other value pass through
        // unchanged and are stored as given.
        switch (koalaImageResourceId) {
            case KOALA_IMAGE_NO_RESOURCE:
                break;
            case KOALA_IMAGE_SHIRT:
                koalaImageResourceId = R.drawable.shirt;
                break;
            case KOALA_IMAGE_SHOES:
                koalaImageResourceId = R.drawable.shoes;
                break;
            case KOALA_IMAGE_PIRATES_HAT:
                koalaImageResourceId = R.drawable.pirate_hat;
                break;
        }
        setServerId(serverId);
        setName(name);
        setStarsToPay(starsToPay);
        setCoinsToPay(coinsToPay);
        setLevelRestriction(levelRestriction);
        setBuyingTime(buyingTime);
        setShopType(shopType);
        setExperience(experience);
        setBought(bought);
        setShortDescription(shortDescription);
        setDescription(description);
        // Assigned directly after the switch, so the stored value is the translated resource id,
        // not the raw code.
        this.koalaImageResourceId = koalaImageResourceId;
        setImageDownloaded(isImageDownloaded);
        this.line = line;
        // getBitmapDrawable calls context.getResources(), so it needs a non-null context here or
        // via setContext.
        this.context = context;
    }

    /**
     * Builds an unbought item with loadImage true, image not yet downloaded, and line -1.
     */
    public ShopItemModel(Context context, int id, int serverId, String name, int starsToPay, int coinsToPay,
                         int coinsToSpeedUp, int levelRestriction, long buyingTime, long timeSupplement, int shopType, int experience, String shortDescription, String description,
                         int koalaImageDrawable) {
        this(context, serverId, name, starsToPay, coinsToPay, coinsToSpeedUp, levelRestriction, buyingTime, shopType, experience, false, shortDescription,
                description, koalaImageDrawable, true, false, -1);
    }

    /**
     * Builds an unbought item with loadImage false, the image marked downloaded, and line -1.
     */
    public ShopItemModel(Context context, int id, String name, int starsToPay, int coinsToPay,
                         int coinsToSpeedUp, int levelRestriction, long buyingTime, long timeSupplement,
                         int shopType, int experience, String shortDescription, String description,
                         int koalaImageDrawable) {
        this(context, id, name, starsToPay, coinsToPay, coinsToSpeedUp, levelRestriction, buyingTime, shopType, experience, false, shortDescription,
                description, koalaImageDrawable, false, true, -1);
    }

    /**
     * Same as the previous constructor but stores the given list line.
     */
    public ShopItemModel(Context context, int id, String name, int starsToPay, int coinsToPay,
                         int coinsToSpeedUp, int levelRestriction, long buyingTime, long timeSupplement,
                         int shopType, int experience, String shortDescription, String description,
                         int koalaImageDrawable, int line) {
        this(context, id, name, starsToPay, coinsToPay, coinsToSpeedUp, levelRestriction, buyingTime, shopType, experience, false, shortDescription,
                description, koalaImageDrawable, false, true, line);
    }

    /**
     * Same defaults as the constructor taking an image code, but with no image (code 0).
     */
    public ShopItemModel(Context context, int id, String name, int starsToPay, int coinsToPay,
                         int coinsToSpeedUp, int levelRestriction, long buyingTime, long timeSupplement, int shopType, int experience, String shortDescription, String description) {
        this(context, id, name, starsToPay, coinsToPay, coinsToSpeedUp, levelRestriction, buyingTime, shopType, experience, false, shortDescription,
                description, KOALA_IMAGE_NO_RESOURCE, false, true, -1);
    }

    /**
     * Star price when coins are also used; the float result is truncated toward zero by the int
     * cast.
     */
    public int getStarsPriceWithCoinsUse() {
        if (getShopType() < ShopItemModel.SHOP_TYPE_FIRE) {
            // Keeps about a third of the stars: 100 stars gives 100 - 66.66667 = 33.33333, cast to
            // 33.
            return (int)(getStarsToPay() - (getStarsToPay() * 0.666666666667f));
        } else {
            // Shop types 11 and up keep one hundredth: 250 stars gives 2.5, cast to 2; anything
            // under 100 gives 0.
            return (int)(getStarsToPay()/100.0f);
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ShopItem: ")
                .append("serverId: ").append(serverId)
                .append(" nazwa: ").append(name);
        return stringBuilder.toString();
    }

    public int getServerId() {
        return serverId;
    }

    public String getName() {
        return name;
    }

    public int getStarsToPay() {
        return starsToPay;
    }

    public int getCoinsToPay() {
        return coinsToPay;
    }

    public int getLevelRestriction() {
        return levelRestriction;
    }

    public long getBuyingTime() {
        return buyingTime;
    }

    public int getShopType() {
        return shopType;
    }

    public int getExperience() {
        return experience;
    }

    public float getCoinsToSpeedUp() {
        return SPEED_UP_COST;
    }

    public boolean isBought() {
        return bought;
    }

    public boolean isNewItem() { return newItem; }

    /**
     * Any positive value counts as bought; 0 and negatives give false.
     */
    public void setBoughtFromDB(int boughtForDb) {
        setBought(boughtForDb > 0);
    }

    /**
     * Inverse of setBoughtFromDB: true is stored as 1, false as 0.
     */
    public int isBoughtForDb() {
        return bought ? 1 : 0;
    }

    public int isImageDownloadedForDb() { return isImageDownloaded ? 1 : 0; }

    /**
     * As with the bought flag, only positive values mean downloaded.
     */
    public void setIsImageDownloadedFromDb(int isImageDownloadedForDb) { setImageDownloaded(isImageDownloadedForDb > 0);}

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public int getKoalaImageResourceId() {
        return koalaImageResourceId;
    }

    public boolean isImageDownloaded() {
        return isImageDownloaded;
    }

    /**
     * Returns the stored image when loading is enabled and one exists for serverId, otherwise the
     * decoded placeholder resource; a new storage adapter is created on each call.
     */
    public Bitmap getBitmapDrawable() {
        Bitmap bitmapToReturn = null;
        if (loadImage) {
            ImageStorageAdapter imageStorageAdapter = new ImageStorageAdapter();
            bitmapToReturn = imageStorageAdapter.getImage(context, serverId);
        }
        // Covers both loadImage being false and storage having no image for this serverId.
        if (bitmapToReturn == null) {
            Resources resources = context.getResources();
            bitmapToReturn = BitmapFactory.decodeResource(resources, koala.core.R.drawable.white_shop_item);
        }
        return bitmapToReturn;
    }

    public ShopItemView getShopItemView() {
        return shopItemView;
    }

    void setServerId(int serverId) {
        this.serverId = serverId;
    }

    void setName(String name) {
        this.name = name;
    }

    void setStarsToPay(int starsToPay) {
        this.starsToPay = starsToPay;
    }

    void setCoinsToPay(int coinsToPay) {
        this.coinsToPay = coinsToPay;
    }

    void setLevelRestriction(int levelRestriction) {
        this.levelRestriction = levelRestriction;
    }

    void setBuyingTime(long buyingTime) {
        this.buyingTime = buyingTime;
    }

    void setShopType(int shopType) {
        this.shopType = shopType;
    }

    void setExperience(int experience) {
        this.experience = experience;
    }

    void setBought(boolean bought) {
        this.bought = bought;
    }

    public void setNewItem(boolean newItem) { this.newItem = newItem; }

    void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    void setDescription(String description) {
        this.description = description;
    }

    public void setKoalaImageResourceId(int koalaImageResourceId) {
        this.koalaImageResourceId = koalaImageResourceId;
    }

    public void setImageDownloaded(boolean imageDownloaded) {
        isImageDownloaded = imageDownloaded;
    }

    void setShopItemView(ShopItemView shopItemView) {
        this.shopItemView = shopItemView;
    }

    void setContext(Context context) {
        this.context = context;
    }

    /**
     * Both prices positive gives STARS_AND_COINS, stars alone gives STARS; everything else,
     * including both prices zero, is reported as COINS.
     */
    public CostType getCostType() {
        if (getStarsToPay() > 0 && getCoinsToPay() > 0) {
            return CostType.STARS_AND_COINS;
        } else if (getStarsToPay() > 0) {
            return CostType.STARS;
        } else {
            return CostType.COINS;
        }
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    /**
     * Debug text of name, serverId, level restriction, shop type and line; getName must not return
     * null, as the StringBuilder constructor does not accept a null String.
     */
    public String introduce() {
        StringBuilder stringBuilder = new StringBuilder(getName());
        stringBuilder.append(" ").append(getServerId()).append(" level: ").append(getLevelRestriction()).append(" typ: ").append(getShopType()).append(" line: ").append(getLine());
        return stringBuilder.toString();
    }
}
