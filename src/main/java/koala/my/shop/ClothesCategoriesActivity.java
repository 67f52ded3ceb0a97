/*
 * Shows ten clothing category buttons that each open the shop filtered to one clothes shop type,
 * plus a button that removes the clothes currently worn. While the screen is created, each button
 * is locked when a required trip has not been won or the player's level is too low, and the lock
 * text lists every reason. Unlocked buttons show how many items of their type are worn and how
 * many have been bought out of all. The counts are set once at creation and recomputed on every
 * resume, so they update after returning from the shop.
 */
package koala.my.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

import koala.core.views.MyScrollView;
import koala.my.GeneralMyActivity;
import koala.my.Koala;
import koala.my.database.ClothesDatabaseAdapter;
import koala.my.database.FunClothesDatabaseAdapter;
import koala.my.database.ShopItemAdapter;
import koala.my.database.TripAlbumDatabaseAdapter;
import koala.my.ru.R;
import koala.my.shop.item.ShopItemModel;
import koala.my.sound.MySoundManager;

public class ClothesCategoriesActivity extends GeneralMyActivity {
	private Button undress;
	private ShopButton buttons[];
	private ClothesDatabaseAdapter adapter;
	/**
	 * Marks a category without a trip requirement; prepereButton checks trips only for positive
	 * ids.
	 */
	private final int NO_TRIP = -1;
	private Koala koalaInstance;
	private TripAlbumDatabaseAdapter trips;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableKoalaProgressInfoBar();
		trips = new TripAlbumDatabaseAdapter(this);
		MyScrollView scrollView = (MyScrollView)findViewById(R.id.scrollView);
		scrollView.setBlinkingArrowIfScrollAble((ImageView)findViewById(R.id.scrollArrow));
		koalaInstance = Koala.getInstance();
		adapter = new ClothesDatabaseAdapter(this);
		adapter.open();
		// Each slot i holds the button for shop type i + 11, and onResume relies on this order to
		// pair buttons with types 11 to 20.
		buttons = new ShopButton[10];
		// Firefighter
		buttons[0] = prepereButton(11, R.id.buttonFire,
				getString(koala.core.R.string.firefighter),
				R.drawable.ikon_fire_dress, 5, null, NO_TRIP);
		// Football clothes
		buttons[1] = prepereButton(12, R.id.buttonFootball,
				getString(koala.core.R.string.footbal_player),
				R.drawable.ikon_football_dress, 9, null, NO_TRIP);
		// Paris clothes
		buttons[2] = prepereButton(13, R.id.buttonFrance,
				getString(R.string.paris), R.drawable.ikon_france_dress,
				6, getString(R.string.paris), 23);
		// Hip hop
		buttons[3] = prepereButton(14, R.id.buttonHiphop,
				getString(koala.core.R.string.rapper), R.drawable.ikon_hh_dress, 3,
				null, NO_TRIP);
		// Sicily
		buttons[4] = prepereButton(15, R.id.buttonItalia,
				getString(koala.core.R.string.Sycylia),
				R.drawable.ikon_italia_dress, 8,
				getString(koala.core.R.string.Sycylia), 22);
		// Mexico
		buttons[5] = prepereButton(16, R.id.buttonMexico,
				getString(koala.core.R.string.mexico),
				R.drawable.ikon_mexico_dress, 10, "Mexico City", 19);
		// Pilot
		buttons[6] = prepereButton(17, R.id.buttonPilot,
				getString(koala.core.R.string.pilot), R.drawable.ikon_pilot_dress,
				7, null, NO_TRIP);
		// Punk Suit
		buttons[7] = prepereButton(18, R.id.buttonPunk,
				getString(koala.core.R.string.punk), R.drawable.ikon_punk_dress, 4,
				null, NO_TRIP);
		// Vampire
		buttons[8] = prepereButton(19, R.id.buttonVamp,
				getString(koala.core.R.string.vampire), R.drawable.ikon_vamp_cape,
				5, "Transylvania", 20);
		// Wizard
		buttons[9] = prepereButton(20, R.id.buttonWizard,
				getString(koala.core.R.string.wizard),
				R.drawable.ikon_wizard_dress, 11, null, NO_TRIP);
		undress = (Button) findViewById(R.id.undress);
		undress.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MySoundManager.getInstance(getApplicationContext())
						.playClickSound();
				// Which clothes are removed depends on the game mode: while playing, the fun
				// clothes table is cleared, otherwise the regular clothes table is cleared.
				if (koalaInstance.isPlaying()) {
					new FunClothesDatabaseAdapter(ClothesCategoriesActivity.this)
							.delete();
				} else {
					adapter.delete();
				}

