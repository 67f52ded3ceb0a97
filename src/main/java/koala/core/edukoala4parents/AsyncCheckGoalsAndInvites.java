/*
 * Checks in the background whether there is anything goal-related to show. It downloads the
 * in-progress and completed goal lists and asks GoalsLauncherHelper whether invites are pending.
 * The task's Boolean result is only whether invites are pending. unhideButton() reports whether
 * invites are pending or either list holds at least one goal, and getGoalsCompleted() exposes the
 * completed list after the task has run.
 */
package koala.core.edukoala4parents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import koala.core.communication.ServerCommunication;
import koala.core.communication.edukoala4parents.GetGoalsList;
import koala.core.data.exceptions.ExceptionResolver;

@SuppressLint("NewApi")
public class AsyncCheckGoalsAndInvites extends AsyncTask<Integer, Integer, Boolean> {

	private final Context context;
	private static final String LOG_TAG = "AsyncCheckGoalsAndInvites";
	protected boolean unhideButton = false;
	private List<Goal> goalsComplete;

	public AsyncCheckGoalsAndInvites(Context context) {
		super();
		this.context = context.getApplicationContext();
	}

	public boolean unhideButton() {
		return unhideButton;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		
		List<Goal> goalsInProgress;
		try {
			goalsInProgress = new GetGoalsList().getGoalsList(context, Goal.GoalStatus.IN_PROGRESS);
			goalsComplete = new GetGoalsList().getGoalsList(context, Goal.GoalStatus.COMPLETED);
			
		} catch (IOException e) {
			// Error will be reported by ServerCommunication.onIOException
			ServerCommunication.onIOException(e);
			// Any download failure returns false and leaves unhideButton false, because the flag
			// is set only after both lists have arrived.
			return false;
		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed to fetch goals list from server!");
			e.printStackTrace();
			ExceptionResolver.reportExceptionAndShowMsg(e, "Failed to download goals list in AsyncCheckGoalsAndInvites.", true);
			return false;
		}
		
		boolean areInvitesPending = GoalsLauncherHelper.areInvitesPending(context);
		// A null list counts as empty. For example, no pending invites, an empty in-progress list
		// and two completed goals still unhide the button.
		if (areInvitesPending || (goalsInProgress != null && goalsInProgress.size() > 0) || (goalsComplete != null && goalsComplete.size() > 0))
			unhideButton = true;

		return areInvitesPending;
	}

	/**
	 * Null until the completed-goals download has succeeded. It stays null if either download
	 * throws.
	 */
	protected List<Goal> getGoalsCompleted() {
		return goalsComplete;
	}

}
