package koala.my.header;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import koala.core.GeneralActivity;
import koala.core.header.HeaderStandard;
import koala.my.Koala;
import koala.my.achievements.AchievementManager;
import koala.my.communication.trips.TripsCommunication;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ru.R;
import koala.my.trips.TripHelper;
import koala.my.trips.TripNotification;
import koala.my.trips.TripNotificationsActivity;
import koala.my.trips.UnreadTripNotificationsDialog;
import koala.my.tutorial.scenarios.ScenarioTrips3;

/**
 * Specify what elements can handle header standard.
 * 
 */
public class MyHeaderStandard extends HeaderStandard {

	/* Constants for standard header elements. */

	public static final int ELEMENT_MY_ACHIEVEMENTS = 0x0108;

	/**
	 * Element ids continue the numbering used by the base header; showElement routes only these
	 * four here and passes any other id to the base class.
	 */
	public static final int ELEMENT_MY_UPDATE_STARS = 0x0109;

	public static final int ELEMENT_MY_TRIPS_NOTIFICATIONS = 0x0110;

	public static final int ELEMENT_MY_TRIPS_EXP_INDICATOR = 0x0111;

	/** overall achievements vlayout and textView */
	private LinearLayout completedAchievementsLayout;

	/** Stars text view */
	private TextView textViewStarsCount;

	private LinearLayout headerButtons;

	private LinearLayout expIndicator;

	/** Listener updating the EXP text; held here so it stays registered. */
	private SharedPreferences.OnSharedPreferenceChangeListener expListener;

	/**
	 * Custom standard header constructor for specifying layout file.
	 * 
	 * @param headerLayoutId
	 *            layout file resource id
	 */
	public MyHeaderStandard(final int headerLayoutId) {
		super(headerLayoutId);
	}

	/**
	 * Initialize header. Override this method to specify additional header
	 * options
	 * 
	 * @param activity
	 *            for which the header is created
	 */
	@Override
	public void initialize(final Activity activity) {
		super.initialize(activity);

		// These lookups assume the header layout was already inflated into the activity;
		// initialize must run before any showElement call, since the trip indicator and
		// achievements code use these fields without a null check.
		headerButtons = (LinearLayout) activity.findViewById(R.id.header_buttons);

		completedAchievementsLayout = (LinearLayout) activity.findViewById(R.id.ll_header_completed_achievements);

		expIndicator = (LinearLayout) activity.findViewById(R.id.ll_header_exp_indicator);
	}

	/**
	 * Override this method to set new header elements.
	 * 
	 * @param activity
	 *            context of activity to show elements
	 * @param elementId
	 *            show element with id
	 */
	@Override
	public boolean showElement(final Activity activity, final int elementId) {
		// Only ids handled by the base class can report false; the four ids below always report
		// true.
		boolean result = true;
		switch (elementId) {
		case ELEMENT_MY_ACHIEVEMENTS:
			setCompletedAchievements(activity);
			break;
		case ELEMENT_MY_UPDATE_STARS:
			updateStars(activity);
			break;
		case ELEMENT_MY_TRIPS_NOTIFICATIONS:
			showMyTripsNotifications(activity);
			break;
		case ELEMENT_MY_TRIPS_EXP_INDICATOR:
			showMyTripsExpIndicator(activity);
			break;
		default:
			result = super.showElement(activity, elementId);
			break;
		}
		return result;
	}

	/**
	 * Update amount of acquired stars on header.
	 * 
	 * @param activity
	 *            Context of activity to find elements
	 */
	private void updateStars(final Activity activity) {
		// Find stars elements
		if (textViewStarsCount == null) {
			// Runs only on the first call for this header, so later calls only refresh the count
			// text.
			activity.findViewById(R.id.element_header_stars).setVisibility(View.VISIBLE);
			textViewStarsCount = (TextView) activity.findViewById(R.id.text_view_stars_count);
			// Tag stars view with the Koala instance
			textViewStarsCount.setTag(Koala.getInstance(activity.getApplicationContext()));
		}
		((ImageView) activity.findViewById(R.id.koala_star)).setAlpha(255);

		// Reads the current star count on every call, so calling this element again refreshes a
		// stale header.
		textViewStarsCount.setText(Integer.toString(Koala.getInstance(activity.getApplicationContext()).getStars()));

	}

	/**
	 * Number of unlocked achievements out of all achievements will be shown on
	 * the header
	 * 
	 * @param activity
	 *            where the header is showed
	 */
	private void setCompletedAchievements(final Activity activity) {
		// Throws if initialize did not find this layout in the header.
		this.completedAchievementsLayout.setVisibility(View.VISIBLE);
		TextView textViewAchievementsNumber = (TextView) completedAchievementsLayout
				.findViewById(R.id.tv_completed_achievements_number);
		AchievementManager achievementManager = AchievementManager.getInstance(activity);
		int completedAchivements = achievementManager.getUnlockedAchievementCount();
		int totalAchivements = achievementManager.getTotalAchievementCount();
		// Shown as unlocked over total, e.g. 3 unlocked of 20 gives "3/20".
		String achievementNumberText = completedAchivements + "/" + totalAchivements;
		textViewAchievementsNumber.setText(achievementNumberText);
	}

