/*
 * Shows each invite as a sender name with a radio group for accept or decline. Changing the choice
 * writes the new status into that ParentInvite and sends it to the server on an
 * AsyncSendInviteDecision task. After the send, an accepted invite opens GoalsActivity. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package koala.core.edukoala4parents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import koala.core.R;
import koala.core.communication.ServerCommunication;
import koala.core.communication.edukoala4parents.SendInviteDecision;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.edukoala4parents.ParentInvite.ParentInviteStatus;

@SuppressLint("NewApi")
public class InviteListAdapter extends ArrayAdapter<ParentInvite> {

	private List<ParentInvite> elements;
	private final LayoutInflater inflater;

	public InviteListAdapter (Context context, List<ParentInvite> inviteList) {
		// Only the layout is passed to the base class, so it holds no items; getCount and getView
		// use elements instead.
		super (context, R.layout.invite_list_item);
		elements = inviteList;		
		inflater = LayoutInflater.from(context);		
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final ViewHolder holder;
		// A fresh row is inflated and its child views are looked up once. A recycled row gets them
		// back from its tag.
		if (v == null) {
			v = inflater.inflate(R.layout.invite_list_item, null);
			holder = new ViewHolder();
			holder.textViewSenderName = (TextView) v.findViewById(R.id.invitation_sender_name);
			holder.radioGroupStatus = (RadioGroup) v.findViewById(R.id.invitation_status);			
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final ParentInvite invite = elements.get(position);
		if (invite != null) {
			holder.textViewSenderName.setText(invite.getParentName());
			final ParentInviteStatus parentInviteStatus = invite.getParentInviteStatus();
			holder.radioGroupStatus.setOnCheckedChangeListener(null);
			switch (parentInviteStatus) {
			case UNKNOWN:
				// UNKNOWN clears both buttons, so a recycled row does not keep the previous
				// invite's choice.
				holder.radioGroupStatus.clearCheck();
				break;
			case DECLINED:
				holder.radioGroupStatus.check(R.id.invitation_status_decline);
				break;
			case ACCEPTED:
				holder.radioGroupStatus.check(R.id.invitation_status_accept);
				break;
			}		

			// The listener is cleared before and replaced after the check state is set, so the setup above does not
			// fire the old row's listener. Recycled views get a fresh listener for the current
			// invite.
			holder.radioGroupStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {					
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.invitation_status_accept) {
						invite.setParentInviteStatus(ParentInviteStatus.ACCEPTED);
					} else if (checkedId == R.id.invitation_status_decline) {
						invite.setParentInviteStatus(ParentInviteStatus.DECLINED);
					} else {
						// When the group is cleared, checkedId is -1. That maps to UNKNOWN and is
						// still sent to the server.
						invite.setParentInviteStatus(ParentInviteStatus.UNKNOWN);
					}
					// Each change starts a new task, because an AsyncTask can execute only once.
					AsyncSendInviteDecision asyncSendInviteDecision = new AsyncSendInviteDecision(getContext());
					asyncSendInviteDecision.execute(invite);
				}
			});
		}
		return v;
	}

	public static class ViewHolder {
		public TextView textViewSenderName;
		public RadioGroup radioGroupStatus;
	}

	/**
	 * The invite is kept from doInBackground so onPostExecute can read its status. Send errors are
	 * caught and reported, so onPostExecute still runs.
	 */
	public class AsyncSendInviteDecision extends AsyncTask<ParentInvite, Integer, Integer> {
		private Context context;
		private ParentInvite invite;

		public AsyncSendInviteDecision (Context context) {
			this.context = context;
		}

		@Override
		protected Integer doInBackground(ParentInvite... params) {
			invite = params[0];
			SendInviteDecision sendInviteDecision = new SendInviteDecision();
			try {
				sendInviteDecision.sendInviteDecision(context, invite);
			} catch (IOException e) {
				ServerCommunication.onIOException(e);
			} catch (Exception e) {
				Log.e("AsyncSendInviteDecision", "Error sending invite decision to server!");
				ExceptionResolver.reportExceptionAndShowMsg(e, "Error sending invite decision to server!", false);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// The status is read after the send, so only an ACCEPTED choice starts GoalsActivity.
			if (invite.getParentInviteStatus() == ParentInviteStatus.ACCEPTED) {
				// start GoalsActivity
				context.startActivity(new Intent(context, GoalsActivity.class));
			}
		}		
	}	
}
