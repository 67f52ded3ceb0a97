/*
 * Shows the shop items of one shop type in a grid, with the type read from the launching intent
 * (default 4). Each item becomes a ShopItemController, and the ItemsListAdapter feeds them to the
 * grid. For shop type 10, the upgrades of the item whose server id is in the intent are appended
 * after the regular items. Returning from another screen refreshes the grid and may show a fun
 * finished dialog. Leaving with the back button clears the new item marks on all listed items,
 * both stored and in memory.
 */
package koala.my.shop;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;

import koala.my.GeneralMyActivity;
import koala.my.Koala;
import koala.my.ru.R;
import koala.my.shop.item.ShopItemController;
import koala.my.shop.item.ShopItemModel;
import koala.my.shop.item.ShopItemProvider;
import koala.my.shop.item.fun.FunFinishedDialog;
import koala.my.shop.item.list.ItemsListAdapter;

public class ShopActivity extends GeneralMyActivity {
    protected final int REQUEST_CODE_SHOW_ITEM = 123;
    public static final String EXTRA_ITEM_SERVER_ID = "item_server_id";
    public static final int DIALOG_FUN_FINISHED = 1;
    public static final String RETURN_EXTRA_DIALOG_TYPE = "dialog";
    private ItemsListAdapter adapter;
    private GridView gridView;
    public final static String SHOP_TYPE = "shopType";
    private int shopType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.gc();
        super.onCreate(savedInstanceState);
        enableKoalaProgressInfoBar();
        gridView = (GridView)findViewById(R.id.gridViewItems);
        // During an active tutorial, the listener consumes ACTION_MOVE events so the grid cannot
        // scroll, while other touch events still reach the grid.
        if (getTutorialManager() != null && getTutorialManager().isTutorialActive()) {
            gridView.setOnTouchListener(new View.OnTouchListener() {
                
                public boolean onTouch(View v, MotionEvent event) {
                    return (event.getAction() == MotionEvent.ACTION_MOVE) ? true : false;
                }
            });
        }
        final Resources resources = getResources();
        Drawable background = resources.getDrawable(R.drawable.ranking_list_background);
        // mutate() gives this drawable its own state, so setting the alpha to 215 of 255 does not
        // change other views that use the same background resource.
        background.mutate().setAlpha(215);
        gridView.setBackgroundDrawable(background);
        shopType = getIntent().getIntExtra(SHOP_TYPE, 4);
        setItemsAdapter(getProperAdapter());
        gridView.setAdapter(getItemsAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateKoalaProgressInfoBar();
    }

    /**
     * Builds the intent that opens this activity filtered to one shop type; the clothes categories
     * screen passes types 11 to 20.
     */
    public static Intent setShopTypeIntent(Context context, int type) {
        Intent i = new Intent(context, ShopActivity.class);
        i.putExtra(SHOP_TYPE, type);
        return i;
    }

    /**
     * Wraps each item of the current shop type in a controller, in provider order.
     */
    private ItemsListAdapter getProperAdapter() {
        ArrayList<ShopItemModel> listItems = ShopItemProvider.getSpecifiedShopItems(this, shopType);
        ArrayList<ShopItemController> controllers = new ArrayList<ShopItemController>(10);
        for (ShopItemModel item : listItems) {
            controllers.add(new ShopItemController(this, null, item));
        }
        // Upgrades shop: add the upgrades of the item passed in the intent
        if (shopType == 10) {
            // Without the extra, -1 is passed to the server id lookup.
            int itemServerId = getIntent().getIntExtra(EXTRA_ITEM_SERVER_ID, -1);
            ShopItemModel item = ShopItemProvider.getSpecifiedShopItemByServerId(this, itemServerId);
            // Upgrades are added after the regular items, and only the controllers list reaches
            // the adapter.
            for (ShopItemModel upgrade : Koala.getInstance(getApplicationContext()).getBonusManager().getUpgradesForItem(this, item, false)) {
                listItems.add(upgrade);
                controllers.add(new ShopItemController(this, null, upgrade));
            }
        }
        final ItemsListAdapter adapter = new ItemsListAdapter(this, controllers);
        return adapter;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes the grid first so changes made on the returning screen show before any dialog
        // opens.
        getItemsAdapter().notifyDataSetChanged();
        // The dialog opens only when the result carries the dialog extra with the value
        // DIALOG_FUN_FINISHED (1); a null result or any other value skips it.
        if (data != null && data.hasExtra(RETURN_EXTRA_DIALOG_TYPE) && data.getExtras().getInt(RETURN_EXTRA_DIALOG_TYPE, -1) == DIALOG_FUN_FINISHED) {
            (new FunFinishedDialog()).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Saves the listed items as unmarked through the provider, then clears the flag on each
     * in-memory model so the adapter's data matches.
     */
    private void unMarkItems() {
        ShopItemProvider.setShopItemListUnmarked(this, getItemsAdapter().getItems());
        for (ShopItemController item : getItemsAdapter().getItems()) {
            item.getShopItemModel().setNewItem(false);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Runs only on back press, so other ways of leaving keep the new item marks.
        unMarkItems();
        super.onBackPressed();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.gamefication_shop_activity);
    }
    
    public ItemsListAdapter getItemsAdapter() {
        return adapter;
    }

    public void setItemsAdapter(ItemsListAdapter adapter) {
        this.adapter = adapter;
    }
}
