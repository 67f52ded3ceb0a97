/*
 * Shows goals in two pager tabs, in progress and completed, and fills each one from the server
 * through its own AsyncGoalsListDownloader. Each tab owns an ExpandableListView backed by a
 * GoalsExpandableListAdapter, and its downloader switches the tab between the list and an
 * empty-state message. The in-progress tab also has a synchronize button that reloads both tabs
 * and sends word progress on a separate thread. The device IMEI is shown in a text view, or a
 * message if it cannot be read.
 */
package koala.core.edukoala4parents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.communication.SendWordsProgress;
import koala.core.communication.ServerCommunication;
import koala.core.communication.edukoala4parents.GetGoalsList;
import koala.core.communication.edukoala4parents.GetInviteList;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.views.view.pager.with.indicator.ViewPagerWithIndicator;

public class GoalsActivity extends GeneralActivity {
	
	protected ViewPagerWithIndicator viewPagerWithIndicator;
	
	private ExpandableListView expandableListGoalsInProgress, expandableListGoalsCompleted;
	
	private GoalsExpandableListAdapter expandableListAdapterGoalsInProgress;
	private GoalsExpandableListAdapter expandableListAdapterGoalsCompleted;
	
	private TextView textViewEmptyInProgress, textViewEmptyCompleted, textViewImei;
	private ImageView imageViewEmptyInProgress;
	private Button buttonGoalsInProgressSynchronize;

	List<Goal> completedGoalsList;
	List<Goal> inProgressGoalsList;
	
	LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getHeader().showElement(this, 262);
		inflater = LayoutInflater.from(this);
		viewPagerWithIndicator = (ViewPagerWithIndicator)findViewById(R.id.view_pager);
		
		addInProgressTab();
		addCompletedTab();
		
		textViewImei = (TextView) findViewById(R.id.imei);
		
		TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null when no id is available, so a fallback string is shown in
		// that case.
		String imei = manager.getDeviceId();
		if (imei != null)
		    textViewImei.setText(imei);
		else
			textViewImei.setText(R.string.could_not_read_imei_number);
	}
	
	private void addInProgressTab()
	{
		// The page is inflated without a parent because the pager receives it through add along
		// with its tab title.
		View pageInProgress = inflater.inflate(R.layout.goals_activity_page_in_progress, null, true);
		
		buttonGoalsInProgressSynchronize = (Button) pageInProgress.findViewById(R.id.goals_inprog_synchronize);
		buttonGoalsInProgressSynchronize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				synchronize();
			}
		});
		
		expandableListGoalsInProgress = (ExpandableListView)pageInProgress.findViewById(R.id.goals_inprog_list);
		textViewEmptyInProgress = (TextView)pageInProgress.findViewById(R.id.empty_message);
		imageViewEmptyInProgress = (ImageView)pageInProgress.findViewById(R.id.empty_image);
		inProgressGoalsList = new ArrayList<Goal>();
		
		// The adapter starts over an empty list, so the tab shows nothing until its download
		// completes.
		expandableListAdapterGoalsInProgress = new GoalsExpandableListAdapter(this, inProgressGoalsList);
		expandableListGoalsInProgress.setAdapter(expandableListAdapterGoalsInProgress);
		
		viewPagerWithIndicator.add(getString(R.string.in_progress), pageInProgress);
	
		// The download starts as soon as the tab is built, so the first load needs no user action.
		new AsyncGoalsListDownloader(this, expandableListGoalsInProgress, textViewEmptyInProgress, expandableListAdapterGoalsInProgress, Goal.GoalStatus.IN_PROGRESS).execute();
	}
	
	private void addCompletedTab()
	{
		
		View pageCompleted = inflater.inflate(R.layout.goals_activity_page_completed, null, true);
		
		expandableListGoalsCompleted = (ExpandableListView)pageCompleted.findViewById(R.id.goals_completed_list);
		textViewEmptyCompleted = (TextView)pageCompleted.findViewById(R.id.empty_message);
		completedGoalsList = new ArrayList<Goal>();
		
		expandableListAdapterGoalsCompleted = new GoalsExpandableListAdapter(this, completedGoalsList);
		expandableListGoalsCompleted.setAdapter(expandableListAdapterGoalsCompleted);
		
		viewPagerWithIndicator.add(getString(R.string.completed), pageCompleted);
		
		new AsyncGoalsListDownloader(this, expandableListGoalsCompleted, textViewEmptyCompleted, expandableListAdapterGoalsCompleted, Goal.GoalStatus.COMPLETED).execute();
	}

	@Override
	protected void setContentView() 
	{
		setContentView(R.layout.goals_activity);
	}

	/**
	 * Used for the downloading message, the failure message and the empty-result message alike.
	 */
	private void hideListShowEmpty(View list, TextView empty, String emptyMessage)
	{
		list.setVisibility(View.GONE);
		empty.setText(emptyMessage);
		empty.setVisibility(View.VISIBLE);
	}
	
	private void hideEmptyShowList(View list, TextView empty)
	{
		list.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
	}	
	
	/**
	 * Each instance serves one download for one tab. It carries that tab's list view, empty text
	 * and adapter, and the status decides which server list is fetched and which empty message is
	 * chosen. A new instance is created for every load because an AsyncTask can be executed only
	 * once.
	 */
	@SuppressLint("NewApi")
	class AsyncGoalsListDownloader extends AsyncTask<Integer, Integer, List<Goal>>
	{
		private final Context context;
		private final ExpandableListView expandableListGoals;
		private final TextView emptyView;
		private final Goal.GoalStatus goalsStatus;
		private final GoalsExpandableListAdapter goalsAdapter;
		private boolean acceptedInvitesExist = false;
		/**
		 * Stays 0 for the completed tab, because only the in-progress download also counts
		 * completed goals.
		 */
		private int completedGoalsCount = 0;
 
		public AsyncGoalsListDownloader(Context context, ExpandableListView expandableListGoals, TextView emptyView, GoalsExpandableListAdapter goalsAdapter, Goal.GoalStatus goalsStatus)
		{
			this.context = context.getApplicationContext();
			this.expandableListGoals = expandableListGoals;
			this.emptyView = emptyView;
			this.goalsAdapter = goalsAdapter;
			this.goalsStatus = goalsStatus;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			GoalsActivity.this.hideListShowEmpty(expandableListGoals, emptyView, 
					context.getString(R.string.downloading_goals_from_server_));
			// The empty-state image belongs to the in-progress page. Every downloader hides it
			// here, including the completed tab's.
			imageViewEmptyInProgress.setVisibility(View.GONE);
		}

		@Override
		protected List<Goal> doInBackground(Integer... params) 
		{
			List<Goal> goalsList = null;
			acceptedInvitesExist = false;
			GetGoalsList getGoalsList = new GetGoalsList();
			GetInviteList getInviteList = new GetInviteList();

			try 
			{
				goalsList = getGoalsList.getGoalsList(context, goalsStatus);
				// The in-progress tab also needs the completed count, so that it can say how many
				// goals are done when none are in progress.
				if (goalsStatus == Goal.GoalStatus.IN_PROGRESS)
				{
					List<Goal> completedGoalsListLocal = getGoalsList.getGoalsList(context, Goal.GoalStatus.COMPLETED);
					completedGoalsCount = completedGoalsListLocal.size();
				}
				List<ParentInvite> customInviteList = getInviteList.getParentInvitesFromServer(context);
				for (ParentInvite parentInvite : customInviteList)
				{
					// The flag becomes true if at least one invite has ACCEPTED status, and
					// nothing in the loop sets it back to false.
					if (parentInvite.getParentInviteStatus() == ParentInvite.ParentInviteStatus.ACCEPTED)
					{
						acceptedInvitesExist = true;
					}
				}
			} 
			catch (IOException e) 
			{
				// Error will be reported by ServerCommunication.onIOException
				ServerCommunication.onIOException(e);
			} 
			catch (Exception e) 
			{
				// If a later call throws after the goals list was fetched, the list is still
				// returned non-null. onPostExecute then works with the invite flag still false and
				// the completed count still 0.
				Log.e(LOG_TAG, "Failed to download goals list in GoalsActivity.");
				ExceptionResolver.reportExceptionAndShowMsg(e, "Failed to download goals list in GoalsActivity.", true);
			}
			return goalsList;
		}
		
		@Override
		protected void onPostExecute(List<Goal> downloadedGoals)
		{
			super.onPostExecute(downloadedGoals);
			// A null list means the first download failed or was never reached, so the tab shows
			// the failure text instead of a list.
			if (downloadedGoals == null)
			{
				Log.e(LOG_TAG, "downloadedGoals is null. Canceling...");
				GoalsActivity.this.hideListShowEmpty(expandableListGoals, emptyView, 
						context.getString(R.string.downloading_goals_failed));
				return;
			}
			
			// The adapter's list is cleared and the adapter notified before refilling, so a reload
			// replaces the old goals instead of appending to them.
			List<Goal> goals = goalsAdapter.getGoalsList();
			goals.clear();
			goalsAdapter.notifyDataSetChanged();
			
			if (downloadedGoals.size() == 0)
			{
				String emptyMessage = null;
				
				switch (goalsStatus)
				{
					case IN_PROGRESS:
						if (acceptedInvitesExist)
						{
							// Example: with no in-progress goals, an accepted invite and 3
							// completed goals, the plural message is formatted with 3. With 0
							// completed goals, the visit message is shown instead.
							if (completedGoalsCount <= 0)
								emptyMessage = context.getString(R.string.you_don_t_have_any_goal_visit_edukoala_com);
							else
								emptyMessage = CoreKoalaApplication.pluralResources.getQuantityString(R.plurals.goals_completed_list_message, completedGoalsCount, completedGoalsCount);
						}
						else
						{
							emptyMessage = context.getString(R.string.parents_can_set_goals_at_www_koala4parents_com_);
						}
						
						// The image is shown only when the in-progress tab comes back empty.
						imageViewEmptyInProgress.setVisibility(View.VISIBLE);
						break;
						
					case COMPLETED:
						emptyMessage = context.getString(R.string.you_don_t_have_any_completed_goals_);
						break;

					// For any other status, emptyMessage stays null and is passed on unchanged.
					case NOT_YET_IMPLEMENTED:
					default:
						break;
				}
				
				GoalsActivity.this.hideListShowEmpty(expandableListGoals, emptyView, emptyMessage);
			}
			else
			{	
				// Goals are copied one at a time into the adapter's list, and the adapter is
				// notified after each add.
				for (Goal goal : downloadedGoals)
				{
					goals.add(goal);
					goalsAdapter.notifyDataSetChanged();
				}
				
				GoalsActivity.this.hideEmptyShowList(expandableListGoals, emptyView);
				// Any tab that receives goals hides the in-progress image, because the image field
				// is shared by both downloaders.
				imageViewEmptyInProgress.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Starts fresh downloaders for both tabs and, alongside them, sends word progress on a plain
	 * thread. Any exception from sending is caught and discarded, so nothing about it reaches the
	 * UI.
	 */
	private void synchronize() {
		new AsyncGoalsListDownloader(this, expandableListGoalsInProgress, textViewEmptyInProgress, expandableListAdapterGoalsInProgress, Goal.GoalStatus.IN_PROGRESS).execute();
		new AsyncGoalsListDownloader(this, expandableListGoalsCompleted, textViewEmptyCompleted, expandableListAdapterGoalsCompleted, Goal.GoalStatus.COMPLETED).execute();
		new Thread() {
			@Override
			public void run() {
				try {
					new SendWordsProgress().sendWordsProgress(GoalsActivity.this);
				} catch (Exception e) {
				}
			}
		}.start();
	}
	
}
