/*
 * Shows a list of ways to earn coins and routes each tapped entry to a purchase, an external offer
 * screen or another activity. onCreate starts the billing service, registers handlerTransaction
 * for purchase results and builds the list; every onResume re-checks connectivity and rebuilds the
 * free, other and paid sections of the adapter. A paid tap shows a waiting dialog, stores the
 * chosen product in currentMarketProduct and requests the purchase; handlerTransaction later
 * dismisses the dialog and credits coins only when the latest purchase succeeded. onPause closes a
 * still-visible waiting dialog after a short delay.
 */
package koala.my.getcoins;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;

import koala.core.Utilities;
import koala.core.billing.BillingHelper;
import koala.core.billing.BillingService;
import koala.core.config.Config;
import koala.core.database.TransactionStatsDatabaseAdapter;
import koala.core.market.MarketProduct;
import koala.my.GeneralMyActivity;
import koala.my.communication.AsyncGetMarketCoins;
import koala.my.communication.AsyncGetMyId;
import koala.my.communication.AsyncGetNewCoins;
import koala.my.config.MyKoalaApplication;
import koala.my.dialog.MyDialog;
import koala.my.facebook.MyFbLikeButtonActivity;
import koala.my.facebook.MyFbLoginActivity;
import koala.my.mainscreen.KoalaView;
import koala.my.recommendations.RecommendationsMainActivity;
import koala.my.ru.R;
import koala.my.sound.MySoundManager;

public class GetCoinsActivity extends GeneralMyActivity{
	
	/**
	 * Read by CoinsForFirstGoalActivity, which appends it to its caption.
	 */
	public static final int COINS_FOR_FIRST_GOAL = 5;
	
	public static final String EXTRA_SWAP_FREE_AND_PAID_ORDER = "swap_free_and_paid";
	
	/**
	 * Created on each paid tap; handlerTransaction and onPause both check isShown before
	 * dismissing it, so a dialog that is already closed is left alone.
	 */
	private MyDialog waitingForCoinsDialog;
	
	private final String LOG_TAG = "GetCoinsActivity";
	
	private String stringTestCoins;
	private String stringRecommendations;
	private String stringTapjoyLeft;
	private String stringTapjoyRight;
	private String stringRecommended;
	
	/**
	 * Set just before requestPurchase; handlerTransaction credits coins from it, and while it is
	 * null any completed purchase goes to the failure branch.
	 */
	private PaidGetCoinsMethod currentMarketProduct = null;
	
	private String stringFacebookLike;

	private TransactionStatsDatabaseAdapter itemTransactionDatabaseAdapter;

	
	/**
	 * Refreshed in each onResume; it gates paid purchases, the Tapjoy offer and the Facebook like
	 * entry, and decides whether market prices are fetched.
	 */
	private boolean isOnline = false;
	
	private ArrayList<GetCoinsMethod> getCoinsList;
	private ListView listViewGetCoins;
	private GetCoinsAdapter getCoinsAdapter;
	private String stringFirstGoal;
	private ArrayList<GetCoinsMethod> getOtherCoinsList;
	private String stringEdukoalaCom;

