/*
 * Wraps a ListView and an empty-state View in a full-size LinearLayout. It hands the empty view to
 * ListView.setEmptyView, so the list framework switches which of the two is visible based on the
 * adapter contents.
 */
package koala.core.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Extension of ListView controlled use EmptyView
 * <p/>
 * EmptyView shown if listView is empty
 *
 */
public class ListViewWithEmpty extends LinearLayout {

    View emptyView;
    ListView listView;

    public ListViewWithEmpty(Context context, ListView listView, View emptyView) {
        super(context);

        this.listView = listView;
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // List view setup
        listView.setVisibility(View.VISIBLE);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // EmptyView default is GONE
        emptyView.setVisibility(View.GONE);

        addView(listView);
        addView(emptyView);

        // Done last so the field and the list's empty view refer to the same View. setEmptyView
        // can later swap it, but a new view is not added to this layout.
        setEmptyView(emptyView);

    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        listView.setEmptyView(emptyView);
    }

}
