/*
 * Shows a hub screen with four shop buttons (food, fun, upgrades, clothes) and keeps the koala's
 * remaining food and fun time written on them. onCreate wires the buttons and applies locks,
 * onResume recomputes the hunger and fun amounts and the hunger warning, then starts a one-second
 * runnable that counts both down and redraws the buttons, and onPause stops it. When both amounts
 * run out the runnable calls onResume to rebuild the state. While the koala sleeps, every click
 * opens a dialog whose wake-up button wakes the koala and re-runs onResume.
 */
package koala.my.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import koala.core.statistic.TimeTracker;
import koala.my.GeneralMyActivity;
import koala.my.HealthManager;
import koala.my.ru.R;
import koala.my.shop.item.ShopItemProvider;
import koala.my.sound.MySoundManager;

public class AllShopsActivity extends GeneralMyActivity {

    /**
     * One second in milliseconds, used both as the countdown step and as the repost delay.
     */
    public final static long SECOND = 1 * 1000;

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so the
     * posted runnable runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Milliseconds left for hunger and fun, loaded in onResume and decremented by the runnable.
     */
    private long hungerAmount = 0;
    private long funAmount = 0;

    private ShopButton buttonHunger;
    private ShopButton buttonFun;
    private ShopButton buttonItems;
    private ShopButton buttonClothes;

    private TextView warningText;

    private Context context = this;
    /**
     * Keeps a second press of the wake-up button from waking the koala twice; it is reset after
     * each dialog is shown.
     */
    private boolean wakeUpPressed = false;
    /**
     * Read once in onCreate; while true the upgrades button never opens and the bad-shape locks
     * are skipped.
     */
    private boolean activeTutorial = false;
    private boolean isSleeping = false;

    /**
     * Prefix for the fun text, rebuilt in onResume only while the koala is playing;
     * setKoalaFunView writes no time while it is null.
     */
    private StringBuilder stringBuilder;

