/*
 * Shows a five-star picker for rating a user. Once a star is chosen and submitted, it returns the
 * star count as the activity result. Star taps only redraw the stars and update selectedStars, and
 * the submit button is the only path that sends anything. When the device is online, submitting
 * also starts an AsyncUserRater with the user id read from the launching intent. The result is set
 * either way before the activity finishes.
 */
package koala.core.dictionaries.rater;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import koala.core.R;
import koala.core.Utilities;
import koala.core.android.ActivityKoala;
import koala.core.communication.dictionary.AsyncUserRater;

/**
 * Activity as a dialog for rating user
 *
 */
public class UserRater extends ActivityKoala implements View.OnClickListener{
	
	ImageView [] stars;
	
	/* values of checkbox stars selection */
	private int selectedStars;
	int currentRate;
	/**
	 * Set by the first star tap. Submit refuses to go on until it is true, so the returned count
	 * is always between 1 and 5 and never the initial 0.
	 */
	boolean rateSelected;

	/* id of the user to be rated and the rate returned as result */
	public static final String EXTRA_USER_ID = "userId";
	public static final String EXTRA_USER_RATE = "userRate";
	public static final int REQUEST_CODE_USER_RATE = 93391;

	private static final int TAG_BTN = 101;
	private static final int STAR_COUNT = 5;
	
	AsyncUserRater asyncUserRater; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dictionary_rate_dialog);
		
		stars = new ImageView[STAR_COUNT];
		selectedStars = 0;
		rateSelected = false;
		
		bindViews();
	}
	
	private void bindViews(){
		View v = findViewById(R.id.ratedialog_ok);
		v.setOnClickListener(this);
		// The submit tag, 101, sits above 100 while the star tags are the indexes 0 to 4, which is
		// how onClick tells the two kinds of view apart.
		v.setTag(Integer.valueOf(TAG_BTN));
		
		int []starIds={R.id.ratedialog_star1, R.id.ratedialog_star2, R.id.ratedialog_star3, R.id.ratedialog_star4, R.id.ratedialog_star5};
		for (int i=0;i<STAR_COUNT;i++)
			stars[i] = (ImageView)findViewById(starIds[i]);
		
		for (int i=0;i<STAR_COUNT;i++){
			stars[i].setOnClickListener(this);
			stars[i].setTag(Integer.valueOf(i));
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is parsed back from its string form. Values under 100 go to the star handler,
		// and 101 reaches the switch as the submit button.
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
		// The tag is the zero-based index of the tapped star. Tapping the third star (tag 2)
		// stores 3, lights stars 0 to 2 and turns stars 3 and 4 off.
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
			// make call's with selected params to save data in server
			if (Utilities.isOnline(this, false)) {
				// The launching intent must carry the user id as an int extra under EXTRA_USER_ID.
				// The server call is made only when online.
				asyncUserRater = new AsyncUserRater(this, getIntent().getExtras().getInt(EXTRA_USER_ID), this.selectedStars);
				asyncUserRater.execute();
			}
			
			// The result is set whether or not the server call was made, so the caller receives
			// the chosen count in both cases.
			Intent intent = new Intent();
			intent.putExtra(EXTRA_USER_RATE, selectedStars);
			
			setResult(RESULT_OK, intent);
			
			finish();
		}
	}

}
