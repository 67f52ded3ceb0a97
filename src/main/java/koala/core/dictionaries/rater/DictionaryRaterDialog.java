package koala.core.dictionaries.rater;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import koala.core.R;
import koala.core.Utilities;
import koala.core.android.ActivityKoala;
import koala.core.communication.dictionary.AsyncDictionaryRater;
import koala.core.data.dictionary.Dictionary;

/**
 * Activity as a dialog for rating dictionaries
 * You have to set the dictionary web id and the dictionary object
 * <br> The supplied deck object will be updated
 *
 */
public class DictionaryRaterDialog extends ActivityKoala implements View.OnClickListener{
	
	/**
	 * Activity shown as a dialog for rating a dictionary. It reads the web id and the parcelable
	 * "dictionary" from the intent.
	 */
	String LOG_TAG = "DictionaryRaterDialog";
	
	ImageView [] stars;
	
	/* values of checkbox stars selection */
	private int selectedStars;
	boolean rateSelected;

	/* dictionary which web id will be rated */
	private long dictWebId;
	private Dictionary deck;
	
	/* selected star count returned as result when offline */
	public static final String EXTRA_STARS_COUNT = "starsCount";
	public static final String EXTRA_WEB_MODE = "webMode";
	/** Extra data expected: web id of the dictionary to be rated */
	public static final String EXTRA_DICT_WEB_ID = "dictWebId";
	
	private static final int TAG_BTN = 101;
	private static final int STAR_COUNT = 5;
	
	AsyncDictionaryRater asyncDictionaryRater; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dictionary_rate_dialog);		
		stars = new ImageView[STAR_COUNT];
		selectedStars = 0;
		rateSelected = false;
		
		// -1 is the missing-extra marker that the sanity check below tests.
		dictWebId = getIntent().getLongExtra(EXTRA_DICT_WEB_ID, -1);
		deck = (Dictionary) getIntent().getParcelableExtra("dictionary");
		
		//sanity check
		if (dictWebId == -1) {
			Log.e(LOG_TAG, "Wrong values, correct them!!!");
			Toast.makeText(this, 
					"Unexpected error!", Toast.LENGTH_SHORT).show();
			// finish() does not stop onCreate, so bindViews still runs after this. That call needs
			// "dictionary" to be present.
			finish();
		}
		
		bindViews();
	}
	
	private void bindViews(){
		View v = findViewById(R.id.ratedialog_ok);
		v.setOnClickListener(this);
		v.setTag(Integer.valueOf(TAG_BTN));
		
		int []starIds={R.id.ratedialog_star1, R.id.ratedialog_star2, R.id.ratedialog_star3, R.id.ratedialog_star4, R.id.ratedialog_star5};
		for (int i=0;i<STAR_COUNT;i++)
			stars[i] = (ImageView)findViewById(starIds[i]);
		
		for (int i=0;i<STAR_COUNT;i++){
			stars[i].setOnClickListener(this);
			stars[i].setTag(Integer.valueOf(i));
		}
		
		//show current stars
		selectStars((int)deck.getMyRating()-1);
		
	}

	@Override
	public void onClick(View v) {
		// Star views are tagged 0..4 and the OK button is tagged 101. The check below against 100
		// separates the two kinds of view.
		Integer tag = Integer.parseInt(v.getTag().toString());
		if (tag.intValue()<100)
			handleStarsClick(tag);
		
		switch (tag) {
		case TAG_BTN:
			handleSubmitClick();
			break;

		default:
			break;
		}
	
	}

	private void handleStarsClick(int tag) {
		rateSelected = true;
		selectStars(tag);
	}

	private void selectStars(int tag) {
		// The tag is the zero-based star index, so tag 2 means three stars.
		this.selectedStars = tag + 1;
		for (int i = 0; i < STAR_COUNT; i++) {
			if (i <= tag) {
				stars[i].setImageResource(R.drawable.rate_star_on);
			} else {
				stars[i].setImageResource(R.drawable.rate_star_off);
			}
		}
	}

	private void handleSubmitClick() {
		if (!rateSelected) {
			// inform user to select
			Toast.makeText(this, R.string.select_starts_first, Toast.LENGTH_SHORT)
					.show();
		} else {
			//update object
			deck.setMyRating(selectedStars);
			deck.updateMyRating(this);
			
			// make call's with selected params to save data in server
			if (Utilities.isOnline(this, false)) {
				// When online, no result is set, so the caller receives RESULT_CANCELED even after
				// a successful rating.
				asyncDictionaryRater = new AsyncDictionaryRater(this, dictWebId, this.selectedStars);
				asyncDictionaryRater.execute();
			} else {
				// When offline, the star count is returned to the caller through
				// EXTRA_STARS_COUNT.
				Intent intent = new Intent();
				intent.putExtra(EXTRA_STARS_COUNT, selectedStars);
				
				setResult(RESULT_OK, intent);
			}
			
			finish();
		}
	}

}