    /**
     * Counts the hunger and fun time down once per second and refreshes the buttons.
     */
    private Runnable runnableHungerButton = new Runnable() {
        @Override
        public void run() {
            // A value already at or below zero becomes 0, but a positive value under one second
            // goes negative once (500 becomes -500), which the check below still treats as
            // finished.
            hungerAmount = hungerAmount <= 0 ? 0 : hungerAmount - SECOND;
            funAmount = funAmount <= 0 ? 0 : funAmount - SECOND;

            // Both counters are finished, so instead of reposting, onResume reloads fresh amounts
            // and posts the runnable again only if something is left.
            if (funAmount <= 0 && hungerAmount <= 0) {
                onResume();
            } else {
                setKoalaFunView(funAmount);
                setKoalaHungerView(hungerAmount);
                // Reposts itself; onPause removes it so it does not tick while the screen is
                // hidden.
                handler.postDelayed(this, SECOND);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableKoalaProgressInfoBar();

        activeTutorial =
                getTutorialManager() != null && getTutorialManager().isTutorialActive();

        buttonHunger = (ShopButton) findViewById(R.id.hunger_button);
        buttonHunger.setButtonText(getResources().getString(koala.core.R.string.food));
        buttonHunger.setIcon(getResources().getDrawable(R.drawable.banan));

        buttonHunger.setOnClickListener(this);
        buttonHunger.setNewItemsNotify("new_shop_food", customSharedPreference);

        // The warning text lives inside the hunger button's own layout.
        warningText = (TextView) buttonHunger.findViewById(R.id.warning_text);

        buttonFun = (ShopButton) findViewById(R.id.fun_button);
        buttonFun.setButtonText(getResources().getString(koala.core.R.string.fun));
        buttonFun.setIcon(getResources().getDrawable(R.drawable.pilka));
        buttonFun.setOnClickListener(this);

        buttonFun.setNewItemsNotify("new_shop_fun", customSharedPreference);

        buttonItems = (ShopButton) findViewById(R.id.items_button);
        buttonItems.setButtonText(getResources().getString(koala.core.R.string.upgrades));
        buttonItems.setIcon(getResources().getDrawable(R.drawable.edukoala_shirt));
        buttonItems.setOnClickListener(this);
        buttonItems.setNewItemsNotify("new_shop_items", customSharedPreference);

        buttonClothes = (ShopButton) findViewById(R.id.wizard_button);
        buttonClothes.setButtonText(getString(koala.core.R.string.clothes));
        buttonClothes.setIcon(getResources().getDrawable(R.drawable.ikon_wizard_hat));
        buttonClothes.setOnClickListener(this);

        // Outside the tutorial, a koala in bad shape cannot open clothes or upgrades.
        if (!activeTutorial && koalaInstance.getRatios().isInBadShape()) {
            buttonClothes.setLockText(getString(koala.core.R.string.shops_lock_sad));
            buttonClothes.setLocked(true);

            buttonItems.setLockText(getString(koala.core.R.string.shops_lock_sad));
            buttonItems.setLocked(true);
        }

        // Runs after the bad-shape lock, so below level 3 the clothes button shows the level
        // message.
        if (koalaInstance.getLevel() < 3) {
            buttonClothes.setLockText(getString(koala.core.R.string.available_on_level) + " " + 3);
            buttonClothes.setLocked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Animation blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);

        updateKoalaProgressInfoBar();

        // The prefix names the fun item in use, so it is only built while one is playing.
        if (koalaInstance.isPlaying()) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(getResources().getString(koala.core.R.string.you_are_using)).append(" ")
                    .append(koalaInstance.getCurrentFunShopItem().getName()).append(" ")
                    .append(getResources().getString(koala.core.R.string.remaining)).append(" ");
        }

        isSleeping = koalaInstance.getSleepManager().isSleeping();

        // Clearing first keeps repeated resumes from stacking blink animations.
        buttonHunger.getTextViewExtra().clearAnimation();
        buttonFun.getTextViewExtra().clearAnimation();

        if (isSleeping) {
            buttonHunger.setExtraText(getResources().getString(koala.core.R.string.slepping_tag));
            buttonFun.setExtraText(getResources().getString(koala.core.R.string.slepping_tag));

            blinkAnimation.reset();
            buttonHunger.getTextViewExtra().startAnimation(blinkAnimation);
            buttonFun.getTextViewExtra().startAnimation(blinkAnimation);

            // While sleeping, the fun text uses the stored value "sleepFunLeftLong" instead of the
            // live fun time.
            setKoalaFunView(
                    customSharedPreference.getLong("sleepFunLeftLong", 0));
        } else {
            buttonHunger.getTextViewExtra().setVisibility(View.INVISIBLE);
            buttonFun.getTextViewExtra().setVisibility(View.INVISIBLE);
        }

        // The warning shows for defcon 3 to 5 when the time to defcon 4 is under half of array
        // entry 4; for example, with an entry of 8 hours it shows once fewer than 4 hours remain.
        if (koalaInstance.getDefcon() < 6 && koalaInstance.getDefcon() > 2 &&
                HealthManager.getTimeTillSpecyficDefcon(this, 4) <
                        HealthManager.getTimeTillNextDefconArray(this)[4] / 2){
            ((LinearLayout) buttonHunger.findViewById(R.id.warning_layout)).setVisibility(View.VISIBLE);
            warningText.setVisibility(View.VISIBLE);
            warningText.startAnimation(blinkAnimation);

            // picks a random lower defcon level to warn about
            int allowedDefcon =
                    koalaInstance.getDefcon() > 5 ? 5 : koalaInstance.getDefcon();
            // Within this branch allowedDefcon equals the defcon, and the result lies in
            // 1..defcon-1; for defcon 4 the modulus 3 gives 0..2, so 1..3.
            int randomNumber =
                    Math.abs(new Random().nextInt() % (allowedDefcon - 1)) + 1;

            // Level 1 is replaced by 2 when the koala cannot die; at defcon 3 the range 1..2 then
            // always gives 2.
            if (randomNumber == 1 && !koalaInstance.canDie()){
                randomNumber++;
            }

            // The countdown then shows the time until the chosen level, and the warning image
            // shows the health item for that same level.
            hungerAmount = HealthManager.getTimeTillSpecyficDefcon(this, randomNumber);

            ((ImageView) buttonHunger.findViewById(R.id.warning_image)).setImageBitmap(
                    ShopItemProvider.getHealthShopItem(this, randomNumber).getBitmapDrawable());
        } else {
            hungerAmount = koalaInstance.getHungerTimeLeft();
            ((LinearLayout) buttonHunger.findViewById(R.id.warning_layout)).setVisibility(View.GONE);
        }

        funAmount = koalaInstance.getFunTimeLeft();
        // Hunger is drawn now; fun is drawn by the sleep branch above or by the runnable.
        setKoalaHungerView(hungerAmount);

        refreshNewItemMark();

        // While sleeping, hunger is shown as its time left plus the time asleep and no countdown
        // starts; otherwise the countdown starts if either amount is positive.
        if (koalaInstance.getSleepManager().isSleeping()) {
            setKoalaHungerView(
                    koalaInstance.getHungerTimeLeft() + koalaInstance.getSleepManager().howLongSleeping());
        } else if (hungerAmount > 0 || funAmount > 0) {
            handler.post(runnableHungerButton);
        }
    }

    @Override
    protected void setContentView() {
        // Supplies the layout through the base class hook.
        setContentView(R.layout.gamefication_all_shops_activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        buttonHunger.getTextViewExtra().clearAnimation();

        // Stops the countdown so it does not keep posting while paused.
        handler.removeCallbacks(runnableHungerButton);
    }

    private void setKoalaHungerView(long time) {
        // Below defcon 6 the hunger button shows the warning countdown and the hungry label; from
        // defcon 6 it shows the remaining food time, or the hungry label once that is used up.
        if (koalaInstance.getDefcon() < 6) {
            warningText.setText(getString(R.string.in) + " " +
                    TimeTracker.convertTimeToReadableFormat(time));
            buttonHunger.getTextViewPercentage().setText(koala.core.R.string.i_am_hungry);
        } else if (time > 0) {
            buttonHunger.setShopUsage(
                    getString(koala.core.R.string.koala_has_food_for)
                            + " " + TimeTracker.convertTimeToReadableFormat(time));
        } else {
            buttonHunger.getTextViewPercentage().setText(koala.core.R.string.i_am_hungry);
        }
    }

    private void setKoalaFunView(long fun) {
        // With no fun left the button prompts for experience; a positive time is only written when
        // the playing prefix exists.
        if (fun <= 0) {
            buttonFun.setShopUsage(getString(koala.core.R.string.get_exp));
        } else if (stringBuilder != null) {
            buttonFun.setShopUsage(
                    stringBuilder.toString() + TimeTracker.convertTimeToReadableFormat(fun));
        }
    }

    /**
     * Reloads every badge so badges cleared inside a shop disappear on return; the clothes badge
     * is only set here.
     */
    private void refreshNewItemMark(){
        buttonHunger
                .setNewItemsNotify("new_shop_food", customSharedPreference);
        buttonFun
                .setNewItemsNotify("new_shop_fun", customSharedPreference);
        buttonClothes
                .setNewItemsNotify("new_shop_clothes", customSharedPreference);
        buttonItems
                .setNewItemsNotify("new_shop_items", customSharedPreference);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();

        Intent intent = null;

        // Sleeping blocks all navigation and offers to wake the koala instead.
        if (koalaInstance.getSleepManager().isSleeping()) {
            displaySleepDialog(this);
        } else {

            if (viewId == R.id.hunger_button) {
                // The number passed selects which shop ShopActivity opens.
                intent = ShopActivity.setShopTypeIntent(this, 4);

                buttonHunger.disableNewItemsNotify(
                        "new_shop_food", customSharedPreference);
            } else if (viewId == R.id.items_button  && !activeTutorial) {
                // A true result from onLockClick keeps the shop closed, but the badge is still
                // cleared below.
                if (!buttonItems.onLockClick()){
                    intent = ShopActivity.setShopTypeIntent(this, 8);
                }

                buttonItems.disableNewItemsNotify(
                        "new_shop_items", customSharedPreference);
            } else if (viewId == R.id.fun_button) {
                intent = ShopActivity.setShopTypeIntent(this, 5);

                buttonFun.disableNewItemsNotify(
                        "new_shop_fun", customSharedPreference);
            } else if (viewId == R.id.wizard_button) {
                if (!buttonClothes.onLockClick()){
                    intent = new Intent(this, ClothesCategoriesActivity.class);
                }

                buttonClothes.disableNewItemsNotify(
                        "new_shop_clothes", customSharedPreference);
            }

            if (intent != null) {
                // REORDER_TO_FRONT brings an existing instance of the target activity forward
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }
    }

    private void displaySleepDialog(final AllShopsActivity activity) {
        MySoundManager.getInstance(getApplicationContext()).playSound(104);
        final Dialog dialog = new Dialog(context, R.style.GamificationDialog);
        dialog.setContentView(R.layout.dialog_with_button_view);

        TextView textView = (TextView) dialog.findViewById(R.id.dialogTextView);
        textView.setText(getString(koala.core.R.string.can_wake_koala));
        textView.setVisibility(View.VISIBLE);

        ImageView exitButton = (ImageView) dialog.findViewById(R.id.exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button button = (Button) dialog.findViewById(R.id.dialogButton);
        button.setText(getString(koala.core.R.string.wake_up_now));
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (wakeUpPressed) {
                    dialog.dismiss();
                } else {
                    wakeUpPressed = true;
                    // Wakes the koala, then calls onResume directly so the buttons drop the
                    // sleeping state without leaving the screen.
                    koalaInstance.getSleepManager().onDayNightChange(AllShopsActivity.this);
                    dialog.dismiss();
                    activity.onResume();
                }
            }
        });

        dialog.show();
        // Dialog.show does not block, so this reset runs before any press and gives each new
        // dialog a fresh guard.
        wakeUpPressed = false;
    }
}
