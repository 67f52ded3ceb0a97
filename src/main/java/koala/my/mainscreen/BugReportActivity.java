/*
 * Extends the core bug report screen with this app's layout, a home button and its own email and
 * send-anyway dialogs. Clicks on the send button and the home button both reach onClick, where the
 * home button returns to the main screen and every click then goes to the parent handler and plays
 * a click sound. The RankingManager is started in onResume and stopped in onPause, so it runs only
 * while the screen is in the foreground.
 */
package koala.my.mainscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import koala.my.dialog.AddEmailToReportDialog;
import koala.my.dialog.SentAnywayDialog;
import koala.my.ranking.RankingManager;
import koala.my.ru.R;
import koala.my.sound.MySoundManager;

public class BugReportActivity extends koala.core.mainscreen.BugReportActivity {
	
	// statics
	private final static int HOME = 6;
	
	// UI
	private ImageView homeButton;
	
	// managers
	private RankingManager rankingManager = new RankingManager();
	
	
	// ==================================================================
	// Lifecycle
	// ==================================================================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // buttons
		Button buttonSend = (Button)findViewById(R.id.send_bug_report_btn);
		buttonSend.setOnClickListener(this);
		
		ImageView homeButton = (ImageView) findViewById(R.id.menuButton);
		// onClick tells the home button apart by this tag, so it must parse as an integer; here it
		// is HOME, which is 6.
		homeButton.setTag(HOME);
		homeButton.setOnClickListener(this);
		
		// dialogs
		addEmailDialog = new AddEmailToReportDialog(); 
		// Fills the inherited dialog fields with this app's dialog classes.
		sentAnywayDialog = new SentAnywayDialog(); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		rankingManager.onResume(getApplicationContext());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		rankingManager.onPause();
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.bug_report_activity);
	}
	
	
	// ==================================================================
	// OnClickListener
	// ==================================================================
		
	@Override
	public void onClick(View v) {
		if (Integer.parseInt(v.getTag().toString()) == HOME) {
			Intent intent = new Intent(this, MainScreenActivity.class);
			// CLEAR_TOP closes any activities above an existing MainScreenActivity, so going home
			// does not stack a second main screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		
		// This also runs for the home button after finish(), so the parent handler still sees
		// every click.
		super.onClick(v);
		
		// sound
		MySoundManager.getInstance(getApplicationContext()).playClickSound();
	}
}
