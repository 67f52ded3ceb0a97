package koala.my.mainscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Random;
import java.util.WeakHashMap;

import koala.core.statistic.EventsLogger;
import koala.core.statistic.TimeTracker;
import koala.my.Koala;
import koala.my.achievements.AchievementsHostActivity;
import koala.my.database.ShopItemAdapter;
import koala.my.ru.R;
import koala.my.shop.ShopActivity;
import koala.my.shop.item.ShopItemModel;
import koala.my.shop.item.ShopItemProvider;
import koala.my.shop.item.health.HealthShopItemDialog;
import koala.my.trips.TripsMenuActivity;

/**
 * Koala Cloud shown near Koala's head, which suggests what to do in app.
 */
public class KoalaCloud extends RelativeLayout {
	
	// View
	private View viewKoalaCloud;
	/**
	 * Shows the sleep countdown; it is hidden in every non-sleep cloud.
	 */
	private TextView textViewInfo;
	private ViewFlipper viewFlipper;
	private TextView textViewOne;
	private TextView textViewTwo;
	private ImageView imageViewItem;
	
	// handlers and runnables
	private Handler handler;
	/**
	 * Shrinks the countdown text from 13 to 12 after 100 ms, giving a short pulse on each sleep
	 * refresh.
	 */
	private Runnable textSizeRunnable;
	
	// Statics
	private final int DEFAULT_CLOUD_TYPE = -1;
	/**
	 * Cloud types 4, 5 and 9 are shop type numbers; these high values keep the other types from
	 * colliding with them.
	 */
	private final int CLOUD_TYPE_TRAINING = 999;
	private final int CLOUD_TYPE_ACHIEVEMENT = 998;
	private final int CLOUD_TYPE_ITEMS = 997;
	private final int CLOUD_TYPE_TRIPS = 996;
	private final float TEXT_SIZE_FROM = 13f;
	private final float TEXT_SIZE_TO = 12f;
	private final long TEXT_SIZE_DELAY = 100;
	
	// Variables
	private Context context;
	private MainScreenActivity mainscreen;
	private int cloudType = DEFAULT_CLOUD_TYPE;
	// if program suggested training, remember which icon did we displayed
	private int trainingDrawableNumber = R.drawable.training_fox;
	
	// Current shop item user should buy
	private ShopItemModel currentShopItem;
		
	
	
	// ============================================
	// Constructor & Lifecycle
	// ============================================
	
	public KoalaCloud(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		// handler
		handler = new Handler();
		// The null check guards against running before inflateView has set the view.
		textSizeRunnable = new Runnable() {
			@Override
			public void run() {
				if (textViewInfo != null) {
					textViewInfo.setTextSize(TEXT_SIZE_TO);
				}
			}
		};
		
		inflateView();
		// The cloud starts hidden until showProperKoalaCloud picks a type.
		showKoalaCloud(false);
	}
	
	public void updateMainscreen(MainScreenActivity mainscreen) {
		this.mainscreen = mainscreen;
	}
	
	
	// ============================================
	// UI methods
	// ============================================
	
	private void inflateView() {
		// init inflater
		LayoutInflater inflater = (LayoutInflater)context.getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
		
		// inflate
		viewKoalaCloud = inflater.inflate(R.layout.koala_cloud, this);
		
		// findViewById
		imageViewItem = (ImageView)viewKoalaCloud.findViewById(R.id.image_koala_cloud_inside);
		viewFlipper = (ViewFlipper)viewKoalaCloud.findViewById(R.id.koala_cloud_view_flipper);
		textViewInfo = (TextView)viewKoalaCloud.findViewById(R.id.koala_cloud_text_view_info);
		textViewOne = (TextView)viewKoalaCloud.findViewById(R.id.koala_cloud_text_view_one);
		textViewTwo = (TextView)viewKoalaCloud.findViewById(R.id.koala_cloud_text_view_two);
	}
	
