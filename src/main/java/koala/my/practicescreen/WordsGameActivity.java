/*
 * Words game variant that adds this app's header and bottom points helper, ties ranking tracking
 * and analytics to resume and pause, and plays a click sound on clicks and on handled touches.
 */
package koala.my.practicescreen;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.flurry.android.FlurryAgent;

import koala.core.header.Header;
import koala.my.header.MyHeaderStandard;
import koala.my.ranking.RankingManager;
import koala.my.ru.R;
import koala.my.sound.MySoundManager;

public class WordsGameActivity extends koala.core.practicescreen.wordsgame.WordsGameActivity {
	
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
	}

	@Override
	protected void onResume() {
		super.onResume();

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
		setContentView(R.layout.words_game_activity);		
	}

	@Override
	public void onClick(View v) {
		// Every click plays the sound, whatever view it comes from, before the base handles it.
		MySoundManager.getInstance(getApplicationContext()).playClickSound();
		super.onClick(v);
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The sound plays only when the base reports the touch as handled, yet this method returns
		// true in every case, so every touch it receives is consumed.
		if(super.onTouch(v, event))
			MySoundManager.getInstance(getApplicationContext()).playClickSound();
		return true;
	}
}
