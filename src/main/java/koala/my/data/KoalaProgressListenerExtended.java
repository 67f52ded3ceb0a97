package koala.my.data;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import koala.core.data.OnPointsChangedListenerForStarsAdding;
import koala.core.data.Word;
import koala.core.facebook.FbPostActivity;
import koala.my.Koala;
import koala.my.config.MyKoalaApplication;

public class KoalaProgressListenerExtended implements OnPointsChangedListenerForStarsAdding{ 


	/** 
	*Keeps the word progress within 0..100 by clamping the given points,
	*adds stars according to that amount and posts to facebook if user 
	*completed words.
	*/
	public float OnPointsChanged(Context context, float points, Word word) {
		// Clamps so progress stays in 0..100, e.g. progress 30 with -50 becomes -30, and progress
		// 90 with +25 becomes +10.
		if (points < 0 && word.getProgress() < -points){
			points = -word.getProgress();
		}
		else if (word.getProgress() + points > 100){
			points = 100 - word.getProgress();
		}
		//add stars here
		Koala.getInstance(MyKoalaApplication.getInstance()).addStars((int)points);
		
		// The check uses the progress before the change is applied, so it fires when the word was
		// already at 100.
		if (word.getProgress() == 100 && context != null) {
			boolean post = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fbPostWords", false);
			if (post) {
				Intent intent = new Intent(context, FbPostActivity.class);
				intent.putExtra("fbActivityType", "me/edukoala:learned");
				intent.putExtra("fbActivityAmount", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
		
		// The caller gets the clamped amount to apply to the word.
		return points;
	}
}
