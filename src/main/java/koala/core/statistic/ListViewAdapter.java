package koala.core.statistic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import koala.core.R;
import koala.core.database.PairsDatabaseAdapter;

/**
 * Adapter for word statistics rows; the mode picks the row layout and which extra fields (star,
 * repeat count, checkbox, collected/possible stars) are shown.
 */
public class ListViewAdapter extends ArrayAdapter<String> {

	private static final int GREY_COLOR = 0xFFF0F0F0;
	private static final int WHITE_COLOR = Color.WHITE;	
	/**
	 * Availability flags are 0/1 so that summing the available list gives the number of available
	 * words.
	 */
	public static final int UNAVAILABLE_WORD = 0;
	public static final int AVAILABLE_WORD = 1;
	public static final int DEFAULT_MODE = 0;
	public static final int STARS_MODE = 1;
	public static final int DICT_LIST_MODE = 2;
	/**
	 * Once the available word count is at or below this, checking off an available word is
	 * reverted and a dialog is shown.
	 */
	public static final int MINIMUM_NUMBER_OF_WORDS = 10; 
	/**
	 * Time in milliseconds before another unmark toast may be shown.
	 */
	public static final int BLOKING_TOAST_TIME = 2000;
	
	private final Context context;
	private ArrayList<String> keys = null;
	private ArrayList<String> values = null;
	private int wordCount;
	private ArrayList<Integer> repeated = null;
	private ArrayList<Integer> collected = null;
	private ArrayList<Integer> available = null;
	private int mode;

	private boolean lastUnmark = false;
	private boolean unmark = false;
	private boolean showToast = true;
	
	private boolean didAvaliabilityChange = false;
	

	/**
	 * Constructor that initializes parent Context, keys list and values list. 
	 * @param context context value
	 * @param keys key values
	 * @param values value values
	 */
	public ListViewAdapter(Context context, ArrayList<String> keys, ArrayList<String> values, int mode) {
		// The base adapter only sees the values list, so getCount follows values; keys and the
		// other lists must be at least as long.
		super(context, R.layout.statistics_user_listview_row, values);
		this.context = context;
		this.keys = keys;
		this.values = values;
		this.mode = mode;
	}
	
	/**
	 * Constructor that initializes parent Context, keys list, values list, repeated list and collected list.
	 * @param context context value
	 * @param keys key values
	 * @param values value values
	 * @param repeated repeated values
	 * @param collected collected values
	 */
	public ListViewAdapter(Context context, ArrayList<String> keys,
			ArrayList<String> values, ArrayList<Integer> repeated,
			ArrayList<Integer> collected, int mode) {
		this(context, keys, values, mode);
		this.repeated = repeated;
		this.collected = collected;
	}

	/**
	 * Constructor that additionally initializes the availability list and counts available words.
	 * @param context context value
	 * @param keys key values
	 * @param values value values
	 * @param values2 repeated values
	 * @param values3 collected values
	 * @param available availability values
	 */
	public ListViewAdapter(Context context, ArrayList<String> keys,
			ArrayList<String> values, ArrayList<Integer> values2,
			ArrayList<Integer> values3, ArrayList<Integer> available, int mode) {
		this(context, keys, values, values2, values3, mode);
		this.available = available;
		// Needs available to be non-null; wordCount starts at 0 and becomes the sum of its 0/1
		// entries.
		getAvailableWordCount();
	}

	/**
	 * Class that holds row-values
	 */
	static class ViewHolder {

		CheckBox checkBox;

		// bottom view TextView's
		TextView textbottomRight;
		TextView textbottomLeft;

		// left key-value pair view TextView's
		TextView keyTextView;
		TextView valueTextView;

		ImageView star;
		ImageView arrow;

		// stars mode
		TextView outOf100;
		ImageView starView;
	}

