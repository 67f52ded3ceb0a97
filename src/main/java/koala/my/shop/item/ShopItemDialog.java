/*
 * Base shop item dialog, deprecated. The constructor binds all views from the subclass's layout,
 * and every time the window gains focus resumeAction picks the item to show and fills in its name,
 * image, star price, time, experience and any bonus. Pressing buttonUse either buys the item or
 * opens a HungryDialog, then closes the dialog; speedUp spends coins to end the current fun time.
 * While a tutorial is active, the exit button is disabled, gaining focus shows the current step,
 * and leaving the window advances the step.
 */
package koala.my.shop.item;

import static koala.core.R.string.extra_for_using;
import static koala.core.R.string.playing_time;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import koala.core.GeneralActivity;
import koala.core.alarms.AlarmCreator;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.tutorial.TutorialManager;
import koala.my.Koala;
import koala.my.dialog.HungryDialog;
import koala.my.dialog.MyDialog;
import koala.my.ru.R;
import koala.my.shop.item.fun.FunFinishedDialog;
import koala.my.shop.item.health.HealthShopItemDialog;

/**
 * @Deprecated nie uzywac tego dialogu.  Jest zastapiony przez CustomizeShopItemDialog w package'u my.customize
 */
@Deprecated
abstract public class ShopItemDialog extends MyDialog implements View.OnClickListener {
	@Deprecated
	public static final String EXTRA_SLEEP_MODE = "sleepMode";
	protected final int REQUEST_CODE_BUY_COINS = 0;
    /**
     * When true, onClick ignores presses on buttonUse.
     */
    protected boolean healthShop = false;
	/**
	 * Null until resumeAction or speedUp sets it through setShopItemModel.
	 */
	private ShopItemModel shopItem;
    /**
     * Bonus experience for the shown item; the extra-info row is filled and shown only when it is
     * non-zero.
     */
    private int extraExpPoints = 0;

    /** Tylko dla fun i hungry shop!!! */
	private Button buttonUse;
	/**
	 * Shared game state, fetched once in the constructor and read by every fill and buy step.
	 */
	protected Koala koalaState;
	protected LinearLayout linearLayoutTime;
	protected LinearLayout linearLayoutExperience;
	protected LinearLayout linearLayoutInUse;
	protected LinearLayout linearLayoutQueueInfo;
	
	/**
     * activity providing the tutorial manager
     */
    private GeneralActivity activity;
	
	/*
	 * Full description of imiplemented dialog for shop item
	 * It has following TextViews/BUTTONS:
	 * 
	 * 1. textViewItemName - Item name
	 * 2. textViewTime - "Buying time caption"
	 * 3. textViewTimeAmount - "Buying time amount"
	 * 4. textViewButtonFirst - "Button Use caption"
	 * 5. imageButtonIconFirst - "Star png image icon"
	 * 6. textViewButtonSecond - "Button Cancel caption"
	 * 7. textViewExperienceAmount - "Experience amount"
	 * 8. inUseTextView - "Caption not in use"
	 * 9. extra_info - "caption of extra experience"
	 * 10. textViewInUseRemainingTime - "Time amount for item to stop functioning"
	 * 11. imageItem - "bitmap image of item"
	 */
	public TextView textViewItemName;
	public TextView textViewTime;
	public TextView textViewTimeAmount;	
	public TextView textViewButtonFirst;
	public TextView textViewButtonSecond;
	public TextView textViewExperienceAmount;
	public TextView textViewInUse;
	public TextView textViewInUseRemainingTime;
	public TextView textViewExtraInfo;
	public TextView textViewQueueInfo1;	
	public TextView textViewQueueInfo2;
	
	public ImageView imageButtonIconFirst;
	public ImageView imageButtonIconSecond;
	
	public ImageView imageShopItem;

