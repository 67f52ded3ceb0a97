package koala.core.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text, down to MIN_TEXT_SIZE, until the text fits the view width on
 * one line. The size given in the layout (or by setTextSize) is the largest one used.
 */
public class FontFitTextView extends TextView {

	private static final float MIN_TEXT_SIZE = 8f;

	private float maxTextSize;
	private Paint testPaint;

	public FontFitTextView(Context context) {
		super(context);
		initialise();
	}

	public FontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}

	public FontFitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialise();
	}

	private void initialise() {
		testPaint = new Paint();
		testPaint.set(getPaint());
		// The size the view starts with is the upper bound for fitting.
		maxTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// A size set from outside becomes the new maximum before the text is refitted.
		maxTextSize = getTextSize();
		refitText(getText().toString(), getWidth());
	}

	private void refitText(String text, int viewWidth) {
		// The paint is null while the super constructor sets the first text.
		if (testPaint == null || viewWidth <= 0) {
			// Before the first layout the width is 0, and onSizeChanged fits the text once it is
			// known.
			return;
		}
		int targetWidth = viewWidth - getPaddingLeft() - getPaddingRight();
		// This is 8 sp in pixels. At a scaled density of 2 it is 16 px.
		float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE,
				getResources().getDisplayMetrics());
		float size = maxTextSize;
		testPaint.set(getPaint());
		testPaint.setTextSize(size);
		// The size steps down one pixel at a time. Text that never fits ends at minSize.
		while (size > minSize && testPaint.measureText(text) > targetWidth) {
			size -= 1;
			testPaint.setTextSize(size);
		}
		// super is called so that maxTextSize keeps the largest size rather than the shrunk one.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the width matters for one-line fitting, so a height change alone doesn't refit.
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}
}
