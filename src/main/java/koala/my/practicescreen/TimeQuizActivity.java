/*
 * Timed quiz variant with this app's header, the bottom points helper and a translucent game
 * background, starting ranking tracking on resume and stopping it on pause. Unlike the plain quiz
 * variant, closing a result screen only refreshes the header and does not restart the activity.
 */
package koala.my.practicescreen;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;

import koala.core.header.Header;
import koala.my.header.MyHeaderStandard;
import koala.my.ranking.RankingManager;
import koala.my.ru.R;

public class TimeQuizActivity extends koala.core.practicescreen.quiz.TimeQuizActivity {
	
	private RankingManager rankingManager = new RankingManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
    	Header header = new MyHeaderStandard(R.layout.gamification_header);
        setHeader(header);
    	header.initialize(this);
    	
    	this.getHeader().showElement(this, 259);
		this.getHeader().showElement(this, Integer.MIN_VALUE, 43);
		
		new BottomPointsHelper(this);

		// Mutated before the alpha change so the 215 of 255 opacity applies only to this copy and
		// not to other users of the shared resource.
		Drawable drawable = getResources().getDrawable(R.drawable.ranking_list_background).mutate();
		drawable.setAlpha(215);
		((RelativeLayout) findViewById(R.id.game_relativelayout)).setBackgroundDrawable(drawable);
	}

	@Override
	protected void onResume() {
		
		super.onResume();

		rankingManager.onResume(getApplicationContext());
		this.getHeader().showElement(this, 265);
	
		rankingManager.onResume(getApplicationContext());
		
		FlurryAgent.onPageView();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		rankingManager.onPause();
	}
	
	@Override
	protected void onResultScreenStop() {
		super.onResultScreenStop();
		this.getHeader().showElement(this, 265);
	}

	protected void setContentView() {
		setContentView(R.layout.gamification_quiz_activity);		
	}

	/**
	 * Supplies the images this screen uses for correct and incorrect answers.
	 */
	protected void setGoodAndBadAnswerDrawables() {
		setGoodAnswerButtonDrawable(getResources().getDrawable(R.drawable.quiz_correct));
		setBadAnswerButtonDrawable(getResources().getDrawable(R.drawable.quiz_fail));
	}

}
