/*
 * Trips menu with three buttons: new trip, album and groups. onCreate fills each button's icon and
 * text and refreshes the user info in a background task. onResume may start the trips tutorial
 * once and dims the album and groups buttons while they are locked. Tapping a locked button hides
 * its lock icon and shows an info text for three seconds, after which a Handler runnable restores
 * the lock, and onPause cancels any pending runnables. Unlocked buttons start their activity with
 * REORDER_TO_FRONT.
 */
package koala.my.trips;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import koala.core.Utilities;
import koala.core.communication.ServerCommunication;
import koala.core.header.Header;
import koala.core.tutorial.TutorialManager;
import koala.my.GeneralMyActivity;
import koala.my.communication.GetUserInfo;
import koala.my.header.MyHeaderStandard;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ru.R;
import koala.my.tutorial.scenarios.ScenarioTrips3;

public class TripsMenuActivity extends GeneralMyActivity implements View.OnClickListener {

	/**
	 * Milliseconds that the lock info text stays visible after a locked button is tapped: 3000 is
	 * 3 seconds.
	 */
	private static final long RESTRICION_INFO_SHOW_TIME = 3000 ;

	private static final int MENU_TEXT_SIZE = 26;
	
	public static final String TUTORIAL_ACTIVE = "tutorialActive";
	
	/**
	 * Alpha on the 0 to 255 scale for locked icons and ribbons, so 30 is about 12% opaque.
	 */
	private static final int RESTRICTION_ALPHA = 30;
	
	private LinearLayout newTripButton;
	private LinearLayout stummysTripsButton;
	private LinearLayout groupsButton;
	
	Header header;
	
	private ImageView stummysTripsIcon;
	private TextView stummysTripsText;
	private ImageView imageViewStummysTripsLock;
	private TextView textViewStummysTripsLockInfo;
	
	private ImageView groupsIcon;
	private TextView groupsText;
	private ImageView imageViewGroupsLock;
	private TextView textViewGroupsLockInfo;
	
	/**
	 * It is created with the activity, so the lock runnables run on the main thread and may touch
	 * views.
	 */
	private Handler handler = new Handler();
	
	private Runnable stummysTripsLockRunnable = new Runnable() {
		
		@Override
		public void run() {
			imageViewStummysTripsLock.setVisibility(View.VISIBLE);
			textViewStummysTripsLockInfo.setVisibility(View.INVISIBLE);
			// Removing this also drops any further queued copy, so two quick taps give one restore
			// after the first delay.
			handler.removeCallbacks(this);
		}
	};
	