				Toast.makeText(
						ClothesCategoriesActivity.this,
						ClothesCategoriesActivity.this
								.getString(koala.core.R.string.clothes_removed),
						Toast.LENGTH_SHORT).show();
			}
		});
		adapter.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateKoalaProgressInfoBar();
		// Recomputes the worn and bought counts for every button, using the same i + 11 type
		// offset as the array slots set up in onCreate.
		for (int i=0; i<10; i++){
			checkActiveClothes(buttons[i], i+11);
		}
	}

	/**
	 * Configures the layout's ShopButton for one shop type and returns it. A trip lock applies
	 * only when tripId is positive, a city name is given and the trip has not been won. A level
	 * lock applies when the player's level is below levelRequired. For example, with an unwon
	 * Paris trip and level 4 against a required 6, the lock text is the trip line, a newline, then
	 * the level line for 6.
	 */
	private ShopButton prepereButton(final int shopType, int resource, String buttonText, int iconDrawable, int levelRequired,
			String cityName, final int tripId) {
		StringBuilder availabeText = new StringBuilder();
		final ShopButton button = (ShopButton) findViewById(resource);
		button.setIcon(getResources().getDrawable(iconDrawable));
		button.setButtonText(buttonText);
		if (tripId > 0 && cityName != null && !trips.checkIfWonTrip(tripId)) {
			availabeText.append(getString(koala.core.R.string.available_after_trip_to))
					.append(" ").append(cityName);
			button.setLocked(true);
		}
		if (koalaInstance.getLevel() < levelRequired) {
			// The newline is added only when a trip line is already present, so a level-only lock
			// has no blank first line.
			if (button.isLocked()) {
				availabeText.append("\n");
			}
			availabeText.append(getString(koala.core.R.string.available_on_level)).append(" ").append(levelRequired);
			button.setLocked(true);
		}
		button.setLockText(availabeText.toString());
		checkActiveClothes(button, shopType);

		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// onLockClick returns true for a locked button and shows its lock text instead, so
				// only unlocked buttons play the sound and open the shop.
				if (!button.onLockClick()) {
					MySoundManager.getInstance(getApplicationContext())
							.playClickSound();
					Intent intent = ShopActivity.setShopTypeIntent(ClothesCategoriesActivity.this, shopType);
					intent.setFlags(0);
					startActivity(intent);
				}
			}
		});

		return button;
	}

	/**
	 * Does nothing for locked buttons, which keep their hidden count line. The first line is added
	 * only when at least one item is worn, so with 2 worn and 3 of 7 bought the text is the active
	 * line with 2, then "3" out of "7". With none worn, the text starts with the line separator.
	 */
	private void checkActiveClothes(ShopButton button, int clothesId) {
		if (!button.isLocked()) {
			int isWearing = adapter.getClothesIsWearing(clothesId).size();
			StringBuilder builder = new StringBuilder();
			if (isWearing > 0) {
				builder.append(getString(koala.core.R.string.active)).append(": ").append(isWearing);
			}
			// This local adapter shadows the clothes adapter field and is opened and closed around
			// the single query.
			ShopItemAdapter adapter = new ShopItemAdapter(this);
			adapter.open();
			List<ShopItemModel> list = adapter.getAllSpecified("type = " + clothesId);
			adapter.close();
			int all = 0;
			int bought = 0;
	        // Counts every item of this type as the total and the ones flagged bought as the
	        // bought count.
	        for (ShopItemModel item : list) {
	            all++;
	            if (item.isBought()) {
	            	bought++;
	            }
	        }
	        builder.append(System.getProperty("line.separator")).append(bought).append(" ").append(getString(koala.core.R.string.dictionary_list_outof)).append(" ").append(all);
			button.getTextViewPercentage().setVisibility(View.VISIBLE);
			button.getTextViewPercentage().setText(builder.toString());
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.clothes_categories_activity);
	}
}
