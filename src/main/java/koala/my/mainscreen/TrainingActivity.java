/*
 * Practice activity base that adds a RankingManager, started on resume with the application
 * context and paused on pause, on top of the core TrainingActivity. Both constructors pass their
 * scoring and timing arguments straight to the core class.
 */
package koala.my.mainscreen;

import koala.my.ranking.RankingManager;

public abstract class TrainingActivity extends koala.core.practicescreen.TrainingActivity {


    /**
     * One manager per activity instance, tied to this activity's resume and pause calls.
     */
    private RankingManager rankingManager = new RankingManager();

    public TrainingActivity(float startPoints, float minPoints, float upToForThisActivity, long startDelay, long duration, float badAnswerPoints, int wordsNumber) {
        super(startPoints,minPoints,upToForThisActivity,startDelay,duration,badAnswerPoints,wordsNumber);
    }

    public TrainingActivity(float upToForThisActivity, float badAnswerPoints, int wordsNumber) {
        super(upToForThisActivity,badAnswerPoints,wordsNumber);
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



}
