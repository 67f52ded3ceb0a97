/*
 * Exam screen variant that restyles the answer field, installs this app's header and the bottom
 * points helper, and ties ranking and analytics to the activity lifecycle. The header is set
 * before it is initialised, and the helper is created last, after the base has built the layout it
 * looks up.
 */
package koala.my.practicescreen;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import koala.core.header.Header;
import koala.my.header.MyHeaderStandard;
import koala.my.ranking.RankingManager;
import koala.my.ru.R;

public class ExamActivity extends koala.core.practicescreen.exam.ExamActivity
{
	private RankingManager rankingManager = new RankingManager();
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    { 
    	super.onCreate(savedInstanceState);
    	
    	examEditText.setBackgroundColor(getResources().getColor(koala.core.R.color.transparent));
        examEditText.setTextColor(getResources().getColor(R.color.white));
        
    	Header header = new MyHeaderStandard(R.layout.gamification_header);
        setHeader(header);
    	header.initialize(this);
        
       	this.getHeader().showElement(this, 259);
		this.getHeader().showElement(this, Integer.MIN_VALUE, 43);
		
		// Not stored; it stays reachable through the listeners it registers on the views and on
		// the practice points.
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

	protected void setContentView() {
		setContentView(R.layout.exam_activity);		
	}
}