	/**
	 * Builds listView widok underlying information
	 * @param position position of the item in list
	 * @param convertView contains a row's view
	 * @param parent parent
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// contains list values that will be used for current row creating
		final String key = keys.get(position);
		final String value = values.get(position);

		View rowView = convertView;
		final ViewHolder holder;

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Views are recycled by the list, so a row inflated in one mode is only reused
			// correctly while the mode stays the same.
			if (mode == DEFAULT_MODE) {
				rowView = inflater.inflate(
						R.layout.statistics_general_user_listview_row, null,
						true);
				holder = new ViewHolder();
				holder.keyTextView = (TextView) rowView
						.findViewById(R.id.tv_wl_word1);
				holder.valueTextView = (TextView) rowView
						.findViewById(R.id.tv_wl_word2);
			} else {
				rowView = inflater.inflate(R.layout.statistics_user_listview_row,
						null, true);

				holder = new ViewHolder();
				holder.keyTextView = (TextView) rowView
						.findViewById(R.id.tv_wl_word1);
				holder.valueTextView = (TextView) rowView
						.findViewById(R.id.tv_wl_word2);
				holder.outOf100 = (TextView) rowView.findViewById(R.id.out_of_100);
				holder.starView = (ImageView) rowView.findViewById(R.id.receivedStar);
				holder.textbottomRight = (TextView) rowView.findViewById(R.id.tv_wl_collected);
				holder.textbottomLeft = (TextView) rowView.findViewById(R.id.tv_wl_repeated);
				holder.star = (ImageView) rowView.findViewById(R.id.star);
				holder.arrow = (ImageView) rowView.findViewById(R.id.arrow_right);
				holder.checkBox = (CheckBox)rowView.findViewById(R.id.checkBox);
				// The click fires after the checked change, so it reads the flags set by the
				// listener below: it opens the dialog or shows the toast once.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(lastUnmark) {
							Intent intent = new Intent(context, StatsDialog.class);
				            context.startActivity(intent);
				            lastUnmark = false;
						} 
						
						if(unmark) {
							showToast(context.getResources().getString(R.string.unmark_word));
						}
					}
				});
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						lastUnmark = false;
						unmark = false;
						
						// The row position is read from the tag and not the captured one, because
						// recycled rows change position.
						int position = (Integer)buttonView.getTag();
						
						// At the minimum only an available word could be unchecked, so the
						// checkbox is reset to its stored state and the change is undone.
						if (wordCount <= MINIMUM_NUMBER_OF_WORDS
								&& (available.get(position) == AVAILABLE_WORD)) {
							lastUnmark = true;
							// This setChecked call fires this listener again; with the state
							// unchanged, neither branch below runs again.
							setCheckBoxState(position, holder);
							
						} else {
							lastUnmark = false;
							
							if(isChecked && available.get(position) == UNAVAILABLE_WORD) {
								available.set(position, AVAILABLE_WORD);
								// The word id is taken from the collected list at the same
								// position.
								updateAvailableWord(collected.get(position), AVAILABLE_WORD);
								wordCount++;
							}
							
							if(!isChecked && available.get(position) == AVAILABLE_WORD) {
								unmark = true;
								available.set(position, UNAVAILABLE_WORD);
								updateAvailableWord(collected.get(position), UNAVAILABLE_WORD);
								wordCount--;
							}
						}						
					}
				});
			}
			rowView.setTag(holder);
		}
		
		else {
			// view already defined, retrieve view holder
			holder = (ViewHolder) rowView.getTag();
		}
		
		if(mode == STARS_MODE) {
			// The tag is set before setCheckBoxState, because the change listener reads it while
			// the recycled row is refreshed.
			holder.checkBox.setTag(position);
			setCheckBoxState(position, holder);
		}

		if (position % 2 == 0) {
			rowView.setBackgroundColor(GREY_COLOR);
		} else {
			rowView.setBackgroundColor(WHITE_COLOR);
		}

		if (mode == STARS_MODE) {
			holder.starView.setVisibility(View.VISIBLE);
			holder.outOf100.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.textbottomRight.setVisibility(View.VISIBLE);
			holder.textbottomLeft.setVisibility(View.VISIBLE);

			// if progress percentage is >= 0 on stats
			// counting, then draw a yellow star
			if (Float.parseFloat(value) >= 0) {
				holder.starView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.star_yellow));
			}

			// else if progress percentage is < 0 on stats
			// counting, then draw a red star
			else {
				holder.starView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.star_red));
			}

			StringBuilder sb = new StringBuilder(context.getResources()
					.getString(R.string.repeated));
			sb.append(": ").append(repeated.get(position));
			holder.textbottomRight.setText(sb.toString());
			holder.textbottomLeft.setText(context.getResources().getString(
					R.string.use_in_traning));
		}

		if (mode == DICT_LIST_MODE) {
			holder.textbottomRight.setVisibility(View.VISIBLE);
			holder.textbottomLeft.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.VISIBLE);
			holder.star.setVisibility(View.VISIBLE);

			StringBuilder sb = new StringBuilder(context.getResources()
					.getString(R.string.repeated));
			sb.append(": ").append(repeated.get(position));
			holder.textbottomLeft.setText(sb.toString());

			sb = new StringBuilder(collected.get(position).toString());
			// Opens the database once for each row drawn; for example, 12 words give a maximum of
			// 1200.
			sb.append("/").append(Integer.toString(getPossibleStarsCount(key)));
			holder.textbottomRight.setText(sb.toString());
		}

		holder.keyTextView.setText(key);
		holder.valueTextView.setText(value);

		return rowView;
	}
	
	/**
	 * Sets checkBox state
	 * @param position position of element in a list
	 * @param holder array holder
	 */
	private void setCheckBoxState(int position, ViewHolder holder) {
		if(available.get(position) == AVAILABLE_WORD) {
			
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
	}

	/**
	 * Gets the possible stars count in a deck
	 * @param name deck name
	 */
	private int getPossibleStarsCount(String name) {
		PairsDatabaseAdapter db = new PairsDatabaseAdapter(context);
		db.open();

		int possibleProgressSum = db.fetchWordsCount(name); 
		db.close();

		// Each word gives at most 100 progress, so the maximum is the word count times 100.
		return possibleProgressSum *100;
	}
	
	/**
	 * update available word in database
	 */
	private void updateAvailableWord(int wordId, int availability) {
		PairsDatabaseAdapter db = new PairsDatabaseAdapter(context);
		db.open(); 
		db.updateAvailableWord(wordId, availability);
		db.close();
		// Set after the database write so that callers know to reload their data.
		didAvaliabilityChange = true;
	}
	
	/**
	 * Gets words from deck that can be used in training
	 */
	private void getAvailableWordCount() {
		
		for(int availableWord : available) {
			wordCount += availableWord;
		}
	}

	/**
	 * Show a toast
	 */
	private void showToast(String message) {
		if(showToast) {
			Toast.makeText(context, message,    
				 Toast.LENGTH_SHORT).show();
			
			// At most one toast is shown per BLOKING_TOAST_TIME; each call starts a thread that
			// turns the flag back on later.
			showToast = false;
		}
		
		new Thread(new Runnable() {
		    public void run() {
		        try {
		        	Thread.sleep(BLOKING_TOAST_TIME);
		        } catch (InterruptedException e) {
		        	e.printStackTrace();
		        }
		        showToast = true;
		    }
		}).start();
	}
	
	public boolean didAvaliabilityChange() {
		return didAvaliabilityChange;
	}
}
