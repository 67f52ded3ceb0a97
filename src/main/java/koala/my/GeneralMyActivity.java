/*
 * Base activity for the game's screens that shows a header bar with stars, coins, level progress
 * and the koala's ratios, and handles that bar's taps and swipes. Subclasses call
 * enableKoalaProgressInfoBar once their layout is set, to bind the views and the swipe gesture,
 * and then updateKoalaProgressInfoBar whenever the numbers change. The lifecycle methods take the
 * shared Koala instance, give the new-day bonus, pause and resume the ranking manager and run an
 * analytics session from onStart to onStop. Touches near the top of the screen reach the gesture
 * detector through dispatchTouchEvent, and a horizontal fling flips the header.
 */
package koala.my;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;

import java.util.WeakHashMap;

import koala.core.GeneralActivity;
import koala.core.alarms.NotificationCreator;
import koala.core.statistic.EventsLogger;
import koala.my.database.LevelDatabaseAdapter;
import koala.my.dialog.MyDialogInformation;
import koala.my.getcoins.GetCoinsActivity;
import koala.my.header.MyHeaderStandard;
import koala.my.mainscreen.PracticeScreenActivity;
import koala.my.ranking.RankingManager;
import koala.my.ru.R;
import koala.my.sound.MySoundManager;

public abstract class GeneralMyActivity extends GeneralActivity implements View.OnClickListener, View.OnTouchListener {

  protected TextView starsAmount;
  protected TextView coinsAmount;
  protected TextView currentLevelProgress;
  protected TextView currentLevelView;
  protected TextView hungerRatio;
  protected TextView funRatio;
  protected TextView sleepRatio;
  protected TextView mainRatio;
  /**
   * Taken from Koala.getInstance in onCreate and fetched again in onResume if it is still null;
   * onPause uses it without a null check.
   */
  protected Koala koalaInstance;
  private final int TWO_SECONDS = 2000;
  private final int SIX_SECONDS = 6000;
  private ViewFlipper progressViewFlipper;
  private ImageView levelProgressBar;
  private StringBuilder stringBuilder;
  private LinearLayout foodRatioLayout;
  private LinearLayout funRatioLayout;
  private LinearLayout sleepRatioLayout;
  private LinearLayout mainRatioLayout;
  private LinearLayout linearLayoutCoins;
  private LinearLayout linearLayoutStars;
  /**
   * Drawable levels run from 0 to 10000, so a full level maps to a full progress bar image.
   */
  private final int MAX_LEVEL_PROGRESS_VALUE = 10000;
  protected final long VIBRATION_TIME = 60;
  private ImageView mainRatioView;
  public final static int ALPHA_HALF_TRANSPARENT = 215;
  protected final int SWIPE_MIN_DISTANCE = 50;
  private ViewFlipper headerFlipper;
  private GestureDetector gesture;
  private RankingManager rankingManager;
  private GestureDetector.SimpleOnGestureListener simpleGestureListener;
  private Context context;
  /**
   * Loaded from the ratiosSwiped preference in onCreate; when true the progress flipper turns more
   * slowly and swipes are no longer logged.
   */
  private boolean swiped;

  public GeneralMyActivity() {
    super(new MyHeaderStandard(R.layout.gamification_header));
    rankingManager = new RankingManager();
    // Kept so the anonymous fling listener can load slide animations from this activity.
    context = this;
    swiped = false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    koalaInstance = Koala.getInstance(getApplicationContext());
    koalaInstance.getBonusManager().getBonusForNewDay(this);
    // The preference is written by addSwipeEvent, so the slower interval and the skipped log apply
    // from the next onCreate onward.
    swiped = customSharedPreference.getBoolean("ratiosSwiped",false);
  }

  @Override
  protected void onResume() {
    super.onResume();
    rankingManager.onResume(getApplicationContext());
    if(koalaInstance==null)
      koalaInstance = Koala.getInstance(getApplicationContext());
    koalaInstance.setNewLevelSplashScreenShowing(true);
  }

  @Override
  protected void onPause() {
    // Every app notification is cleared whenever this screen leaves the foreground, before the
    // ranking manager and splash flag are paused.
    new NotificationCreator(getApplicationContext())
        .cancelAllAppNotifications();
    rankingManager.onPause();
    koalaInstance.setNewLevelSplashScreenShowing(false);
    super.onPause();

  }