	@Override
	protected void setContentView() {
		setContentView(R.layout.gamefication_buy_coins_activity);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		// The billing service and completion handler are set up here, before any list tap can
		// request a purchase.
		startService(new Intent(this, BillingService.class));
		BillingHelper.setCompletedHandler(handlerTransaction);
		
		stringTestCoins = getResources().getString(koala.core.R.string.test_10);
		stringRecommendations = getResources().getString(koala.core.R.string.for_recommendation);
		stringTapjoyLeft = getResources().getString(koala.core.R.string.get_present_time);
		stringTapjoyRight = getResources().getString(koala.core.R.string.with_tapjoy);
		stringRecommended = getResources().getString(koala.core.R.string.recommended_coins);
		stringFacebookLike = getResources().getString(koala.core.R.string.for_like);
		stringEdukoalaCom = getResources().getString(koala.core.R.string.on_edukoala_com);
		
		listViewGetCoins = (ListView) findViewById(R.id.getcoins_listview);
		getCoinsAdapter = new GetCoinsAdapter(this);
		listViewGetCoins.setAdapter(getCoinsAdapter);
		
		listViewGetCoins.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows with a null item or type 3 get no sound and no action; type 1 rows are cast
				// to PaidGetCoinsMethod, so the adapter must hold that subclass for them.
				if(getCoinsAdapter.getItem(arg2) != null && getCoinsAdapter.getItemType(arg2) != 3){
					MySoundManager.getInstance(getApplicationContext()).playClickSound();
					if(getCoinsAdapter.getItemType(arg2) == 1)//paid option
						executePaidOptionClick((PaidGetCoinsMethod) getCoinsAdapter.getItem(arg2));
					else if(getCoinsAdapter.getItemType(arg2) == 2)//free option
						executeFreeOptionClick((GetCoinsMethod) getCoinsAdapter.getItem(arg2));
					else if (getCoinsAdapter.getItemType(arg2) == 4){//other option
						executeOtherOptionClick((GetCoinsMethod) getCoinsAdapter.getItem(arg2));
					}
				}
			}
			
		});
		
		itemTransactionDatabaseAdapter = new TransactionStatsDatabaseAdapter(this);
	
		// Runs once per creation, while the market price fetch in onResume repeats on every
		// resume.
		new AsyncGetNewCoins(this).execute();
	}
	
	@Override
	protected void onPause() {
		
		//Dismiss the waiting dialog shortly after the activity is paused.
		if (waitingForCoinsDialog != null && waitingForCoinsDialog.isShown()){
			// The check is repeated inside the runnable because handlerTransaction may already
			// have dismissed the dialog during the 1200 ms delay.
			new Handler().postDelayed(new Runnable(){
				public void run(){
					if (waitingForCoinsDialog != null
							&& waitingForCoinsDialog.isShown()){
						waitingForCoinsDialog.dismiss();
					}
				}
			}, 1200);
		}
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
				
		// Computed first so the market fetch below and any later clicks see the current
		// connectivity.
		isOnline = Utilities.isOnline(this, false);
		
		updateFreeOptionsList();
	
		updateOtherOptionsList();
		
		if (isOnline){
			new AsyncGetMarketCoins(this).execute();
		}
		
		// Runs whether online or not, using whatever the provider returns; an empty list closes
		// the activity through updatePaidOptionsList.
		updatePaidOptionsList(MarketProductsCoinsProvider.getCoinsMarketProducts(this));
	}
	
	private Handler handlerTransaction = new Handler() {
		@Override
		public void handleMessage(Message transaction){
			if (waitingForCoinsDialog != null && waitingForCoinsDialog.isShown())
				waitingForCoinsDialog.dismiss();
			// A message whose what equals 1 only closes the dialog; any other value is treated as
			// a finished transaction and checked.
			if(transaction.what != 1){
				Log.i(LOG_TAG, "Transaction complete");
		        Log.i(LOG_TAG, "Transaction status: " + BillingHelper.latestPurchase.purchaseState);
		        Log.i(LOG_TAG, "Item attempted purchase is: " + BillingHelper.latestPurchase.productId);
		         
		        // If either condition fails, e.g. the purchase state is not purchased, no coins or
		        // stats are recorded and the failure toast is shown instead.
		        if(BillingHelper.latestPurchase.isPurchased() && currentMarketProduct != null){
		        		Log.i(LOG_TAG, "Product purchased!");
		        		// Credits the product's value under its id and logs the same value as a
		        		// transaction row with otherwise fixed arguments.
		        		koalaInstance.addCoins(10, currentMarketProduct.getId(), currentMarketProduct.getValue());
						itemTransactionDatabaseAdapter.addTransactionStats(-1, 0, currentMarketProduct.getValue(), 4, System.currentTimeMillis());
					}
		        else{
		        	Log.i(LOG_TAG, "Failure! Product is not purchased!");
		        	Toast.makeText(GetCoinsActivity.this, "Can't get coins!", Toast.LENGTH_LONG).show();
		        }
			}
		}
	};
	
	public void updateFreeOptionsList(){
		// A fresh list each time, so entries hidden by preference flags drop out on the next
		// resume; e.g. after a successful Facebook login the connect row is no longer added.
		getCoinsList = new ArrayList<GetCoinsMethod>();
		
		// The Tapjoy entry is always first, with the debug test entry only in debug builds.
		getCoinsList.add(new GetCoinsMethod(stringTapjoyLeft, stringTapjoyRight, stringRecommended, true));
		
		if(Config.debug)
			getCoinsList.add(new GetCoinsMethod(null, stringTestCoins, true));
	
		getCoinsList.add(new GetCoinsMethod(Integer.toString(5), stringRecommendations, true));
		
		if(!customSharedPreference.getBoolean("facebookLoggedSuccessfulBoolean", false))
			getCoinsList.add(new GetCoinsMethod(Integer.toString(1), getString(koala.core.R.string.forFBconnect), true));
		
		if(!customSharedPreference.getBoolean("facebookLikeFunpage", false))
			getCoinsList.add(new GetCoinsMethod("2", stringFacebookLike, true));
		
		getCoinsAdapter.setFreeOptions(getCoinsList);
	}
	
	public void updateOtherOptionsList(){
		getOtherCoinsList = new ArrayList<GetCoinsMethod>();
	
		getCoinsAdapter.setOtherOptions(getOtherCoinsList);
	}
	
	public void updatePaidOptionsList(ArrayList<MarketProduct> marketProductList){		
		// An empty product list ends the activity instead of showing an empty paid section.
		if(marketProductList.size() == 0){
			finish();
		}else{
			getCoinsAdapter.setMarketProducts(PaidGetCoinsMethod.parseMarketProductsCoins(marketProductList));
		}
	}
	
	private void executeFreeOptionClick(GetCoinsMethod getCoinsMethod){
		// Entries are identified by their right-hand text compared against resource strings, so
		// each option needs a distinct caption.
		String option = getCoinsMethod.getTextRight();
		if(option != null){
			if(option.equals(stringRecommendations)){
				// Without a stored user id (default -1) it starts fetching one and asks for a
				// connection instead of opening recommendations; the user must tap again
				// afterwards.
				if(customSharedPreference.getInt("userIdInt", -1) == -1){
					new AsyncGetMyId(this).execute();
					MyKoalaApplication.showToast(this, R.string.you_need_internet_connection);
					return;
				}
				Intent intent = new Intent(this, RecommendationsMainActivity.class);
				startActivity(intent);
			}else if (option.equals(stringTestCoins)){
				// Credits coins immediately, records a transaction of 10 and reports RESULT_OK to
				// the caller.
				koalaInstance.addCoins(16, 0, 10.0F);
				itemTransactionDatabaseAdapter.addTransactionStats(-1, 0, 10, 4, System.currentTimeMillis());
				setResult(Activity.RESULT_OK);
			}else if(isOnline && option.equals(stringTapjoyRight)){
				TapjoyConnect.requestTapjoyConnect(
						koala.my.config.MyKoalaApplication.getInstance(), 
						"YOUR_TAPJOY_APP_ID", 
						"YOUR_TAPJOY_SECRET_KEY");
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			}else if (isOnline && option.equals(stringFacebookLike)){
				Intent intent = new Intent(this, MyFbLikeButtonActivity.class);
				startActivity(intent);
			}else if (option.equals(stringFirstGoal)){
				Intent intent = new Intent(this, CoinsForFirstGoalActivity.class);
				startActivity(intent);
			}else{
				// Facebook connect opens the login activity whether or not the device was online
				// at the last resume.
				if (option.equals(getString(koala.core.R.string.forFBconnect))){
					Intent intent = new Intent(getApplicationContext(), MyFbLoginActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(this, getString(R.string.you_need_internet_connection), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private void executeOtherOptionClick(GetCoinsMethod getCoinsMethod){
		String option = getCoinsMethod.getTextRight();
		if(option != null){
			if(option.equals(stringEdukoalaCom)){
				// The only other option handled is the website entry; any other caption does
				// nothing.
				Intent intent = new Intent(this, GetCoinsWebsiteActivity.class);
				startActivity(intent);
			}
		}
	}
	
	private void executePaidOptionClick(PaidGetCoinsMethod marketProduct){
		// When billing is unsupported, the tap does nothing at all.
		if(BillingHelper.isBillingSupported()){
			
			if(!isOnline){
				Resources resources = getResources();
				Toast.makeText(this, resources.getString(koala.core.R.string.you_need_internet_connection_to_buy_coins), Toast.LENGTH_SHORT).show();
				return;
			}
			
			waitingForCoinsDialog = new MyDialog(R.layout.waiting_for_coins_dialog);
			waitingForCoinsDialog.show();
			KoalaView koalaView = (KoalaView) waitingForCoinsDialog.findViewById(R.id.koalaView);
			// The koala view is made non-interactive so taps on the waiting dialog do not affect
			// its animation.
			koalaView.setOnFocusChangeListener(null);
			koalaView.setClickable(false);
			koalaView.playAnimation(KoalaView.KoalaAnimation.TONGUE, false);
	
			// Stored before requestPurchase so handlerTransaction can find the product once the
			// result arrives.
			currentMarketProduct = marketProduct;
			BillingHelper.requestPurchase(this, currentMarketProduct.getMarketId());
		}
	}
}