	public ShopItemDialog(GeneralActivity activity, int dialogMyShopId) {
		super(dialogMyShopId);
        
        // Health dialogs skip buttonUse, so it stays null for them; onWindowFocusChanged checks
        // for null before enabling it.
        if(!(this instanceof HealthShopItemDialog)){
   		 	buttonUse = (Button)findViewById(R.id.buttonUse);
   		 	buttonUse.setOnClickListener(this);
        }

         koalaState = Koala.getInstance(getContext());
         textViewItemName = (TextView)findViewById(R.id.itemName);
         linearLayoutTime = (LinearLayout)findViewById(R.id.timeView);
         textViewTime = (TextView)findViewById(R.id.textViewTimeCaption);
         textViewTimeAmount = (TextView)findViewById(R.id.textViewTime);
         
         imageShopItem = (ImageView)findViewById(R.id.imageItem);
         
         linearLayoutExperience = (LinearLayout)findViewById(R.id.experienceView);
         textViewExperienceAmount = (TextView)findViewById(R.id.expView);
         textViewButtonFirst = (TextView)findViewById(R.id.textButton);
         imageButtonIconFirst = (ImageView)findViewById(R.id.iconButton);
         textViewButtonSecond = (TextView)findViewById(R.id.textButton2);
         imageButtonIconSecond = (ImageView)findViewById(R.id.iconButton2);
         
         linearLayoutInUse = (LinearLayout)findViewById(R.id.inUseView);
         textViewInUse = (TextView)findViewById(R.id.inUseTextView);
         textViewInUseRemainingTime = (TextView)findViewById(R.id.inUseRemainingTime);
         textViewExtraInfo = (TextView)findViewById(R.id.extra_info);
         
         linearLayoutQueueInfo = (LinearLayout)findViewById(R.id.queue_message);
         textViewQueueInfo1 = (TextView)findViewById(R.id.queue_message_part1); 
         textViewQueueInfo2 = (TextView)findViewById(R.id.queue_message_part2);
         
        this.activity = activity;
 		// While a tutorial runs, the exit click listener is replaced by one that does nothing, so
 		// the dialog cannot be closed that way.
 		if (activity != null && activity.getTutorialManager() != null && activity.getTutorialManager().isTutorialActive()) {
 			
 			setOnExitClickListener(new View.OnClickListener() {
 			    @Override
 			    public void onClick(View v) {
 			    	//do nothing
 			    }
 			});
 		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
		
		if (activity != null) {
	     	TutorialManager tm = activity.getTutorialManager();
	    	if (tm != null) {
	     		
	    		// Shows the step only on gaining focus, and only if it belongs to this activity.
	    		if (hasFocus && tm.isTutorialActive() && tm.isCorrectStepForActivity(activity) ) {
	    			tm.showCurrentStep(activity);
	    		}
	    	}
		}
		if (hasFocus) {  
			// Model and views are rebuilt every time focus returns, not only on first display.
			resumeAction();
			// onClick disables the button on each press; regaining focus enables it again.
			if(buttonUse != null)
				buttonUse.setEnabled(true);
	    }
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (activity != null) {
	    	TutorialManager tm = activity.getTutorialManager();
	    	if (tm != null) {
	    		if (tm.isTutorialActive()) {
	    			// Every detach during an active tutorial moves the tutorial one step forward.
	    			tm.nextStep();
	    		}
	        }
		}
	}

	protected void resumeAction(){
        // The item the player wants to use takes priority; the current fun item is the fallback.
        if(koalaState.getWantToUseShopItem() != null) setShopItemModel(koalaState.getWantToUseShopItem());
        else 
        	setShopItemModel(koalaState.getCurrentFunShopItem());
        
		// If both sources are null, the error is reported and the dialog dismissed without filling
		// any view.
		if(getShopItem() == null){
			ExceptionResolver.reportExceptionAndShowMsg(new Exception(), "I'm in the ShopItemDialog and shopItem is null. ", false); 
			dismiss();
		}else{
			setTextViewValues(getShopItem());
		}
	}

    /**
     * Only records the item as the one to use, through Koala's static setter.
     */
    protected void restartProductTimeManager(ShopItemModel shopItem){
    	Koala.setWantToUseShopItem(shopItem);
	}
    
    protected void setTextViewValues(ShopItemModel shopItem){ 
         textViewItemName.setText(shopItem.getName());
         imageShopItem.setImageBitmap(shopItem.getBitmapDrawable());
         // The in-use row is always hidden here.
         linearLayoutInUse.setVisibility(View.GONE);
 		 //Buying time
 		 linearLayoutTime.setVisibility(View.VISIBLE);
         textViewButtonFirst.setText(Integer.toString(shopItem.getStarsToPay()));
         this.imageButtonIconFirst.setImageResource(
         		R.drawable.koala_star);
         
         this.textViewTime.setText(getResources().getString(playing_time));
         
         long buyingMilis = shopItem.getBuyingTime();
         // Integer division drops partial minutes, e.g. 90,000 ms gives 90 s, which gives 1 min.
         long minutes = (TimeUnit.MILLISECONDS.toSeconds(buyingMilis)/60);
         this.textViewTimeAmount.setText(String.format("%d min", minutes));
         
         linearLayoutExperience.setVisibility(View.VISIBLE);
         
         StringBuilder stringBuilder = new StringBuilder();
         
         // Builds "+<experience> /+<percent>", where percent = buyingMilis × 554 / 6E07 with one
         // decimal, e.g. 600,000 ms gives 5.54, shown as "5.5"; the format uses the default
         // locale, so the separator may be a comma.
         stringBuilder
         .append("+").append(shopItem.getExperience()).append(" " + "/"
         															+ "+").append(String.format("%.1f",(
         float) buyingMilis * 554.0F / 6E07F ));
         // Appends the percent sign after the formatted value.
         stringBuilder.append("%");
         
         ImageView ratioImage = (ImageView)findViewById(R.id.ratio_image_view); 
         // The image is chosen from the current happiness ratio, not from the item.
         ratioImage.setImageResource(koalaState.getRatios().getRatioImageId(koalaState.getRatios().getHappienessRatio()));
		         
         this.textViewExperienceAmount.setText(stringBuilder.toString());
         
         // Looked up by the item's server id; 0 leaves the extra-info layout and image untouched.
         extraExpPoints = koalaState.getBonusManager().getBonusForThisFunItem(shopItem.getServerId());
         if( extraExpPoints != 0 ){
			 	stringBuilder = new StringBuilder();
			 	stringBuilder.append("+").append(extraExpPoints).append(" ");
			 	stringBuilder.append(getResources().getString(extra_for_using)).append(" ");
			 	
			 	((LinearLayout)findViewById(R.id.extra_info_layout)).setVisibility(View.VISIBLE);
			 	textViewExtraInfo.setText(stringBuilder.toString());

			 	//set extra experience if exists image extraInfoImage
			 	Bitmap bm = koalaState.getBonusManager().getHighestBoughtBonusItem(shopItem.getServerId()).getBitmapDrawable();
			 	ImageView extraInfoImage = (ImageView)findViewById(R.id.extra_info_image); 
			 	extraInfoImage.setImageBitmap(bm);
         }
         
    }
    
	protected boolean speedUp(){
	 	// Pays by adding a negative coin amount; when addCoins returns false, the dialog closes
	 	// and nothing else changes.
	 	if (!koalaState.addCoins(2, getShopItem().getServerId(), -1 * getShopItem().getCoinsToSpeedUp())){
 		    dismiss();
 		    return false;
 	 	}else{
 	 		// Fun time is cleared first, then the current fun item becomes both this dialog's
 	 		// model and the item to use.
 	 		koalaState.clearFunTime(); 
 	 		restartProductTimeManager(setShopItemModel(koalaState.getCurrentFunShopItem()));
 	 		AlarmCreator alarmCreator = new AlarmCreator(getContext());
 	 		Intent alarmIntent = new Intent("koala.my.broadcast.intent");
 	 		// Cancelling matches the alarm by this intent action and request code 789, so both
 	 		// must equal those used when it was set.
 	 		alarmCreator.cancelAlarm(alarmIntent, 789);
 	 		// The finished dialog is shown before this dialog dismisses itself.
 	 		new FunFinishedDialog().show();
	 		dismiss();
	 		return true;
 	 	}	
    }
	
	@Override
	public void onClick(View v) {
		// Only buttonUse is handled; other ids fall through.
		switch(v.getId()){
		  case R.id.buttonUse:
			  	if(!healthShop){
			  	 buttonUse.setEnabled(false);
			  	 
			  	 // Buys when hunger time remains or the item has type 4, the type
			  	 // ShopItemController opens with FoodShopItemDialog; otherwise the player gets the
			  	 // hungry dialog instead.
			  	 if((koalaState.getHungerTimeLeft() != 0) || (getShopItem().getShopType() == 4)){
			  		 koalaState.executeItemBuying(getShopItem(), getContext(), true);
			  	 }else{
			  		 new HungryDialog(activity, getShopItem().getName()).show();
			  	 }

                 // Dismisses in both branches, so one press either buys or warns, then closes.
                 dismiss();
			  	}
			  break;
		}
		
	}
   
   protected ShopItemModel getShopItem() {
		return shopItem;
	}

	/**
	 * Returns its argument, so a call can feed straight into another, as in speedUp.
	 */
	protected ShopItemModel setShopItemModel(ShopItemModel shopItem) {
		this.shopItem = shopItem;
		return shopItem;
	}

}
