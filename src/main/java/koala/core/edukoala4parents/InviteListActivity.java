/*
 * Downloads the parent's invites from the server on a background task and shows them through
 * InviteListAdapter. onCreate shows the loading view, builds the task and executes it once. The
 * task writes the invites field off the UI thread, and onPostExecute reads it to fill the list and
 * swap the loading view for the list.
 */
package koala.core.edukoala4parents;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.communication.ServerCommunication;
import koala.core.communication.edukoala4parents.GetInviteList;
import koala.core.data.exceptions.ExceptionResolver;

@SuppressLint("NewApi")
public class InviteListActivity extends GeneralActivity {

	/**
	 * An AsyncTask can run only once, so prepareAsyncInviteListDownloader must create a new one
	 * before each execute.
	 */
	AsyncTask<Integer, Integer, List<ParentInvite>> asyncInviteListDownloader;
	InviteListAdapter inviteAdapter;
	List<ParentInvite> invites;
	ListView inviteList;
	View loading;	

	@Override
	protected void setContentView() {
		setContentView(R.layout.invite_list_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getHeader().showElement(this, 262);	
		loading = findViewById(R.id.invite_loading);
		inviteList = (ListView) findViewById(R.id.invite_list);
		loading.setVisibility(View.VISIBLE);
		inviteList.setVisibility(View.GONE);
		prepareAsyncInviteListDownloader();
		asyncInviteListDownloader.execute();
	}

	private void prepareAsyncInviteListDownloader() {
		asyncInviteListDownloader = new AsyncTask<Integer, Integer, List<ParentInvite>>() {

			@Override
			protected List<ParentInvite> doInBackground(Integer... params) {
				GetInviteList getInviteList = new GetInviteList();
				try {
					invites = getInviteList.getParentInvitesFromServer(InviteListActivity.this);
					// The list is reversed in place, flipping the server's order. If the server
					// returns null, the resulting exception falls into the general catch and is
					// reported.
					Collections.reverse(invites);
				} catch (IOException e) {
					ServerCommunication.onIOException(e);
				} catch (Exception e) {
					Log.e(LOG_TAG, "Failed to get parent invite list from server");     
					ExceptionResolver.reportExceptionAndShowMsg(e, "Failed to get parent invite list from server", false);
				}
				// Always returns null. If the download failed, invites stays null and onPostExecute
				// shows an empty list instead.
				return null;
			}

			@Override
			protected void onPostExecute(List<ParentInvite> result) {
				super.onPostExecute(result);
				if (invites == null) {
					invites = new ArrayList<ParentInvite>();
				}
				// The adapter reads this same list, so status changes made in rows update these
				// ParentInvite objects.
				inviteAdapter = new InviteListAdapter(InviteListActivity.this, invites);
				inviteList.setAdapter(inviteAdapter);
				loading.setVisibility(View.GONE);
				inviteList.setVisibility(View.VISIBLE);
			}			
		};
	}
}
