/*
 * Provides the exam's answer field: an EditText with a white background and teal text that ignores
 * touches and finishes its linked activity when Back reaches it before the input method.
 */
package koala.core.practicescreen.exam;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ExamEditText extends EditText {
	private Activity activity;

	void doo() {
		// Consumes delete and backslash key events; View holds one key listener, so this would
		// replace the Enter handler ExamActivity sets.
		this.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return (event.getKeyCode() == KeyEvent.KEYCODE_DEL || (event.getKeyCode() == KeyEvent.KEYCODE_BACKSLASH));
			}
		});
	}

	public ExamEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		prepare();
	}

	public ExamEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		prepare();
	}

	public ExamEditText(Context context) {
		super(context);
		prepare();
	}

	private void prepare() {
		setBackgroundColor(0xffffffff);
		setTextColor(Color.argb(255, 15, 178, 150));
	}

	@Override
	public String toString() {
		return getEditableText().toString();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;// Ignore touch events
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
	    Log.d("yourTag", "" + event.getAction());
	    boolean res;
	    // The reference is cleared after finishing, so later Back events take the default path;
	    // returning false lets the event continue.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && activity != null) {
	        activity.finish();
	        activity = null;
	        res = false;
	    } else {
	        res = super.dispatchKeyEventPreIme(event);
	    }
	    return res;
	}

}
