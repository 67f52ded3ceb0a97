package koala.core.edukoala4parents;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import koala.core.R;
import koala.core.Utilities;
import koala.core.communication.ServerCommunication;
import koala.core.communication.edukoala4parents.GetInviteList;

/**
 * startInvitesNext is static state. It is set only by areInvitesPending, so that call must happen
 * before getGoalsIntent for invites to take priority.
 */
public class GoalsLauncherHelper {
	private static boolean startInvitesNext = false;

	/**
	 * Returns null when the chosen screen needs a connection and the device is offline. A toast is
	 * already shown, so callers must check for null.
	 */
	public static final Intent getGoalsIntent(Context context, SharedPreferences pref) {
		final boolean avaliable = pref.getBoolean("goals_completed_avaliable", false);
		final boolean inProgress = pref.getBoolean("goals_in_progress_avaliable", false);
		Intent intent = new Intent();
		boolean isOnline = Utilities.isOnline(context, false);
		if (startInvitesNext) {
			if (isOnline) {
				intent.setClass(context, InviteListActivity.class);
			} else {
				// set intent to NULL - it cannot be started
				intent = null;
				Toast.makeText(context, R.string.you_need_internet_connection, Toast.LENGTH_SHORT).show();
			}
		} else {
			// With neither completed nor in-progress goals flagged, the IMEI screen opens even
			// when offline.
			if (!avaliable && !inProgress) {
				// no goals available no provide IMEI so you can add yourself manually
				intent.setClass(context, MyImeiActivity.class);
			} else {
				if (isOnline) {
					intent.setClass(context, GoalsActivity.class);
				} else {
					// set intent to NULL - it cannot be started
					intent = null;
					Toast.makeText(context, R.string.you_need_internet_connection, Toast.LENGTH_SHORT).show();
				} 
			}
		}
		return intent;
	}

	/**
	 * Performs a network request, so it must not run on the UI thread. Any failure counts as no
	 * pending invites and clears the flag.
	 */
	public static final boolean areInvitesPending(Context context) {		
		// checking if pending invites exist - if so, change intent in launcher to InviteListActivity
		GetInviteList getInviteList = new GetInviteList();
		List<ParentInvite> parentInvites = null;
		try {
			parentInvites = getInviteList.getParentInvitesFromServer(context);
		} catch (IOException e) {
			ServerCommunication.onIOException(e);
		} catch (Exception e) {
		}
		if (parentInvites != null) {
			// if any invite is UNKNOWN - add InveteListActivity and start it
			for (ParentInvite parentInvite : parentInvites) {
				// One undecided invite is enough to route the launcher to the invite list.
				if (parentInvite.getParentInviteStatus() == ParentInvite.ParentInviteStatus.UNKNOWN) {
					startInvitesNext = true;
					return true;
				}
			}
		}
		startInvitesNext = false;
		return false;
	}
}
