/*
 * Shows goals as groups and each goal's dictionaries as children in an expandable list. Group rows
 * show the title, the parent name and an overall progress figure read from the pairs and
 * dictionary databases. Child rows show a download button for a dictionary that is not installed,
 * or its progress if it is. The last child of a goal with a prize also shows the prize description
 * and an image, which is downloaded in the background and cached in a soft-referenced map. Both
 * database adapters are opened in the constructor and stay open until the adapter is finalized,
 * because every row lookup queries them.
 */
package koala.core.edukoala4parents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.lang.ref.SoftReference;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import koala.core.R;
import koala.core.Utilities;
import koala.core.data.dictionary.Dictionary;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;
import koala.core.dictionaries.dictionary.view.WebDictionaryActivity;
import koala.core.edukoala4parents.Goal.GoalDictionaryInfo;
import koala.core.image.ImageDownloader;

public class GoalsExpandableListAdapter extends BaseExpandableListAdapter {

	private List<Goal> goals;
	private final Context context;
	LayoutInflater inflater;
	private PairsDatabaseAdapter pairsDatabaseAdapter;
	private DictionaryDatabaseAdapter dictionaryDatabaseAdapter;

	/**
	 * Prize bitmaps keyed by the goal's prize image path. The values are soft references, so the
	 * garbage collector may reclaim a bitmap under memory pressure; get() then returns null and
	 * the image is downloaded again. Entries are added from the loader's background thread.
	 */
	HashMap<String, SoftReference<Bitmap>> goalPrizeBitmapLookupMap;

	public GoalsExpandableListAdapter (Context context, List<Goal> goals) {
		this.context = context;
		this.goals = goals;

		inflater = LayoutInflater.from(context);
		pairsDatabaseAdapter = new PairsDatabaseAdapter(context);
		pairsDatabaseAdapter.open();
		dictionaryDatabaseAdapter = new DictionaryDatabaseAdapter(context);
		dictionaryDatabaseAdapter.open();

		goalPrizeBitmapLookupMap = new HashMap<String, SoftReference<Bitmap>>();
	}

	@Override
	protected void finalize() throws Throwable {
		dictionaryDatabaseAdapter.close();
		pairsDatabaseAdapter.close();
		super.finalize();
	}