	private Runnable groupsLockRunnable = new Runnable() {
		
		@Override
		public void run() {
			imageViewGroupsLock.setVisibility(View.VISIBLE);
			textViewGroupsLockInfo.setVisibility(View.INVISIBLE);
			handler.removeCallbacks(this);
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// header
		header = new MyHeaderStandard(R.layout.gamification_header);
		setHeader(header);
		header.initialize(this);
		header.showElement(this, 273);

		// new trip button
		newTripButton = (LinearLayout) findViewById(R.id.newTripButton);
		newTripButton.setOnClickListener(this);
		ImageView view = (ImageView) newTripButton.findViewById(R.id.icon);
		view.setImageResource(R.drawable.plane_icon);
		TextView textTripMenu = (TextView) newTripButton.findViewById(R.id.button_text);
		textTripMenu.setText(koala.core.R.string.new_trip);
		textTripMenu.setTextSize(MENU_TEXT_SIZE);

		// album button (stummysTrips)
		stummysTripsButton = (LinearLayout) findViewById(R.id.stummysTripsButton);
		stummysTripsButton.setOnClickListener(this);
		stummysTripsIcon = (ImageView) stummysTripsButton.findViewById(R.id.icon);
		stummysTripsIcon.setImageResource(R.drawable.album);
		stummysTripsText = (TextView) stummysTripsButton.findViewById(R.id.button_text);
		stummysTripsText.setText(koala.core.R.string.stummys_trips);
		stummysTripsText.setTextSize(MENU_TEXT_SIZE);
		imageViewStummysTripsLock = (ImageView) stummysTripsButton.findViewById(R.id.lock);
		textViewStummysTripsLockInfo = (TextView) stummysTripsButton.findViewById(R.id.lock_info);
		textViewStummysTripsLockInfo.setText(koala.core.R.string.first_trip_lock);
		
		// groups button
		groupsButton = (LinearLayout) findViewById(R.id.groupsButton);
		groupsButton.setOnClickListener(this);
		groupsIcon = (ImageView) groupsButton.findViewById(R.id.icon);
		groupsIcon.setImageResource(R.drawable.luggage);
		groupsText = (TextView) groupsButton.findViewById(R.id.button_text);
		groupsText.setText(koala.core.R.string.groups);
		groupsText.setTextSize(MENU_TEXT_SIZE);
		imageViewGroupsLock = (ImageView) groupsButton.findViewById(R.id.lock);
		textViewGroupsLockInfo = (TextView) groupsButton.findViewById(R.id.lock_info);
		textViewGroupsLockInfo.setText(koala.core.R.string.groups_unavailable);
		
		// refresh user info in background
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				// Refreshes the user info off the main thread and ignores the result. An
				// IOException goes to ServerCommunication.onIOException, and any other exception
				// is only printed.
				try {
					GetUserInfo.getUserInfo(TripsMenuActivity.this);
				} catch (IOException e) {
					ServerCommunication.onIOException(e);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//always enable new trip button
		newTripButton.setEnabled(true);
		
		// This runs only when no tutorial is in progress and the launching intent carries
		// TUTORIAL_ACTIVE set to true. The new trip button is disabled for this resume only,
		// because each onResume enables it first. The extra is then set to false so that the next
		// resume skips this branch, and the tut3Trips preference is also written as false.
		if (!TutorialManager.getInstance().isTutorialActive()) {
			//check if the intent asks to start the trips tutorial
			// TODO maybe check in preferences instead the intent-flag to start tutorial?
			if (getIntent().hasExtra(TUTORIAL_ACTIVE) && getIntent().getBooleanExtra(TUTORIAL_ACTIVE, false)) {
				newTripButton.setEnabled(false);
				MainScreenActivity.checkIfStartTutorial(this, "tut3Trips", new ScenarioTrips3(customSharedPreference), true);
				customSharedPreference.edit().putBoolean("tut3Trips", false).commit();
				ImageView envelope = (ImageView) findViewById(R.id.iv_header_trips_notifications); 
				envelope.setImageResource(R.drawable.envelope);
				getIntent().putExtra(TUTORIAL_ACTIVE, false);
			}
		}
		
		header.showElement(this, 272);
		// The locked state is applied again on every resume, which also brings back the lock icon
		// if onPause cancelled a pending restore.
		if (!isStummysTripsButtonEnabled()) {
			imageViewStummysTripsLock.setVisibility(View.VISIBLE);
			textViewStummysTripsLockInfo.setVisibility(View.INVISIBLE);
			stummysTripsIcon.setAlpha(RESTRICTION_ALPHA);
			// 0x1effffff is white with alpha 0x1e, which is 30, the same as RESTRICTION_ALPHA on
			// the icon and ribbon.
			stummysTripsText.setTextColor(0x1effffff);
			ImageView ribbon = (ImageView) stummysTripsButton.findViewById(R.id.shop_circle);
			ribbon.setAlpha(RESTRICTION_ALPHA);
		}
		
		// isGroupsButtonEnabled always returns false, so this branch runs on every resume.
		if (!isGroupsButtonEnabled()) {
			imageViewGroupsLock.setVisibility(View.VISIBLE);
			textViewGroupsLockInfo.setVisibility(View.INVISIBLE);
			groupsIcon.setAlpha(RESTRICTION_ALPHA);
			groupsText.setTextColor(0x1effffff);
			ImageView ribbon = (ImageView) groupsButton.findViewById(R.id.shop_circle);
			ribbon.setAlpha(RESTRICTION_ALPHA);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pending lock restores are cancelled so they do not run while the activity is paused, and
		// onResume resets the lock views.
		handler.removeCallbacks(stummysTripsLockRunnable);
		handler.removeCallbacks(groupsLockRunnable);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.trips_menu_activity);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;

		switch (v.getId()) {
			case R.id.newTripButton:
				// A new trip needs a network connection, so offline only a toast appears and
				// intent stays null.
				if (Utilities.isOnline(this, false)) {
					// start NewTripActivity
					intent = new Intent(this, NewTripActivity.class);
				} else {
					Utilities.showInternetNeededToast(this);
				}
				break;
			case R.id.stummysTripsButton:
				if (isStummysTripsButtonEnabled()) {
					intent = new Intent(TripsMenuActivity.this,
							AlbumActivity.class);
				} else {
					// Swaps the lock icon for the info text, then posts the runnable that swaps
					// them back after RESTRICION_INFO_SHOW_TIME.
					imageViewStummysTripsLock.setVisibility(View.INVISIBLE);
					textViewStummysTripsLockInfo.setVisibility(View.VISIBLE);
					
					handler.postDelayed(stummysTripsLockRunnable, RESTRICION_INFO_SHOW_TIME);
				}
				break;
			case R.id.groupsButton:
				if (isGroupsButtonEnabled()) {
					intent = new Intent(TripsMenuActivity.this,
							null);
				} else {
					imageViewGroupsLock.setVisibility(View.INVISIBLE);
					textViewGroupsLockInfo.setVisibility(View.VISIBLE);
					
					handler.postDelayed(groupsLockRunnable, RESTRICION_INFO_SHOW_TIME);
				}				
			default:
				break;
		}

		// The intent is null when a button was locked, the device was offline or the id matched no
		// case, and then nothing is started.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}

	
	private boolean isStummysTripsButtonEnabled() {
		
		boolean enabled = true;
		int numAlbumTickets = TripHelper.getAlbumSize(this);
		// The album stays locked until it holds at least one ticket: 0 gives false, and 1 or more
		// gives true.
		if (numAlbumTickets <= 0) {
			enabled = false;		
		} 
		return enabled;
	}
	
	private boolean isGroupsButtonEnabled() {
		// Groups are locked unconditionally, so a tap always shows the lock info.
		return false;
	}
}
