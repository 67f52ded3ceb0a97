/*
 * An empty-state panel with three vertically stacked TextViews: a heading, an info message and a
 * link line. Each has its own string, colour, dip text size and padding. The panel starts GONE and
 * carries the id R.id.emptyListView, so a list can adopt it as its empty view and toggle its
 * visibility. Only the first TextView is exposed, so callers can change the heading text.
 */
package koala.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import koala.core.R;

public class EmptyView extends LinearLayout {
    private TextView textViewFirst;
    private TextView textViewSecond;
    private TextView textViewThird;

    /**
     * The XML attributes are ignored. Inflation delegates to the plain constructor, so layout
     * attributes have no effect on this view.
     */
    public EmptyView(Context context, AttributeSet attrs) {
        this(context);
    }

    public EmptyView(Context context) {
        super(context);
        // Set View orientation
        setOrientation(LinearLayout.VERTICAL);
        // View default is GONE
        setVisibility(View.GONE);
        // Add the default id for ListVIew's empty view 
        setId(R.id.emptyListView);
        // Set layout parameter
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Create textviews
        textViewFirst = new TextView(context);
        textViewSecond = new TextView(context);
        textViewThird = new TextView(context);
        // Set text view layout parameter
        textViewFirst.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textViewSecond.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textViewThird.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Set textFirst Text attributes


        textViewFirst.setText(context.getString(R.string.no_decks_found_langs));
        textViewFirst.setTextColor(context.getResources().getColor(R.color.botle_green));
        // Sizes are given in dip, so text scales with screen density. The heading is 25 and the
        // other two lines are 20.
        textViewFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25 );
        // Set textSecond Text attributes
        textViewSecond.setText(context.getString(R.string.create_deck_info));
        textViewSecond.setTextColor(context.getResources().getColor(R.color.unactive_gray));
        textViewSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20 );
        // Padding values are raw pixels, not dip. The top offsets of 20 and 5 separate the three
        // lines.
        textViewSecond.setPadding(10, 20, 10, 0);
        textViewSecond.setGravity(Gravity.CENTER);
        // Set textThird Text attributes WEB Link
        textViewThird.setText(context.getString(R.string.eduKoalaLink));
        textViewThird.setTextColor(context.getResources().getColor(R.color.orange));
        textViewThird.setPadding(10, 5, 10, 0);
        textViewThird.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20 );
        textViewThird.setGravity(Gravity.CENTER);
        // The links on this line can be clicked. Whether its text is rendered as a link depends on
        // the string resource.
        textViewThird.setLinksClickable(true);
        // Add the text views to the layout
        addView(textViewFirst);
        addView(textViewSecond);
        addView(textViewThird);
    }

    public TextView getTextViewFirst() {
        return textViewFirst;
    }
}