	/**
	 * Asynchronous task to fetch new trip messages, and pop up message if user
	 * have unread messages.
	 * 
	 * @param activity
	 *            activity where header standard will be shown
	 */
	private void showMyTripsNotifications(final Activity activity) {
		// Every call adds a click listener and starts a new background fetch, so showing this
		// element twice fetches twice.
		final ImageView myTripsNotificationsIcon = (ImageView) activity.findViewById(R.id.iv_header_trips_notifications);
		myTripsNotificationsIcon.setVisibility(View.VISIBLE);
		// Start trip notification activity on image click
		myTripsNotificationsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Go to TripNotificationActivity
				final Intent intent = new Intent(activity, TripNotificationsActivity.class);
				// Brings an existing notifications screen forward instead of stacking another
				// copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			}
		});

		// Update trip notifications
		new AsyncTask<Integer, Integer, Boolean>() {
			// Written on the background thread and read in onPostExecute; the AsyncTask hands off
			// between them, so no extra locking is needed.
			int newTripMessages = 0;

			@Override
			protected Boolean doInBackground(final Integer... params) {
				List<TripNotification> tripNotifications = null;
				try {
					// Any fetch failure leaves the list null, and the icon then depends only on
					// unread notifications already stored.
					tripNotifications = TripsCommunication.getTripMessages(activity);
				} catch (final Exception e) {
				}
				if (tripNotifications != null) {
					newTripMessages = tripNotifications.size();
					TripHelper.storeTripNotifications(activity, tripNotifications);
				}

				// Show envelope if user have unread notification
				final int unreadStoredMessages = TripHelper.getUnreadNotificationsCount(activity);
				// The envelope lights up when the fetch returned messages or stored messages are
				// still unread. For example, a failed fetch with 2 stored unread still lights it.
				final boolean haveNewTripMessages = ((tripNotifications != null) && (tripNotifications.size() > 0))
						|| (unreadStoredMessages > 0);
				return haveNewTripMessages;

			}

			@Override
			protected void onPostExecute(final Boolean haveNewTripMessages) {
				// Runs on the UI thread, so touching the views below is allowed.
				super.onPostExecute(haveNewTripMessages);
				if (haveNewTripMessages) {
					// Show dialog if number of new messages is larger
					// than zero
					if (!activity.isFinishing() && (newTripMessages > 0)
							&& !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("tut3Trips", false)) {
						// The dialog appears only for freshly fetched messages, only while the
						// activity is not finishing, and only before the "tut3Trips" tutorial flag
						// is set.
						final UnreadTripNotificationsDialog notificationsDialog = new UnreadTripNotificationsDialog();
						notificationsDialog.show();
					}
					// Start tutorial 3
					MainScreenActivity.checkIfStartTutorial((GeneralActivity) activity, "tut3Trips", new ScenarioTrips3(PreferenceManager.getDefaultSharedPreferences(activity)), true);
					// Assumes the activity is a GeneralActivity; any other activity throws
					// ClassCastException above.
					myTripsNotificationsIcon.setImageResource(R.drawable.envelope);

					((GeneralActivity) activity).onWindowFocusChanged(activity.hasWindowFocus());

				} else {
					// The grey envelope means no fetched and no stored unread messages.
					myTripsNotificationsIcon.setImageResource(R.drawable.envelope_grayscale);
				}
			}
		}.execute();
	}

	private void showMyTripsExpIndicator(final Activity activity) {

		// Centres the header buttons so the EXP indicator shown beside them lines up.
		headerButtons.setGravity(Gravity.CENTER);
		expIndicator.setVisibility(View.VISIBLE);
		final TextView expText = (TextView) activity.findViewById(R.id.header_exp_text);

		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

		// Shows 0 EXP until the "latest_7_day_score" preference has been written.
		int score = sharedPreferences.getInt("latest_7_day_score", 0);
		expText.setText(score + " EXP");

		// The preference manager may hold this listener only weakly, so it is kept in a field.
		// A listener from an earlier call is removed before the new one is added.
		if (expListener != null) {
			sharedPreferences.unregisterOnSharedPreferenceChangeListener(expListener);
		}
		expListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
				// The change callback is not guaranteed to arrive on the UI thread, so the text
				// update is posted to it.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The listener fires for every preference key; only the 7-day score
						// updates the text.
						if (key.compareTo("latest_7_day_score") == 0) {
							int new7DayExp = sharedPreferences.getInt(key, 0);
							expText.setText(new7DayExp + " EXP");
						}
					}
				});

			}
		};
		sharedPreferences.registerOnSharedPreferenceChangeListener(expListener);

	}

}
