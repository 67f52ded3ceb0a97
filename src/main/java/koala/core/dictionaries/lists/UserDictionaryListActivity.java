/*
 * Shows another user's dictionaries on three pager pages: decks in the current native-learning
 * language pair, all decks, and the newest decks. onCreate reads the user id and name from the
 * intent extras. It builds a follow row and a rating view once and passes the same two views to
 * all three adapters. It then starts one background task that decides the checkbox state from the
 * followed-users list and another that loads author info. A checkbox click runs
 * AsyncChangeFollowState, which shows a spinner until the server answers. A rating picked in
 * UserRater returns through onActivityResult with request code 93391 and is shown on the button.
 */
package koala.core.dictionaries.lists;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import koala.core.R;
import koala.core.communication.ServerCommunication;
import koala.core.communication.dictionary.AsyncAuthorInfo;
import koala.core.communication.following.AddFollowUser;
import koala.core.communication.following.GetFollowedUsers;
import koala.core.communication.following.RemoveFollowUser;
import koala.core.data.follow.SimpleUser;
import koala.core.dictionaries.DictionaryAuthor;
import koala.core.dictionaries.adapters.UsersDictionariesListAdapter;
import koala.core.dictionaries.rater.DictionaryRaterButton;
import koala.core.dictionaries.rater.UserRater;

public class UserDictionaryListActivity extends AbstractDictionariesListActivity
{
	ListView userDictionariesListView;
	ListView userAllDictionariesListView;
	ListView userNewestDictionariesListView;

	private UsersDictionariesListAdapter userDictionariesListAdapter;
	private UsersDictionariesListAdapter userAllDictionariesListAdapter;
	private UsersDictionariesListAdapter userNewestDictionariesListAdapter;

	private String langsSetting;
	
	public DictionaryAuthor author;

	private static final String EXTRA_USER_ID = "user_id";
	private static final String EXTRA_USER_NAME = "user_name";
	
	private CheckBox checkBoxFollow;
	private View followView;
	private View progressView;
	private View rateView;
	
	public DictionaryRaterButton dictionaryRaterButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Builds the language-pair label from stored ISO codes, e.g. "en" and "de" give "EN-DE";
		// missing preferences give just "-".
		StringBuilder langs = new StringBuilder();
		langs.append(customSharedPreference.getString("nativeLangIso", "").toUpperCase())
		.append('-')
		.append(customSharedPreference.getString("learningLangIso", "").toUpperCase());
		langsSetting = langs.toString();
		
		Bundle extras = getIntent().getExtras();
		// -1 marks a missing id. It is only logged, and the screen is still built with -1.
		final int userId = extras.getInt(EXTRA_USER_ID, -1);
		String userName = extras.getString(EXTRA_USER_NAME);

		getHeader().showElement(this, 260);

		if (userId == -1)
		{
			Log.e(getClass().getSimpleName(),
					"You need to pass EXTRA_USER_ID and EXTRA_USER_NAME to this activity!");
		}
		// A missing name falls back to the "user" string followed by the id, e.g. id 42 gives that
		// text plus "42".
		if (userName == null)
		{
			userName = getString(R.string.user) + userId;
		}

		// This message names the language pair and is used only for the first page; the other two
		// pages get the plain message.
		StringBuilder noDecksText = new StringBuilder(getString(R.string.user_have_no_decks));
		noDecksText.append(' ').append(getString(R.string.in)).append(' ').append(langsSetting);
		
		// Inflated without a parent and created once; the same instance goes to all three
		// adapters.
		followView = LayoutInflater.from(this).inflate(R.layout.follow_user_listview_row, null);
		checkBoxFollow = (CheckBox) followView.findViewById(R.id.cb_follow);
		
		TextView textFollow = (TextView) followView.findViewById(R.id.tv_follow);
		textFollow.setText(getString(R.string.follow) + " " + userName);
		
		progressView = followView.findViewById(R.id.progress_bar);
		// INVISIBLE rather than GONE keeps the spinner's space, so the row does not shift when it
		// appears.
		progressView.setVisibility(View.INVISIBLE);
		
