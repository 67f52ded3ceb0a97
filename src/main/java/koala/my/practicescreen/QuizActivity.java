/*
 * Quiz screen variant with this app's header, white answer buttons, a translucent game background
 * and click sounds. Ranking tracking starts on resume and stops on pause, and each resume also
 * records an analytics page view. When a result screen closes, the activity restarts itself rather
 * than continuing in place.
 */
package koala.my.practicescreen;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;

import koala.core.data.Button;
import koala.core.header.Header;
import koala.my.header.MyHeaderStandard;
import koala.my.ranking.RankingManager;
import koala.my.ru.R;
import koala.my.sound.MySoundManager;

public class QuizActivity extends koala.core.practicescreen.quiz.QuizActivity {
	
	private RankingManager rankingManager = new RankingManager();
	private Drawable drawable; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
    	Header header = new MyHeaderStandard(R.layout.gamification_header);
        setHeader(header);
    	header.initialize(this);

       	this.getHeader().showElement(this, 259);
		this.getHeader().showElement(this, Integer.MIN_VALUE, 43);
		
		// Resets every answer button to white text with no colour filter.
		for(Button b:getButtons()) {
			b.setNormalTextColor(Color.WHITE);
			b.clearColorFilter();
		}
        
		new BottomPointsHelper(this);  
		
	 	drawable = getResources().getDrawable(R.drawable.ranking_list_background);
	 	// mutate() gives this activity its own drawable state, so setting alpha 215 of 255 (about
	 	// 84% opaque) does not change other uses of the same resource.
	 	drawable.mutate().setAlpha(215);
	 	((RelativeLayout) findViewById(R.id.game_relativelayout)).setBackgroundDrawable(drawable);
	}
	
	@Override
	protected void onResume() {

		super.onResume();

		this.getHeader().showElement(this, 265);
		
		rankingManager.onResume(getApplicationContext());	
		
		FlurryAgent.onPageView();
	}
	
	@Override
	protected void showResultScreen() {
		super.showResultScreen();
	}
	
	@Override
	protected void onResultScreenStop() {
		
		super.onResultScreenStop();
		this.getHeader().showElement(this, 265);
		// The next word, as the time quiz sets it up after each result.
		restartActivity();
	}
		
	@Override
	protected void onPause() {
		
		super.onPause();
		
		rankingManager.onPause();	
	}
	
	protected void setContentView() {
		setContentView(R.layout.gamification_quiz_activity);		
	}
	
	protected void setGoodAndBadAnswerDrawables() {
		setGoodAnswerButtonDrawable(getResources().getDrawable(R.drawable.quiz_correct));
		setBadAnswerButtonDrawable(getResources().getDrawable(R.drawable.quiz_fail));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Only ACTION_DOWN plays the click, so one touch gives one sound however many move or up
		// events follow; the base handler still decides the return value.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
			MySoundManager.getInstance(getApplicationContext()).playClickSound();
		return super.onTouch(v, event);
	}
}