  @Override
  protected void onDestroy() {
    // Uses Koala.getInstance rather than the field, so the stars are still saved here even if the
    // field was never set.
    Koala.getInstance(getApplicationContext()).getBonusManager()
        .saveCurrentItemStars();
    super.onDestroy();
  };

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
  }

  /**
   * Must run after setContentView, because every view is looked up by id; the click listeners set
   * here all route into onClick.
   */
  protected void enableKoalaProgressInfoBar() {
    headerFlipper = (ViewFlipper) findViewById(R.id.header_bar_flipper);
    setFlipperGesture();
    starsAmount = (TextView) findViewById(R.id.stars_count);
    coinsAmount = (TextView) findViewById(R.id.coins_count);
    levelProgressBar = (ImageView) findViewById(R.id.level_progress_bar);
    currentLevelProgress = (TextView) findViewById(R.id.level_progress_count);
    currentLevelView = (TextView) findViewById(R.id.current_level_view);
    progressViewFlipper = (ViewFlipper)findViewById(R.id.progressViewFlipper);
    hungerRatio = (TextView) findViewById(R.id.foodRatio);
    funRatio = (TextView) findViewById(R.id.funRatio);
    sleepRatio = (TextView) findViewById(R.id.sleepRatio);
    mainRatio = (TextView) findViewById(R.id.mainRatio);
    mainRatioView = (ImageView) findViewById(R.id.ratio_image);

    linearLayoutCoins = (LinearLayout) findViewById(R.id.coins_view);
    linearLayoutCoins.setOnClickListener(this);
    linearLayoutStars = (LinearLayout) findViewById(R.id.stars_view);
    linearLayoutStars.setOnClickListener(this);

    foodRatioLayout = (LinearLayout) findViewById(R.id.foodRatioLayout);
    foodRatioLayout.setOnClickListener(this);
    funRatioLayout = (LinearLayout) findViewById(R.id.funRatioLayout);
    funRatioLayout.setOnClickListener(this);
    sleepRatioLayout = (LinearLayout) findViewById(R.id.sleepRatioLayout);
    sleepRatioLayout.setOnClickListener(this);
    mainRatioLayout = (LinearLayout) findViewById(R.id.mainRatioLayout);
    mainRatioLayout.setOnClickListener(this);
  }

  protected void updateKoalaProgressInfoBar() {
    // Runs first and has no null checks of its own, so enableKoalaProgressInfoBar must have run
    // before this method.
    updateRatiosOnBar();
    if (starsAmount != null) {
      starsAmount.setText(Integer.toString(koalaInstance.getStars()));
    }

    if (coinsAmount != null) {
      coinsAmount.setText(CoinsFormatter.format(koalaInstance.getCoins()));
    }

    if (currentLevelProgress != null) {
      currentLevelProgress.setText(createLevelProgressStringAndProgressBar());
    }

    if (currentLevelView != null) {
      stringBuilder = new StringBuilder();
      stringBuilder.append(getResources().getString(R.string.lvl_short)).append(
          " ");
      stringBuilder.append(koalaInstance.getLevel());
      currentLevelView.setText(stringBuilder.toString());
    }
    if(progressViewFlipper!= null){
      // If the user has swiped before, the flipper turns every 6000 ms, otherwise every 2000 ms.
      progressViewFlipper.setFlipInterval((swiped?SIX_SECONDS:TWO_SECONDS));
      progressViewFlipper.startFlipping();
    }
    // The header flipper is restarted on each update, which undoes a pause made by
    // pauseFlipperOnRatios.
    startFlipper();
  }

  public void pauseFlipperOnRatios() {
    if(headerFlipper != null) {
      headerFlipper.stopFlipping();
      // The flipper stops on the child at index 1 until startFlipper is called again.
      headerFlipper.setDisplayedChild(1);
    }
  }

  public void startFlipper(){
    if(headerFlipper != null) {
      headerFlipper.setFlipInterval(10000);
      headerFlipper.startFlipping();
    }
  }

  private void addSwipeEvent(){

    // commit writes the flag at once; the in-memory swiped field stays as it is until onCreate
    // reads the preference again.
    customSharedPreference.edit().putBoolean("ratiosSwiped", true).commit();
    WeakHashMap<String,String>parameters = new WeakHashMap<>();
    parameters.put("type","swipe");
    parameters.put("param_swipe", "topbar");
    EventsLogger.saveEventLog(this,parameters);
  }

  private void setFlipperGesture() {
    simpleGestureListener = new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v2) {
        // Both events are needed to measure the fling; if either is null the fling is ignored.
        if(e1 != null && e2 != null) {
          // A fling that drifts more than 250 px vertically is not taken as a horizontal swipe.
          if(Math.abs(e1.getY() - e2.getY())>250)
            return false;

          // Finger moving right by more than 50 px, for example from x 100 to x 170 (70 px), shows
          // the next header child using the slide_left animations.
          if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
            headerFlipper.setInAnimation(context,
                    R.anim.slide_left_in);
            headerFlipper.setOutAnimation(context,
                R.anim.slide_left_out);
            headerFlipper.showNext();
            if(!swiped)
              addSwipeEvent();
            return true;
          } else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
            headerFlipper.setInAnimation(context,
                R.anim.slide_right_in);
            headerFlipper.setOutAnimation(context,
                R.anim.slide_right_out);
            headerFlipper.showPrevious();
            if(!swiped)
              addSwipeEvent();
            return true;
          }
        }
        return false;
      }
    };
    gesture = new GestureDetector(this, simpleGestureListener);
    ((ViewFlipper) findViewById(R.id.header_bar_flipper)).setOnTouchListener(this);
  }


  protected void updateRatiosOnBar() {
    Ratios ratios = koalaInstance.getRatios();
    // Ratios are stored in thousandths of a percent and integer division truncates them, so a
    // hunger value of 73500 shows as "73%".
    hungerRatio.setText(Integer.toString(ratios.getHunger() / 1000) + "%");
    funRatio.setText(Integer.toString(ratios.getFun() / 1000) + "%");
    sleepRatio.setText(Integer.toString(ratios.getSleep() / 1000) + "%");
    mainRatio.setText(Integer.toString(ratios.getHappienessRatio() / 1000)
        + "%");
    // The image is chosen from the overall happiness ratio, not from any single ratio.
    mainRatioView.setImageResource(ratios.getRatioImageId(ratios
        .getHappienessRatio()));
  }

  private String createLevelProgressStringAndProgressBar() {
    int currentLevel = koalaInstance.getLevel();
    // The database is opened and closed within this call, so each header update makes a new
    // connection.
    LevelDatabaseAdapter levelDb = new LevelDatabaseAdapter(this);
    levelDb.open();
    int maxExp = levelDb.getLevelExpWidth(currentLevel);
    int progress = levelDb.getLevelProgress(currentLevel, koalaInstance.getExperience());
    levelDb.close();

    // With maxExp at zero the bar is left unchanged, which avoids a division by zero; the text
    // below is still built.
    if (levelProgressBar != null && maxExp != 0) {
      // Scales progress to the 0..10000 level range: 250 of 1000 points gives 250 * 10000 / 1000 =
      // 2500, a quarter-filled bar.
      int levelProgress = progress * MAX_LEVEL_PROGRESS_VALUE / maxExp;
      levelProgressBar.setImageLevel(levelProgress);
    }

    stringBuilder = new StringBuilder();
    // Produces text such as "250/1000 " followed by the localized points word.
    stringBuilder.append(progress).append("/").append(maxExp).append(" ")
        .append(getResources().getString(R.string.points));
    return stringBuilder.toString();
  }


  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return super.onTouchEvent(event);
  }

  @Override
  public void onClick(View v) {
    // Every click vibrates and plays the click sound, including clicks on views that match no
    // branch below.
    vibrate(VIBRATION_TIME);
    MySoundManager.getInstance(getApplicationContext()).playClickSound();
    if (v.getId() == R.id.coins_view) {
      Intent i = new Intent(this, GetCoinsActivity.class);
      // REORDER_TO_FRONT brings an existing GetCoinsActivity forward instead of stacking a new
      // copy.
      i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(i);
    } else if (v.getId() == R.id.stars_view) {
      Intent i = new Intent(this, PracticeScreenActivity.class);
      i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(i);
    } else if (v.getId() == R.id.foodRatioLayout) {
      // Each ratio layout opens the same information dialog, filled with that ratio's own
      // explanation string.
      String ratioInfo = getString(R.string.food_ratio_info);
      MyDialogInformation dialog = new MyDialogInformation(ratioInfo);
      dialog.show();
    } else if (v.getId() == R.id.funRatioLayout) {
      String ratioInfo = getString(R.string.fun_ratio_info);
      MyDialogInformation dialog = new MyDialogInformation(ratioInfo);
      dialog.show();
    } else if (v.getId() == R.id.sleepRatioLayout) {
      String ratioInfo = getString(R.string.sleep_ratio_info);
      MyDialogInformation dialog = new MyDialogInformation(ratioInfo);
      dialog.show();
    } else if (v.getId() == R.id.mainRatioLayout) {
      String ratioInfo = getString(R.string.main_ratio_info);
      MyDialogInformation dialog = new MyDialogInformation(ratioInfo);
      dialog.show();
    }

  };

  // Touches near the top of the screen go to the header swipe detector first
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // The 60 is compared with the raw event Y in pixels; when the detector does not report the
    // event as handled it goes on to normal dispatch, so taps on the header still reach onClick.
    if (headerFlipper != null && event.getY() < 60 && gesture != null
        && gesture.onTouchEvent(event))
      return true;
    else
      return super.dispatchTouchEvent(event);
  }


}