		dictionaryRaterButton = new DictionaryRaterButton(this, null);
		rateView = dictionaryRaterButton.getRootView();
		// Opens the rater for a result; the request code 93391 is matched again in
		// onActivityResult.
		rateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserDictionaryListActivity.this, UserRater.class);
				intent.putExtra("userId", userId);
				startActivityForResult(intent, 93391);
			}
		});
		
		userDictionariesListAdapter = new UsersDictionariesListAdapter(null, this,
				R.layout.dictionary_listview_row,
				19191, null, 1, userId, userName,
				false, noDecksText.toString(), followView, rateView);

		userAllDictionariesListAdapter = new UsersDictionariesListAdapter(null, this,
				R.layout.dictionary_listview_row,
				19191, null, 0, userId, userName,
				true, getString(R.string.user_have_no_decks), followView, rateView);

		userNewestDictionariesListAdapter = new UsersDictionariesListAdapter(null,
				this, R.layout.dictionary_listview_row,
				19191, null, 0, userId, userName,
				true, getString(R.string.user_have_no_decks), followView, rateView);

		userDictionariesListView = setList(userDictionariesListAdapter, this);
		userAllDictionariesListView = setList(userAllDictionariesListAdapter, this);
		userNewestDictionariesListView = setList(userNewestDictionariesListAdapter, this);

		// The page title reads like "EN-DE by name", with the "by" word taken from resources.
		StringBuilder userPageBy = new StringBuilder(langsSetting).append(' ').append(getString(R.string.by)).append(' ').append(userName);
		viewPagerWithIndicator.add(userPageBy.toString(), userDictionariesListView);

		viewPagerWithIndicator.add(getString(R.string.all_by) + " " + userName,
				userAllDictionariesListView);
		viewPagerWithIndicator.add(getString(R.string.newest_by) + " " + userName,
				userNewestDictionariesListView);
		
		checkBoxFollow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CheckBox checkBox = (CheckBox) v;
				
				FollowState followState = FollowState.UNFOLLOW;

				// The checkbox has already toggled when the click arrives, so its new state is the
				// requested follow state.
				if (checkBox.isChecked())
				{
					followState = FollowState.FOLLOW;
				}

				// Redraws the lists right away with the new check state; onPostExecute redraws
				// them again once the server answers.
				notifyAdaptersDatasetChanged();
				new AsyncChangeFollowState(UserDictionaryListActivity.this, userId, followState).execute();
			}
		});
		
		// The two tasks run independently; the follow row stays hidden until the follow status has
		// arrived.
		new AsyncGetFollowStatus(this, userId).execute();
		new AsyncAuthorInfo(this, String.valueOf(userId)).execute();
	}

	/**
	 * A reused instance is built again for the new intent, which may name another user.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		// setIntent must come before recreate so that getIntent in the rebuilt onCreate reads the
		// new user's extras, not the first ones.
		super.onNewIntent(intent);
		setIntent(intent);
		recreate();
	}

	/**
	 * All three adapters hold the shared follow and rating views, so each one is told to redraw.
	 */
	private void notifyAdaptersDatasetChanged()
	{
		userDictionariesListAdapter.notifyDataSetChanged();
		userAllDictionariesListAdapter.notifyDataSetChanged();
		userNewestDictionariesListAdapter.notifyDataSetChanged();
	}

	/**
	 * @param userId id to be added as an extra ({@value #EXTRA_USER_ID}).
	 * @return intent with extras : {@value #EXTRA_USER_ID} and optional
	 * {@value #EXTRA_USER_NAME} or {@code null} if the userId is not valid
	 */
	public static Intent createIntent(Context context, int userId, String userName)
	{
		Intent intent = null;

		// Zero counts as valid; only negative ids return null, so callers must check for null
		// before starting the activity.
		if (userId < 0)
		{
			Log.e(UserDictionaryListActivity.class.getSimpleName(),
					"This intent needs to have a valid userId added as an EXTRA."
					+ " The provided userid: " + userId + " is not valid!!!");
		}
		else
		{
			intent = new Intent(context, UserDictionaryListActivity.class);
			// REORDER_TO_FRONT reuses a running instance of this screen instead of stacking a new
			// one; onNewIntent builds it again for this user.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra(EXTRA_USER_ID, userId);
			// A null name is allowed here, because onCreate substitutes a fallback.
			intent.putExtra(EXTRA_USER_NAME, userName);
		}

		return intent;
	}
	
	/**
	 * The author must not be null. Only a positive rating updates the button; 0 or a negative
	 * value leaves it unchanged.
	 */
	public void setAuthorData(DictionaryAuthor author)
	{
		this.author = author;
		
		if (author.getMyRate() > 0)
		{
			setMyRate(author.getMyRate());
		}
	}

	/**
	 * Sends a follow or unfollow request off the main thread and maps the server's integer reply
	 * to a toast. The spinner is shown for the duration of the request.
	 */
	private class AsyncChangeFollowState extends AsyncTask<Integer, Integer, Integer>
	{
		private final Context context;
		private final int userId;
		private final FollowState followState;

		/**
		 * A server reply of 1 means success. onPostExecute also recognises 0 and 2, and any other
		 * value falls through to the generic error text.
		 */
		private static final int NO_ERROR = 1;
		private static final int ERROR_EXCEPTION = 1337;

		public AsyncChangeFollowState(Context context, int userId, FollowState followState)
		{
			super();
			this.context = context;
			this.userId = userId;
			this.followState = followState;
		}

		@Override
		protected void onPreExecute()
		{
			progressView.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params)
		{
			int result = -1;

			try
			{
				switch (followState)
				{
				case FOLLOW:
					result = new AddFollowUser().addFollowUser(context, userId);
					break;

				case UNFOLLOW:
					result = new RemoveFollowUser().removeFollowUser(context, userId);
					break;
				}
			}
			catch (IOException e)
			{
				// The IOException goes to the shared handler and is then reported like any other
				// failure.
				ServerCommunication.onIOException(e);
				result = ERROR_EXCEPTION;
			}
			catch (Exception e)
			{
				result = ERROR_EXCEPTION;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			String textToShow = null;

			// On 1, a toast specific to the follow state is shown and the method returns early; 0
			// reports a missing user, 2 reports an existing follow, and anything else reports a
			// generic error.
			switch (result)
			{
			case NO_ERROR:
				switch (followState)
				{
				case FOLLOW:
					textToShow = context.getString(R.string.follow_followed);
					Toast.makeText(context, textToShow, Toast.LENGTH_SHORT).show();
					notifyAdaptersDatasetChanged();
					progressView.setVisibility(View.INVISIBLE);
					return;

				case UNFOLLOW:
					textToShow = context.getString(R.string.follow_unfollowed);
					Toast.makeText(context, textToShow, Toast.LENGTH_SHORT).show();
					notifyAdaptersDatasetChanged();
					progressView.setVisibility(View.INVISIBLE);
					return;

				default:
					Toast.makeText(context, textToShow, Toast.LENGTH_SHORT).show();
					notifyAdaptersDatasetChanged();
					progressView.setVisibility(View.INVISIBLE);
					return;
				}

			case 0:
				textToShow = context.getString(R.string.follow_error_does_not_exist);
				break;

			case 2:
				textToShow = context.getString(R.string.follow_error_already_following);
				break;

			case ERROR_EXCEPTION:
				textToShow = context.getString(R.string.error_occured);
				break;

			default:
				textToShow = context.getString(R.string.error_occured);
			}

			Toast.makeText(context, textToShow, Toast.LENGTH_SHORT).show();
			notifyAdaptersDatasetChanged();
			// Every path ends by redrawing the lists and hiding the spinner.
			progressView.setVisibility(View.INVISIBLE);
		}
	}

	enum FollowState
	{
		FOLLOW, UNFOLLOW;
	}
	
	private class AsyncGetFollowStatus extends AsyncTask<Integer, Integer, Boolean>
	{
		private final Context context;
		private final int userId;
		
		public AsyncGetFollowStatus(Context context, int userId)
		{
			super();
			this.context = context;
			this.userId = userId;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Hiding the row keeps the checkbox from showing a default state before the real one
			// is known.
			followView.setVisibility(View.INVISIBLE);
		}

		@Override
		protected Boolean doInBackground(Integer... params)
		{
			List<SimpleUser> followedUsers = null;

			try
			{
				followedUsers = new GetFollowedUsers().getFollowedUsers(context);
			}
			catch (IOException e)
			{
				ServerCommunication.onIOException(e);
			}
			catch (Exception e)
			{
				Log.e(getClass().getSimpleName(), "Could not get followed users in user dictionaries (to check follow state)!");
			}

			// Any failure leaves the list null, which returns false, so the checkbox shows as
			// unchecked.
			if (followedUsers != null)
			{
				boolean isFollowed = false;
				
				// Linear scan that stops at the first entry whose id matches.
				for (SimpleUser followedUser : followedUsers)
				{
					if (userId == followedUser.getId())
					{
						isFollowed = true;
						break;
					}
				}
				
				return isFollowed;
			}
			
			return false;
		}

		@Override
		protected void onPostExecute(Boolean isFollowing)
		{
			super.onPostExecute(isFollowing);
			
			followView.setVisibility(View.VISIBLE);
			// setChecked does not fire the click listener, so setting the state here sends no
			// follow request.
			checkBoxFollow.setChecked(isFollowing);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// data is null when the rater closes without a result. Only the "userRate" extra is
		// applied.
		if (requestCode == 93391 && data != null)
		{
			Bundle extras = data.getExtras();

			if (extras.containsKey("userRate"))
			{
				int userRate = extras.getInt("userRate");
				setMyRate(userRate);
			}
		}
	}
	
	private void setMyRate(int myRate)
	{
		// Updates the shared button first, then redraws the lists that contain it.
		dictionaryRaterButton.setRating(myRate);
		notifyAdaptersDatasetChanged();
	}

}
