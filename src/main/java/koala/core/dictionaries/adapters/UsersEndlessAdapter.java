/*
 * Feeds an endless list of users one page at a time: cacheInBackground fetches the next page of 15
 * from GetBestUsers into newUsersPage, and appendCachedData then copies that page into the wrapped
 * UsersAdapter, so the two must run in that order.
 */
package koala.core.dictionaries.adapters;

import android.content.Context;

import java.util.List;

import koala.core.R;
import koala.core.communication.following.GetBestUsers;
import koala.core.data.follow.SimpleUser;
import koala.core.thirdparty.cwac.EndlessAdapter;

public class UsersEndlessAdapter extends EndlessAdapter {

	private static final int PAGE_SIZE = 15;

	private int page = 1;
	private List<SimpleUser> newUsersPage;
	private GetBestUsers bestUsersDownloader = new GetBestUsers();

	public UsersEndlessAdapter(Context context, List<SimpleUser> sites) {
		super(context, new UsersAdapter(context, sites), R.layout.loading_layout);
	}

	@Override
	protected boolean cacheInBackground() throws Exception {
		newUsersPage = bestUsersDownloader.getBestUsers(context,
						page,
						PAGE_SIZE,
						null);
		// The page number advances even when the fetch comes back empty, so a later call asks for
		// the page after it.
		page++;

		// A null or empty page returns false, which tells the endless adapter there is no more
		// data to load.
		return newUsersPage != null && newUsersPage.size() > 0;
	}

	@Override
	protected void appendCachedData() {
		UsersAdapter wrappedAdapter = (UsersAdapter)getWrappedAdapter();

		for (SimpleUser site : newUsersPage) {
			wrappedAdapter.add(site);
		}
	}
}
