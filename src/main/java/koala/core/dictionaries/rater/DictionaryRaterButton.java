package koala.core.dictionaries.rater;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import koala.core.R;

/**
 * Customized Button for rating dictionaries showing five stars
 */
public class DictionaryRaterButton extends LinearLayout {
	
	String LOG_TAG = "DictionaryRaterButton";
	Context context;
	
	ImageView []stars;
	TextView textButton;
	
	private static final int STAR_COUNT = 5;
	
	public DictionaryRaterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the application context is kept, so the button holds no reference to the hosting
		// activity.
		this.context = context.getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dictionary_rate_button, this);
		stars = new ImageView [STAR_COUNT];
		bindViews();
		textButton.setText(context.getResources().getString(R.string.rate));
	}
	
	/**
	 * Set float rating value
	 * Value of the rating must be between 1 and 5
	 * 
	 * @param rating
	 */
	public void setRating(float rating) {
		//reset images
		clearRating();
		//calculate value
		if (rating < 1.0F || rating > 5.0F) {
			Log.e(LOG_TAG, "Could not set stars within the button becase the value of the supplied rating was not within the required range");
			return;
		}
		
		// Each pass of the loop below fills one star and takes 1 from the rating. Example: 3.6
		// fills three stars, leaving 0.6, which gets a half star. 4.8 fills five stars, leaving
		// -0.2, so no half star. The range check above keeps this index within the five stars.
		int currentStar = 0;
		//draw whole stars
		while (rating > 0.76) {
			stars[currentStar].setImageResource(R.drawable.rate_star_on);
			rating -= 1;
			currentStar++;
		}
		//draw a half star for the remainder
		if (rating >= 0.25) {
			stars[currentStar].setImageResource(R.drawable.rate_star_half);
		}	
		
		//set title
		textButton.setText(context.getResources().getString(R.string.rated));
	}
	
	/**
	 * Sets all five stars to the off image. This does not change the title text.
	 */
	public void clearRating() {
		for (int i=0;i< STAR_COUNT;i++) {
			stars[i].setImageResource(R.drawable.rate_star_off);
		}
	}

	/**
	 * Get views
	 */
	private void bindViews() {
		// get star references
		int []buttonIds = {R.id.ratebutton_star1, R.id.ratebutton_star2, 
				R.id.ratebutton_star3, R.id.ratebutton_star4, R.id.ratebutton_star5};
		for (int i=0;i< STAR_COUNT;i++) {
			// This relies on the inflated layout holding all five star ids. A missing id leaves a
			// null entry here.
			stars[i] = (ImageView) findViewById(buttonIds[i]); 
		}
		//get text button
		textButton = (TextView) findViewById(R.id.rate_button_title);
	}
}
