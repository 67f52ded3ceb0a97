package koala.my.shop.item;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import koala.my.GeneralMyActivity;
import koala.my.Koala;
import koala.my.customize.CustomizeShopItemDialog;
import koala.my.cutscenes.CutsceneManager;
import koala.my.dialog.MyDialog;
import koala.my.getcoins.GetCoinsActivity;
import koala.my.shop.ShopActivity;
import koala.my.shop.item.food.FoodShopItemDialog;
import koala.my.shop.item.fun.FunShopItemDialog;
import koala.my.sound.MySoundManager;

/**
 * Controller dla pojedynczego product.
 */
public class ShopItemController{

	/**
	 * Czas na jaki jest wyswietlona wiadomosc w przypadku braku dostepnosci produktu.
	 */
	private static final long INFO_DISPLAY_TIME = 3000L;
	
	/**
	 * Model pod fragment
	 */
	private ShopItemModel shopItemModel;

	/**
	 * Widok pod fragment.
	 */
	private ShopItemView shopItemView;

	private Context context;
	
	private GeneralMyActivity activity;

	/**
	 * Fetched once when the class loads and shared by all controllers.
	 */
	private static Koala koala = Koala.getInstance();

	private int koalaRatioImageId;

    /**
     * Czy przycisk od tego kontrolera jest "zlockowany" z powodu zbyt niskiego wskaznika ekonomiczno-zdrowotnego
     */
    private boolean ratioLock = false;
	
	/**
	 * Pass null activity only through the Context constructor, which sets context afterwards; with
	 * a null context, onViewclick and the extra button handler throw.
	 */
	public ShopItemController(GeneralMyActivity activity, ShopItemView shopItemView, ShopItemModel model){
		this.shopItemModel = model;
		this.shopItemView = shopItemView;
		if(activity != null)
			context = activity;
		// The ratio image is read once here, so a later happiness change is not reflected until a
		// new controller is built.
		koalaRatioImageId = koala.getRatios().getRatioImageId(koala.getRatios().getHappienessRatio());
		this.activity = activity;
	}
	
	public ShopItemController(Context context, ShopItemView shopItemView, ShopItemModel model){
		this(null, shopItemView, model);
		this.context = context;
	}

	public ShopItemView getView(){
		return shopItemView;
	}

	public void setOnClickListener(View.OnClickListener onClickListener, int id){
		// The key and the id must match what the click listener reads back. The layout id is set
		// to id + 1, which keeps it apart from any view whose id equals the raw item id.
		shopItemView.getShopItemMainLayout().setTag(322376503, Integer.valueOf(id));
		shopItemView.getShopItemMainLayout().setOnClickListener(onClickListener);
		shopItemView.getShopItemMainLayout().setId(id+1);
	}

	public void setOnButtonClickListener(View.OnClickListener onClickListener, int id){
		shopItemView.getButton().setTag(322376503, Integer.valueOf(id));
		shopItemView.getButton().setOnClickListener(onClickListener);
	}

	/**
	 * Sprawdza czy dany shop item ma jakies bonusy dla kupujacego
	 * @return TRUE - jesli ma jakies bonusy dla kupujacego
	 */
	public boolean hasUpgrades(){
		return koala.getBonusManager().isBonusForBuyingIt(shopItemModel.getServerId());
	}

    /**
     * Odpalam cutscene dla tego itemu
     */
    public void playCutscene(){
        CutsceneManager.getInstance(context).startCutsceneForItem(shopItemModel.getServerId());
    }
	
