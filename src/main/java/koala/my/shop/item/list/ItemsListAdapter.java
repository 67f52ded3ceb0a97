/*
 * Lists shop items for an Android list view, sorted by level restriction, and builds one row view
 * per item, choosing the view class from the item's type code. The constructor sorts the given
 * list and reads the koala's food-and-fun ratio level once. getView binds each item controller to
 * its row, applies the ratio lock to food and fun rows, and makes this adapter the row and button
 * click listener. onClick sends those clicks back to the controller at the position stored in the
 * clicked view's tag.
 */
package koala.my.shop.item.list;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import koala.my.Koala;
import koala.my.ru.R;
import koala.my.shop.item.ShopItemController;
import koala.my.shop.item.ShopItemView;
import koala.my.shop.item.ShopItemViewAccessory;
import koala.my.shop.item.ShopItemViewFood;
import koala.my.shop.item.ShopItemViewFun;

public class ItemsListAdapter extends BaseAdapter implements View.OnClickListener {
    protected Context context;
    private List<ShopItemController> items;
    /**
     * Computed once in the constructor, so a later ratio change does not affect lock decisions
     * until a new adapter is built.
     */
    private int koalaRatioLevel;
    protected Koala koala;


    public ItemsListAdapter(Context context, List<ShopItemController> items) {
        // Sorts the caller's list in place; the comparator field is already set here because
        // instance field initializers run before the constructor body.
        Collections.sort(items, comparatorShopItem);
        this.context = context;
        this.koala = Koala.getInstance(context.getApplicationContext());
        this.items = items;
        koalaRatioLevel = koala.getRatios().getRatioLevel(koala.getRatios().getFoodAndFunRatio());
    }

    private Comparator<ShopItemController> comparatorShopItem = new Comparator<ShopItemController>() {
        @Override
        public int compare(ShopItemController shopItem1, ShopItemController shopItem2) {
            // Ascending by level restriction; equal levels keep their earlier order because
            // Collections.sort is stable.
            return shopItem1.getLevelRestriction() < shopItem2.getLevelRestriction() ? -1 :
                    shopItem1.getLevelRestriction() == shopItem2.getLevelRestriction() ? 0 : 1;
        }
    };

    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItems().get(position).getServerId();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShopItemController item = getItems().get(position);
        // Item type decides the view class; a recycled view of another class is replaced by a new
        // one.

            switch (item.getShopItemType()) {
                // fun items
                case 5:
                    // The lock is applied on every bind, for new and recycled rows alike.
                    setRatioLock(item, position);
                    if (!(convertView instanceof ShopItemViewFun)) {
                        convertView = new ShopItemViewFun(context);
                    }
                    break;
                // food items
                case 4:
                    setRatioLock(item, position);
                    if (!(convertView instanceof ShopItemViewFood)) {
                        convertView = new ShopItemViewFood(context);
                    }
                    break;
                // accessory items
                case 1:
                case 2:
                case 6:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                    if (!(convertView instanceof ShopItemViewAccessory)) {
                        convertView = new ShopItemViewAccessory(context);
                    }
                    break;
                // Types 3, 7 and any unlisted code end here: a plain red layout is returned with
                // no item binding and no click listeners.
                default:
                    Log.e(this.toString(), "Something isn't ok ;/");
                    convertView = new LinearLayout(context);
                    convertView.setBackgroundColor(Color.RED);
                    return convertView;
            }

        // Reached only for the three shop view classes, which this cast treats as ShopItemView;
        // the controller then draws into the row.
        item.setView((ShopItemView) convertView);


        // Positions 0 and 1, the two lowest level restrictions after sorting, get an extra button.
        if (position < 2) {
            item.addExtraButton(position);
        }

        item.setOnClickListener(this, position);
        item.setOnButtonClickListener(this, position);
        return convertView;

    }

    private void setRatioLock(ShopItemController item, int position) {
        // Only at ratio level 1 are odd positions (1, 3, 5 and so on) locked; position 2 is left
        // as is. Nothing here clears a lock, so at other levels the controller keeps whatever lock
        // state it already has.
        if (koalaRatioLevel == 1) {
            if (position % 2 == 1) {
                item.setRatioLock(true);
            }
        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        System.out.println("Click!!!!!!!!!!!!!!!!!!");
        int position = -1;
        // The position is read from the view tag under a fixed key; without that tag it stays -1.
        if (v.getTag(322376503) != null) {
            position = (Integer) v.getTag(322376503);
        }
        // A view whose id equals position plus one counts as the row itself, e.g. id 4 at position
        // 3; otherwise the upgrade button id runs the extra button action for that position.
        if (position != -1 && id == position + 1) {
            getItems().get(position).onViewclick();
        } else if (id == R.id.upgradeButton_ref) {
            getItems().get(position).onExtraButtonclick(position);
        }
    }

    public List<ShopItemController> getItems() {
        return items;
    }

    /**
     * Stores the list as given; unlike in the constructor, it is not sorted.
     */
    public void setItems(List<ShopItemController> items) {
        this.items = items;
    }

    public interface OnShopItemClickedListener {
        public void onShopItemClicked(int shopItemId);
    }
}
