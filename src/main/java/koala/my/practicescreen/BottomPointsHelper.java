/*
 * Links the two bottom points areas of a training screen to an info dialog, and rebroadcasts every
 * points change. The constructor captures the screen's practice points, the first word's progress
 * and the active dictionary id, then attaches one shared click listener to both areas. A click
 * flushes the words buffer and, once that finishes, reads the dictionary's progress from the
 * database and shows the dialog with points, word progress and dictionary progress. The activity
 * must already have its content view, since both areas are looked up by id.
 */
package koala.my.practicescreen;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import koala.core.buffor.WordsBuffer;
import koala.core.communication.AfterAsync;
import koala.core.data.OnPointsChangedListener;
import koala.core.data.timer.PracticePoint;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.practicescreen.TrainingActivity;
import koala.my.dialog.TrainingInfoDialog;
import koala.my.ru.R;

public class BottomPointsHelper {
    
    private final TrainingActivity trainingActivity;
    private final Activity activity;
    private final PracticePoint practicePoint;
    /**
     * Reloaded from the database on every click, unlike wordProgress, which is read once in the
     * constructor and keeps the value from when the screen was built.
     */
    private Float dictProgress;
    private final Float wordProgress;
    BottomPointsOnClickListener bottomPointsOnClickListener;
	private long dictId;
	View getPoints;
	View havePoints;
	
    public BottomPointsHelper(TrainingActivity trainingActivity) {
        
        this.trainingActivity = trainingActivity;
        this.activity = trainingActivity;
        
        practicePoint = trainingActivity.getPracticePoint();
        wordProgress = trainingActivity.getWordsPack().getWord(0).getProgress();

        bottomPointsOnClickListener = new BottomPointsOnClickListener();
        // Falls back to id 0 when no active dictionary has been stored.
        dictId = PreferenceManager.getDefaultSharedPreferences(trainingActivity).getLong("activedict", 0);
        
        getPoints = trainingActivity.findViewById(R.id.layout_get_points);
        getPoints.setOnClickListener(bottomPointsOnClickListener);
        havePoints = trainingActivity.findViewById(R.id.layout_have_points);
        havePoints.setOnClickListener(bottomPointsOnClickListener);
		
		
		trainingActivity.getPracticePoint().setOnPointsChangedListener(new OnPointsChangedListener() {
            
            public void onPointsChanged(float points) {
                // Each change goes out as a broadcast carrying the new value under the extra
                // "points", so any registered receiver can refresh its copy.
                Intent pointsChangedBroadcastIntent = new Intent();
                pointsChangedBroadcastIntent.setAction("pl.gkstudio.KoalaLocker.UPDATE_GET_POINTS_INFO_DIALOG");
                pointsChangedBroadcastIntent.putExtra("points", points);
                trainingActivity.sendBroadcast(pointsChangedBroadcastIntent);
            }
        });
    }

    
    private void startDialog() {
        
        float getPoints = practicePoint.getPoints();
        
        PairsDatabaseAdapter pairsDatabaseAdapter = new PairsDatabaseAdapter(trainingActivity);
        pairsDatabaseAdapter.open();
        dictProgress = pairsDatabaseAdapter.getDictProgress(dictId);
        pairsDatabaseAdapter.close();
        
        TrainingInfoDialog trainingInfoDialog = new TrainingInfoDialog(getPoints, wordProgress, dictProgress);
        trainingInfoDialog.show();

        trainingActivity.pausePointsOnNextFocusLoss(false);
    }

	class BottomPointsOnClickListener implements View.OnClickListener {

    	public void onClick(View v) {    		
    		int id = v.getId();
    		switch (id) {
    		case R.id.layout_get_points:
    		case R.id.layout_have_points:

    			WordsBuffer.getInstance().flushBuffor(trainingActivity, true, new AfterAsync() {
					
					@Override
					public void doThisOnPostExecute() {
					    startDialog();
					}
				});
    			
    			break;
    		}
    	}			
    }
}