	@Override
	public Goal.GoalDictionaryInfo getChild(int groupPosition, int childPosition) {
		return getGoalsList().get(groupPosition).getDictionaries().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids and group ids are server web ids. Since hasStableIds returns false, the list
		// does not rely on an id staying tied to the same item.
		return getGoalsList().get(groupPosition).getDictionaries().get(childPosition).getWebId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastCHild, View convertView, ViewGroup parent) {
		Goal currentGoal = getGoalsList().get(groupPosition);
		final Goal.GoalDictionaryInfo currentDictionary = getGoalsList().get(groupPosition).getDictionaries().get(childPosition);
		ViewGroup rootView;
		
		// A new row is inflated on every call and convertView is ignored. The root must be a
		// ViewGroup because the prize view may be appended to it below.
		rootView = (ViewGroup) inflater.inflate(R.layout.goal_child_item_dict, null, true);
		
		// Only the first child shows the header, so it appears once above a goal's dictionaries.
		if (childPosition == 0)
			rootView.findViewById(R.id.goal_child_dict_header).setVisibility(View.VISIBLE);
		else
			rootView.findViewById(R.id.goal_child_dict_header).setVisibility(View.GONE);			

		TextView textViewDictName = (TextView) rootView.findViewById(R.id.goal_child_dict_name);
		TextView textViewDictProgress = (TextView) rootView.findViewById(R.id.goal_child_dict_progress);
		Button buttonDownloadDict = (Button) rootView.findViewById(R.id.goal_child_dict_download);
		ViewFlipper viewFlipperDownloadProgress = (ViewFlipper) rootView.findViewById(R.id.goal_child_dict_progress_download_flipper);

		textViewDictName.setText(currentDictionary.getName());
		// Flipper child 0 holds the download button for a dictionary that is not yet installed;
		// child 1 holds its progress text.
		if (!dictionaryDatabaseAdapter.isDictInstalled(currentDictionary.getWebId())) {
			viewFlipperDownloadProgress.setDisplayedChild(0);
			buttonDownloadDict.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent webDictionaryActivityIntent = new Intent(context, WebDictionaryActivity.class);
					// REORDER_TO_FRONT brings an existing WebDictionaryActivity forward instead of
					// stacking a new instance.
					webDictionaryActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// The long web id is cast to int for the Dictionary constructor, so only its
					// low 32 bits are passed on.
					Dictionary dictionary = new Dictionary(-1, (int) currentDictionary.getWebId(), currentDictionary.getName(), "", 
							-1, -1, 1, 2, 0);					
					webDictionaryActivityIntent.putExtra("dictionary", dictionary);
					webDictionaryActivityIntent.putExtra("source", 0);
					// The launch goes through Utilities.startActivityIfOnline rather than calling
					// context.startActivity directly.
					Utilities.startActivityIfOnline(context, webDictionaryActivityIntent);
				}
			});					
		} else {
			viewFlipperDownloadProgress.setDisplayedChild(1);
			long dictId = dictionaryDatabaseAdapter.getDictId(currentDictionary.getWebId());
			float progress = pairsDatabaseAdapter.getDictProgress(dictId);
			// Locale.US forces a dot as the decimal separator whatever the device locale, so a
			// progress of 12.5 is shown as "12.50%".
			String progressString = new Formatter(Locale.US).format("%.2f", progress).toString();
			textViewDictProgress.setText(progressString + "%");
		}

		currentGoal.hasPrize(); 
		// The prize block is appended only under the last child, so it appears once at the end of
		// an expanded goal.
		if (isLastCHild && currentGoal.hasPrize()) {
			// inflate prize
			View prizeView =  inflater.inflate(R.layout.goal_child_item_prize, null, true);
			TextView textViewPrizeDescription = (TextView) prizeView.findViewById(R.id.goal_child_prize_description);
			ViewFlipper viewFlipperPrizeImage = (ViewFlipper) prizeView.findViewById(R.id.goal_child_prize_image_flipper);
			ImageView imageViewPrizeImage = (ImageView) prizeView.findViewById(R.id.goal_child_prize_image);
			textViewPrizeDescription.setText(currentGoal.getPrizeDescription());
			if (currentGoal.getPrizeImageUrl() != null && currentGoal.getPrizeImageUrl().length() > 0 ) {
				viewFlipperPrizeImage.setVisibility(View.VISIBLE);
				// A cached bitmap is used only if the key exists and its reference has not been
				// cleared. In that case the flipper jumps straight to the image; otherwise a
				// loader fetches it.
				if (goalPrizeBitmapLookupMap.containsKey(currentGoal.getPrizeImageUrl()) &&  
						goalPrizeBitmapLookupMap.get(currentGoal.getPrizeImageUrl()).get() != null) {
					imageViewPrizeImage.setImageBitmap(goalPrizeBitmapLookupMap.get(currentGoal.getPrizeImageUrl()).get());
					viewFlipperPrizeImage.setDisplayedChild(1);
				} else {
					new AsyncPrizeImageLoader(imageViewPrizeImage, viewFlipperPrizeImage).execute(currentGoal.getPrizeImageUrl());
				}
			} else {
				// With no image path, the flipper is hidden and only the description is shown.
				viewFlipperPrizeImage.setVisibility(View.GONE);
			}
			rootView.addView(prizeView);
		}
		return rootView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGoalsList().get(groupPosition).getDictionaries().size();
	}

	@Override
	public Goal getGroup(int groupPosition) {
		return getGoalsList().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return getGoalsList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return getGoalsList().get(groupPosition).getWebId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Goal currentGoal = getGoalsList().get(groupPosition);
		View v = inflater.inflate(R.layout.goal_group_item, null, true);

		TextView textViewGoalTitle = (TextView) v.findViewById(R.id.goal_title);
		TextView textViewGoalParent = (TextView) v.findViewById(R.id.goal_parent);
		TextView textViewGoalProgress = (TextView) v.findViewById(R.id.goal_progress);

		textViewGoalTitle.setText(currentGoal.getTitle());
		textViewGoalParent.setText(currentGoal.getParentName());

		float totalProgress = calculateTotalProgress(currentGoal);			
		String progressString = new Formatter(Locale.US).format("%.2f", totalProgress).toString();
		textViewGoalProgress.setText(progressString + "%");

		return v;
	}

	/**
	 * There are two modes. If every dictionary is installed, the result is the summed progress
	 * divided by the summed word count, so larger dictionaries weigh more. Otherwise it is a plain
	 * mean of per-dictionary progress, with missing dictionaries counting as 0.
	 */
	private float calculateTotalProgress(Goal currentGoal) {		
		// are all dictionaries installed?
		List<GoalDictionaryInfo> goalDictionaries = currentGoal.getDictionaries();
		boolean areAllDictsInstalled = true;
		for (GoalDictionaryInfo goalDictionaryInfo : goalDictionaries) {
			long webId = goalDictionaryInfo.getWebId();
			if (!dictionaryDatabaseAdapter.isDictInstalled(webId)) {
				areAllDictsInstalled = false;
				break;
			}
		}

		if (areAllDictsInstalled) {
			// calculate total progress -> weighted
			float totalProgressSum = 0; 
			int totalWordCount = 0;
			for (GoalDictionaryInfo dictionary : goalDictionaries) {
				long webId = dictionary.getWebId();
				// This check always passes here, because this branch is entered only when the loop
				// above found every dictionary installed.
				if (dictionaryDatabaseAdapter.isDictInstalled(webId)) {
					long id = dictionaryDatabaseAdapter.getDictId(webId);
					float progressSum = pairsDatabaseAdapter.fetchProgressSum(id);
					int wordCount = pairsDatabaseAdapter.fetchWordsCount(id);
					totalProgressSum += progressSum; 
					totalWordCount += wordCount;
				}
			}
			// Example: progress sums of 300 and 100 over 10 and 30 words give 400 / 40 = 10.
			float totalProgress = totalProgressSum / totalWordCount;
			return totalProgress;
		} else {
			// calculate average progress -> only % of synced dictionaries
			float totalAvgProgress = 0;
			for (GoalDictionaryInfo goalDictionaryInfo : goalDictionaries) {
				float progress = 0;
				if (dictionaryDatabaseAdapter.isDictInstalled(goalDictionaryInfo.getWebId())) {
					long dictId = dictionaryDatabaseAdapter.getDictId(goalDictionaryInfo.getWebId());
					progress = pairsDatabaseAdapter.getDictProgress(dictId);
				}
				totalAvgProgress += progress;
			}
			// Example: three dictionaries with two installed at 40 and 80 give (40 + 80 + 0) / 3 =
			// 40.
			float avgProgress = totalAvgProgress / goalDictionaries.size();
			return avgProgress;
		}
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public List<Goal> getGoalsList() {
		return goals;
	}

	@SuppressLint("NewApi")
	class AsyncPrizeImageLoader extends AsyncTask<String, Integer, Bitmap> {
		private final ImageView imageView;
		private final ViewFlipper imageFlipper;

		public AsyncPrizeImageLoader (ImageView imageView, ViewFlipper imageFlipper) {
			this.imageView = imageView;
			this.imageFlipper = imageFlipper;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			imageFlipper.setDisplayedChild(0);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap prizeBitmap = null;
			// A null or empty path returns null without downloading anything.
			if (params[0] == null || params[0].length() < 1) {
				prizeBitmap = null;
			} else {				
				ImageDownloader imageDownloader = new ImageDownloader();
				// The path is appended to a fixed base address. The result is cached even when it
				// is null, and later lookups treat such an entry as a miss.
				prizeBitmap = imageDownloader.download("http://prizes.example/" + params[0]);
				goalPrizeBitmapLookupMap.put(params[0], new SoftReference<Bitmap>(prizeBitmap));
			}
			return prizeBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap downloadedBitmap) {
			// A null bitmap leaves the flipper on child 0.
			if (downloadedBitmap != null) {
				imageView.setImageBitmap(downloadedBitmap);
				imageFlipper.setDisplayedChild(1);
			}
		}				
	}
}
