/*
 * Subclass of the core results info row that supplies this app's own row layout, inflating it
 * straight into itself as this view's children when the base class asks.
 */
package koala.my.practicescreen.results;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import koala.my.ru.R;

public class ResultsInfoRow extends koala.core.practicescreen.results.ResultsInfoRow {

    public ResultsInfoRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setContentView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.result_activity_part_info_row, this);
    }
}
