/*
 * Binds each word-pair row of a cursor to a row view, striping alternate rows and hiding divider
 * lines at the list's edges. The mode decides which words appear. In mode 0 both words show with a
 * comma between them, each capped to just under half the screen width. In modes 1 and 2 only one
 * word shows, in the first text view. Column indices and the width cap are computed in the
 * constructor and kept in static fields that bindView reads.
 */
package koala.core.practicescreen.wordlist;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import koala.core.R;
import koala.core.views.TextViewArabic;

public class WordListAdapter extends CursorAdapter {

	static private int INDEX_PAIRS_KEY_WORD_1;
	static private int INDEX_PAIRS_KEY_WORD_2;
	private LayoutInflater inflater;

	private static int widthTextView;
	private static float width;

	private int mode;

	public WordListAdapter(Context context, Cursor c, int wordMode) {
		super(context, c);
		this.inflater = LayoutInflater.from(context);
		this.mode = wordMode;

		INDEX_PAIRS_KEY_WORD_1 = c.getColumnIndex("word1");
		INDEX_PAIRS_KEY_WORD_2 = c.getColumnIndex("word2");

		width = (float) context.getResources().getDisplayMetrics().widthPixels;

		Log.d("width", "create");
		int spaceBetweenAbove = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 25,
				context.getResources().getDisplayMetrics());
		// This is the width cap for each word when both are shown: half the screen minus 25dp. For
		// example, a 1080px screen at density 3 gives 540 - 75 = 465px.
		widthTextView = (int) (width / 2) - spaceBetweenAbove;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextViewArabic word_1;
		TextViewArabic word_2;
		TextView comma;
		word_1 = (TextViewArabic) view.findViewById(R.id.tv_wl_word1);
		word_2 = (TextViewArabic) view.findViewById(R.id.tv_wl_word2);
		comma = (TextView) view.findViewById(R.id.tv_wl_comma);

		RelativeLayout backgroundView = (RelativeLayout) view;
		// Row views are recycled, so both branches set the background and underliner visibility
		// explicitly. Odd positions get grey with no underliners, and even positions get white
		// with both underliners.
		if (cursor.getPosition() % 2 == 1) {
			backgroundView.setBackgroundColor(0xFFF0F0F0);
			view.findViewById(R.id.iv_wl_top_underliner).setVisibility(View.GONE);
			view.findViewById(R.id.iv_wl_bot_underliner).setVisibility(View.GONE);
		} else {
			backgroundView.setBackgroundColor(0xFFFFFFFF);
			view.findViewById(R.id.iv_wl_top_underliner).setVisibility(View.VISIBLE);
			view.findViewById(R.id.iv_wl_bot_underliner).setVisibility(View.VISIBLE);
		}
		// Edge rows drop their outer line. With 3 rows, position 0 keeps only its bottom line and
		// position 2 keeps only its top line.
		if ((cursor.getPosition()) == 0) {
			view.findViewById(R.id.iv_wl_top_underliner).setVisibility(View.GONE);
		}
		if ((cursor.getPosition()) == (cursor.getCount() - 1)) {
			view.findViewById(R.id.iv_wl_bot_underliner).setVisibility(View.GONE);
		}


		String word1 = cursor.getString(INDEX_PAIRS_KEY_WORD_1);
		String word2 = cursor.getString(INDEX_PAIRS_KEY_WORD_2);

		word_1.setText(word1);
		word_2.setText(word2);

		switch (mode) {

		// BOTH
		case 0:
			word_1.setVisibility(View.VISIBLE);
			comma.setVisibility(View.VISIBLE);
			word_2.setVisibility(View.VISIBLE);

			word_1.setMaxWidth(widthTextView);
			word_2.setMaxWidth(widthTextView);
			break;

		// LEFT
		case 1:
			word_1.setVisibility(View.VISIBLE);
			comma.setVisibility(View.GONE);
			word_2.setVisibility(View.GONE);
			break;

		// RIGHT
		case 2:
			word_1.setVisibility(View.VISIBLE);
			// The first view is reused to show the second word, whose text was already placed on
			// word_2 above.
			word_1.setText(word_2.getText());
			comma.setVisibility(View.GONE);
			word_2.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View view = inflater.inflate(R.layout.word_list_row, parent, false);

		return view;
	}
}
