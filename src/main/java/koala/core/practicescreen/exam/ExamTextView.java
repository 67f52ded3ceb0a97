package koala.core.practicescreen.exam;

import android.content.Context;
import android.util.AttributeSet;

import koala.core.views.FontFitTextView;

/**
 * The word to translate in the exam; shrinks a long word to fit on one line.
 */
public class ExamTextView extends FontFitTextView {

	/**
	 * All fitting happens in FontFitTextView. Each constructor only passes its arguments on.
	 */
	public ExamTextView(Context context) {
		super(context);
	}

	public ExamTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExamTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