	public void onViewclick(){
		// The level check runs before the ratio lock, so a level-restricted item always shows the
		// level message even when it is also ratio-locked.
		if(shopItemModel.getLevelRestriction() <= koala.getLevel()){
            if (isRatioLock()) {
                shopItemView.showRatioRestrictionInfo();

                // The restriction message is reverted after INFO_DISPLAY_TIME (3 s). Repeated
                // clicks queue one restore per click.
                Handler buttonRatioRestriction = new Handler();
                buttonRatioRestriction.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shopItemView.restoreRatioRestricionView();
                    }

                    ;
                }, INFO_DISPLAY_TIME);
            } else {
                System.gc();

                // The dialog reads the item from Koala rather than from this controller, so it
                // must be stored before the dialog is shown.
                Koala.setWantToUseShopItem(shopItemModel);
                MySoundManager.getInstance(context.getApplicationContext()).playClickSound();
                MyDialog shopItemDialog;

                // Type 4 opens the food dialog, type 5 the fun dialog and every other type the
                // customize dialog.
                switch (shopItemModel.getShopType()) {
                    case 4:
                        shopItemDialog = new FoodShopItemDialog(activity);
                        shopItemDialog.show();
                        break;
                    case 5:
                        shopItemDialog = new FunShopItemDialog(activity);
                        shopItemDialog.show();
                        break;
                    default:
                        shopItemDialog = new CustomizeShopItemDialog(activity, shopItemModel.getServerId());
                        shopItemDialog.show();
                        break;
                }
            }
        } else {
            shopItemView.showLevelRestrictionInfo();

            Handler buttonLevelRestriction = new Handler();
            buttonLevelRestriction.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shopItemView.restoreLevelRestricionView();
                }
                ;
            }, INFO_DISPLAY_TIME);
        }
	}

    /**
     * Dodaje do widoku shop itemu extra przycisk.
     */
    public void addExtraButton(int shopItemType){
        shopItemView.addExtraButton(shopItemType);
    }

    /**
     * Obsluga klikniecia extra przycisku: dla fun itemu otwiera sklep z ulepszeniami,
     * w pozostalych przypadkach ekran zdobywania monet.
     *
     * @param shopType pozycja klikniętego przycisku
     */
    public void onExtraButtonclick(int shopType) {
        // While a tutorial runs the extra button does nothing. When activity is null this check is
        // skipped.
        if (activity != null && activity.getTutorialManager() != null && activity.getTutorialManager().isTutorialActive()) {
        	//do nothing

        } else if (shopItemModel.getShopType() == 5) {
            /* show upgrade activity */
            Intent showUpgradeShop = new Intent(context, ShopActivity.class);
            // Shop type 10 together with this item's server id opens the upgrade shop for the
            // item.
            showUpgradeShop.putExtra("shopType", 10);
            showUpgradeShop.putExtra("item_server_id", shopItemModel.getServerId());
            // Needed because context may be a non-activity Context.
            showUpgradeShop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(showUpgradeShop);
        } else {
            /* show get coins question dialog */
            Intent showGetCoins = new Intent(context, GetCoinsActivity.class);
            // Positions other than 0 or 1 put no swap flag on the intent.
            if (shopType == 0) {
                showGetCoins.putExtra("swap_free_and_paid", false);
            } else if (shopType == 1) {
                showGetCoins.putExtra("swap_free_and_paid", true);
            }
            showGetCoins.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(showGetCoins);
        }
    }

	boolean areUpgradesAvailableToBuy(){
		return Koala.getInstance(context.getApplicationContext()).getBonusManager().areItemsToBuy(context,
                shopItemModel);
	}

	public void setModel(ShopItemModel model){
		this.shopItemModel = model;
		if( shopItemView != null){
			shopItemView.setModel(shopItemModel);
			shopItemView.updateView(this);
        }

	}

	public void setView(ShopItemView view){
		this.shopItemView = view;
		if( shopItemModel != null){
			shopItemView.setModel(shopItemModel);
			shopItemView.updateView(this);
		}
	}

	public int getServerId(){
		return shopItemModel.getServerId();
	}

	/**
	 *
	 * @return return levelRestriction of this view.
	 */
	public int getLevelRestriction() {
		return shopItemModel.getLevelRestriction();
	}


	@Override
	public String toString(){
		return shopItemModel.getName();
	}

	/**
	 * Sprawdza czy ten item jest aktualnie uzywanym fun itemem
	 */
	public boolean isUsing(){
        // Compares references, so an equal but separate model instance counts as not in use.
        return  shopItemModel == koala.getCurrentFunShopItem();
	}

	public ShopItemView getShopItemView() {
		// Refreshes the view on every call, so calling it reflects the model's current state.
		shopItemView.updateView(this);
		return shopItemView;
	}

	public ShopItemModel getShopItemModel() {
		return shopItemModel;
	}

	/**
	 * Zwraca typ itemu
	 * @return typ itemu
	 */
	public int getShopItemType(){
		return shopItemModel.getShopType();
	}

	/**
	 * Zwraca id obrazka uzywane dla kontrolera
	 * @return int, id obrazka
	 */
	public int getKoalaRatioImageId() {
		return koalaRatioImageId;
	}

    /**
     * Czy ten przycisk jest "zlockowany" z powodu zbyt niskiego wskaznika ekonomiczno-zdrowotnego
     * @return [TRUE] - jesli ten przycisk ma byc nieaktywny
     *         [FALSE] - przycisk moze dzialac
     */
    public boolean isRatioLock() {
        return ratioLock;
    }

    /**
     * Ustawiam czy ten przycisk ma byc "locked" czy "unlocked"
     * @param ratioLock
     */
    public void setRatioLock(boolean ratioLock) {
        this.ratioLock = ratioLock;
    }
}
