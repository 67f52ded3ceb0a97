/*
 * Row view that inflates a layout with two texts and an icon into itself, then fills them from
 * whichever ResultInfoRow XML attributes are set. Attributes that are absent are never visited, so
 * the layout's own values stay in place. Callers can later change the texts and their shared color
 * through the setters, or reach the child views directly.
 */
package koala.core.practicescreen.results;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import koala.core.R;

public class ResultsInfoRow extends RelativeLayout {

	private TextView textViewText1;
	private TextView textViewText2;
	private ImageView imageViewicon;

	public ResultsInfoRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation must come first, because the findViewById calls below return null until the
		// layout's children are attached to this view.
		setContentView();

		/*
		 * FINDVIEWBYID
		 */
		textViewText1 = (TextView) findViewById(R.id.tv_info_row_text1);
		textViewText2 = (TextView) findViewById(R.id.tv_info_row_text2);
		imageViewicon = (ImageView) findViewById(R.id.iv_info_row_icon);

		/*
		 * ATTRIBUTES
		 */
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.ResultInfoRow);

		int attr, value;
		int indexCount = styledAttributes.getIndexCount();

		// indices into the ResultInfoRow styleable: 1 color, 2 text1, 3 text2, 4 icon
		for (int i = 0; i < indexCount; i++) {
			attr = styledAttributes.getIndex(i);
			value = 0;

			switch (attr) {

			case 1:
				// An unreadable color falls back to fully transparent, and the color is applied to
				// both texts together.
				value = styledAttributes.getColor(1, 0x00000000);
				setTextColor(value);
				break;

			case 2:
				String text1 = styledAttributes.getString(2);
				// A null string leaves the text defined in the inflated layout untouched.
				if (text1 != null) {
					textViewText1.setText(text1);
				}
				break;

			case 3:
				String text2 = styledAttributes.getString(3);
				if (text2 != null) {
					textViewText2.setText(text2);
				}
				break;

			case 4:
				int iconResId = styledAttributes.getResourceId(4, 0);
				imageViewicon.setImageResource(iconResId);
				break;
			}
		}
	}

	public TextView getTextView1() {
		return textViewText1;
	}

	public TextView getTextView2() {
		return textViewText2;
	}

	public ImageView getIcon() {
		return imageViewicon;
	}

	public void setText1(CharSequence text) {
		textViewText1.setText(text);
	}

	public void setText2(CharSequence text) {
		textViewText2.setText(text);
	}

	public void setTextColor(int color) {
		textViewText1.setTextColor(color);
		textViewText2.setTextColor(color);
	}

	/**
	 * A subclass may override this to inflate another layout, but that layout must still provide
	 * the three ids the constructor looks up.
	 */
	protected void setContentView() {
		LayoutInflater factory = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.result_activity_part_info_row, this);
	}

}