	private void showKoalaCloud (boolean visible) {
		viewKoalaCloud.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	
	// ============================================
	// Logic methods
	// ============================================
	
	public void refreshKoalaCloud(){
		// Resetting the type forces the next play, train or item cloud to pick a new item or icon.
		cloudType = DEFAULT_CLOUD_TYPE;
	}
	
	// pick new training image
	private void refreshKoalaWannaTrainIcon() {
		Random r = new Random();
		int random = r.nextInt(3);
		switch (random) {
		case 0: 
			trainingDrawableNumber = R.drawable.training_owl;
			break;
		case 1: 
			trainingDrawableNumber = R.drawable.training_snake;
			break;
		case 2: 
			trainingDrawableNumber = R.drawable.training_fox;
			break;
		}
	}
	
	/**
	 * Show koala hungry cloud, which suggest Koala is hungry
	 */
	private void showKoalaHungryCloud(int level) {
		Context context = getContext().getApplicationContext();
		Koala koala = Koala.getInstance(context);
		int defcon = koala.getDefcon();
		ShopItemModel shopItem = null;
		showKoalaCloud(true);
		imageViewItem.setVisibility(View.VISIBLE);
		viewFlipper.setVisibility(View.GONE);
		textViewInfo.setVisibility(View.GONE);
		// food shop
		cloudType = 4;
		
		// Defcon 1 or below hides the whole view, and only setVisibility brings it back.
		if (defcon <= 1) {
			// show no cloud
			this.setVisibility(View.GONE);
			showKoalaCloud(false);
		} else if (defcon <= 4) {
			// show health suggestion icon
			ShopItemAdapter adapter = new ShopItemAdapter(context);
			adapter.open();
			// Used without a null check, so each defcon from 2 to 4 needs a health item.
			shopItem = adapter.getHealthItem(defcon);
			adapter.close();
			imageViewItem.setImageBitmap(shopItem.getBitmapDrawable());
			// health shop
			cloudType = 9;
		} else {			
			// Food shop items payable in stars or in stars and coins only.
			currentShopItem = ShopItemProvider.getLatestShopItem(context, 4, level, ShopItemModel.CostType.STARS, ShopItemModel.CostType.STARS_AND_COINS);
			if (currentShopItem != null) {
				imageViewItem.setImageBitmap(currentShopItem.getBitmapDrawable());
			}
		}
	}
	
	/**
	 * Show koala wanna play cloud, which suggest Koala is bored
	 */
	private void showKoalaWannaPlayCloud(int level) {
		showKoalaCloud(true);
		imageViewItem.setVisibility(View.VISIBLE);
		viewFlipper.setVisibility(View.GONE);
		textViewInfo.setVisibility(View.GONE);
		
		// 5 is the fun shop
		if (cloudType != 5 || currentShopItem == null) {
			currentShopItem = ShopItemProvider.getLatestShopItem(context, 5, level);
		}

		cloudType = 5;
		
		if (currentShopItem != null) {
			imageViewItem.setImageBitmap(currentShopItem.getBitmapDrawable());
		}
	}
	
	/**
	 * Show koala wanna do quiz cloud, which suggest Koala wants to practise
	 */
	private void showKoalaWannaTrainCloud() {
		showKoalaCloud(true);
		imageViewItem.setVisibility(View.VISIBLE);
		viewFlipper.setVisibility(View.GONE);
		textViewInfo.setVisibility(View.GONE);
		
		// let's not switch icons all the time
		if (cloudType != CLOUD_TYPE_TRAINING) {	
			refreshKoalaWannaTrainIcon();
		}
		
		cloudType = CLOUD_TYPE_TRAINING;
		
		imageViewItem.setImageDrawable(context.getResources().getDrawable(trainingDrawableNumber));
	}
	
	/**
	 * Show koala fun cloud, which suggest that new shop item is available for purchase
	 * @return true if there is a new shop item for this user
	 */
	private boolean showKoalaWannaItemCloud(int level) {
		showKoalaCloud(true);
		imageViewItem.setVisibility(View.VISIBLE);
		viewFlipper.setVisibility(View.GONE);
		textViewInfo.setVisibility(View.GONE);
		
		// keep the last current item so the icon doesn't switch all the time
		if (cloudType != CLOUD_TYPE_ITEMS || currentShopItem == null) {
			currentShopItem = ShopItemProvider.getFirstNotBoughtShopItem(context, level);
		}
			
		cloudType = CLOUD_TYPE_ITEMS;
		
		if (currentShopItem != null) {
			imageViewItem.setImageBitmap(currentShopItem.getBitmapDrawable());
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Show koala wanna achievement cloud, which suggest that user should look at achievements
	 */
	private boolean showKoalaWannaAchievementCloud() {
		showKoalaCloud(true);
		imageViewItem.setVisibility(View.VISIBLE);
		viewFlipper.setVisibility(View.GONE);
		textViewInfo.setVisibility(View.GONE);
		
		cloudType = CLOUD_TYPE_ACHIEVEMENT;
		
		imageViewItem.setImageDrawable(context.getResources().getDrawable(R.drawable.achievements_icon));
		
		return true;
		
	}
	
	/**
	 * show sleep cloud, that will animate and suggest how much time will koala sleep
	 * @param timeLeftInMilis time left until sleep ends
	 */
	private void showKoalaSleepCloud(long timeLeftInMilis) {
		showKoalaCloud(true);
		cloudType = DEFAULT_CLOUD_TYPE;
		imageViewItem.setVisibility(View.GONE);
		textViewOne.setText("ZzZz");
		textViewTwo.setText("zZzZ");
		viewFlipper.setVisibility(View.VISIBLE);
		viewFlipper.setFlipInterval(1000);
		
		// Zero or negative time shows only the flipping Zz text.
		if (timeLeftInMilis <= 0) {
			textViewInfo.setVisibility(View.GONE);
		} else {
			textViewInfo.setVisibility(View.VISIBLE);
			String timeLeft = TimeTracker.convertTimeToReadableFormatWithColons(timeLeftInMilis);
			textViewInfo.setText(timeLeft);
			textViewInfo.setTextSize(TEXT_SIZE_FROM);
			handler.postDelayed(textSizeRunnable, TEXT_SIZE_DELAY);
		}
	}
	
	/**
	 * Show koala wanna fly cloud, which suggest that user should click plane icon and go to trips
	 * @return always true
	 */
	private boolean showKoalaTripsCloud() {
		showKoalaCloud(true);
		imageViewItem.setVisibility(View.VISIBLE);
		viewFlipper.setVisibility(View.GONE);
		textViewInfo.setVisibility(View.GONE);
		
		cloudType = CLOUD_TYPE_TRIPS;
		
		imageViewItem.setImageDrawable(context.getResources().getDrawable(R.drawable.plane_icon));
		
		return true;
		
	}
	
	/**
	 * Show proper koala cloud depending on Koala sleep and hunger status
	 * @param sleepAmount remaining sleep time
	 * @param hungerAmount 0 when koala is hungry
	 * @return true when the sleep or the play cloud is shown
	 */
	public boolean showProperKoalaCloud(Activity activity, boolean isSleeping, long sleepAmount, long hungerAmount, int level, boolean funProductChoosen) {
		// The counter is stored in preferences, so the cycle continues across screens and
		// restarts.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

		if (isSleeping) {
			showKoalaSleepCloud(sleepAmount);
			
			return true;
		} else if (hungerAmount == 0) {
			
			showKoalaHungryCloud(level);
			
			return false;
		} else {
			if (!funProductChoosen) {
				// choose only fun products
				showKoalaWannaPlayCloud(level);
				return true;
			}
			
			// counter of consecutive clouds decides which cloud type is shown
			sharedPreferences.getInt("last_cloud_type", DEFAULT_CLOUD_TYPE);
			int consecutiveCloudTypeCounter = sharedPreferences.getInt("consecutive_cloud_counter", 0);
			int maxCountTypes = 9;
			int itemStartCount = 5;
			
			// Level 3 and up uses a 15-step cycle: counter 0-5 training, 6-9 trips, 10-14 items.
			// Below level 3 it is 10 steps: 0-5 training, 6-9 items.
			if (Koala.getInstance(activity).getLevel() >= 3) {
				// training first, then trips, then shop items
				maxCountTypes = 14;
				itemStartCount = 9;
				if (consecutiveCloudTypeCounter > itemStartCount) {
					if (!showKoalaWannaItemCloud(level)) {
						// With no item to suggest, the cycle restarts, though the increment below
						// makes the next stored value 1.
						consecutiveCloudTypeCounter = 0;
						showKoalaWannaTrainCloud();
					}
				} else if (consecutiveCloudTypeCounter > 5) {
					showKoalaTripsCloud();
				} else {
					showKoalaWannaTrainCloud();
				}
			} else if (consecutiveCloudTypeCounter > itemStartCount) {
				// training first, then shop items
				if (!showKoalaWannaItemCloud(level)) {
					showKoalaWannaTrainCloud();
				}
			} else {
				showKoalaWannaTrainCloud();
			}
			
						
			// Example at level 3: counter 14 becomes 15, which is over 14, so it resets to 0.
			if (++consecutiveCloudTypeCounter > maxCountTypes) {
				consecutiveCloudTypeCounter = 0;
			}
			
			sharedPreferences.edit().putInt("consecutive_cloud_counter", consecutiveCloudTypeCounter).commit();
			sharedPreferences.edit().putInt("last_cloud_type", cloudType).commit();
			
			return false;
		}
	}
		
	/**
	 * return intent related to cloud type
	 */
	public Intent getCloudClickIntent(Context context) {
		// Stays null for the health and sleep clouds, so callers must handle null; the health
		// cloud shows a dialog here instead.
		Intent intent = null;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// A fresh map is built for every click and holds one event.
		WeakHashMap<String,String> params = new WeakHashMap<String,String>();
		params.put("type", "cloud_click");
		
		switch (cloudType) {
		case 5:
			params.put("param_cloud_type", "cloud_fun");
			EventsLogger.saveEventLog(context, params);
			
			intent = ShopActivity.setShopTypeIntent(context, 5);
			break;
		case 9:
			new HealthShopItemDialog(mainscreen).show();
			
			params.put("param_cloud_type", "cloud_health");
			EventsLogger.saveEventLog(context, params);
			break;
		case 4:
			// Clears the new food flag because the user is being sent to the food shop.
			sharedPreferences.edit().putBoolean("new_shop_food", false).commit();
			
			params.put("param_cloud_type", "cloud_food");
			EventsLogger.saveEventLog(context, params);
			
			intent = ShopActivity.setShopTypeIntent(context, 4);
			break;
		case CLOUD_TYPE_TRAINING:
			params.put("param_cloud_type", "cloud_quiz");
			EventsLogger.saveEventLog(context, params);
			
			intent = new Intent(context, PracticeScreenActivity.class);
			break;
		case CLOUD_TYPE_ITEMS:
			params.put("param_cloud_type", "cloud_accessory");
			EventsLogger.saveEventLog(context, params);
			
			// Accessories open shop type 8, though the cloud type is 997.
			intent = ShopActivity.setShopTypeIntent(context, 8);
			break;
		case CLOUD_TYPE_ACHIEVEMENT:
			params.put("param_cloud_type", "cloud_achivements");
			EventsLogger.saveEventLog(context, params);
			
			intent = new Intent(context, AchievementsHostActivity.class);
			break;
		case CLOUD_TYPE_TRIPS:
			params.put("param_cloud_type", "cloud_trips");
			EventsLogger.saveEventLog(context, params);
				
			intent = new Intent(context, TripsMenuActivity.class);
			break;
		default:
			break;
		}
		
		return intent;
	}
}
