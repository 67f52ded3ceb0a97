/*
 * Spinner-like compound view that opens SpinnerHackPickActivity instead of a dropdown. A click on
 * the view, its button or its text starts the picker with the current elements, the title and this
 * view's hashCode as parent id. The picker broadcasts the chosen index under an action ending in
 * that same hashCode, so each instance's receiver hears only its own picks. A valid index updates
 * selectedIndex and the text, then calls every added listener in order. receiverRegistered keeps
 * the receiver registered once at a time across detach and re-attach.
 */
package koala.core.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import koala.core.R;
import koala.core.dictionaries.editor.CustomViewHelper;

public class SpinnerHackView extends RelativeLayout implements
		View.OnClickListener {
	String[] elements;
	/**
	 * Stays -1 until a valid pick arrives or setSelectedIndex is called.
	 */
	int selectedIndex = -1;
	String title;
	View self;
	TextView textViewHint;
	ImageView imageButton;
	Context context;
	BroadcastReceiver languageReceiver;
	/**
	 * Listeners are only appended; adding the same one twice makes it fire twice.
	 */
	ArrayList<SimpleOnItemSelectedListener> selectionListeners;
	private boolean receiverRegistered;
	private static final String LOG_TAG = "SpinnerHackView";

	public SpinnerHackView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		self = this;
		selectionListeners = new ArrayList<SimpleOnItemSelectedListener>();

		languageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int index = intent
						.getIntExtra(SpinnerHackPickActivity.DATA_INDEX, -1);

				// The picker sends -1 when backed out of, and -1 is also the default when the
				// extra is missing.
				if (index == -1) {
					Log.e(LOG_TAG, "Received no value from picker activity.");
				} else if (elements == null || index < 0
						|| index >= elements.length) {
					Log.e(LOG_TAG, "Received index out of range from picker activity.");
				} else {
					selectedIndex = index;
					textViewHint.setText(elements[selectedIndex]);
					for (SimpleOnItemSelectedListener listener : SpinnerHackView.this.selectionListeners) {
						listener.onItemSelected(self, index);
					}
				}
			}
		};
		// The hashCode suffix must match the parent id that onClick sends to the picker.
		IntentFilter languageReceiverFilter = new IntentFilter(
				SpinnerHackPickActivity.DATA_BROADCAST_FILTER + hashCode());
		// Registered on construction and again on re-attach; unregistered in onDetachedFromWindow.
		context.registerReceiver(languageReceiver, languageReceiverFilter);
		receiverRegistered = true;

		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(inflater);
		li.inflate(R.layout.spinner_hack_view, this);
		imageButton = (ImageView) findViewById(R.id.button_spinner);
		textViewHint = (TextView) findViewById(R.id.text_spinner);
		// Keeps the text drawn above the button image.
		textViewHint.bringToFront();
		this.setOnClickListener(this);
		imageButton.setOnClickListener(this);
		textViewHint.setOnClickListener(this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SpinnerHackView);
		// Only attributes actually set in XML are visited, and each is matched by its position in
		// the SpinnerHackView styleable.
		int N = typedArray.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
			case 0:
				CustomViewHelper
						.setTextViewFromAttribute(textViewHint, 0, typedArray);
				break;
			case 1:
				int drawableId = typedArray.getResourceId(attr, 0);
				imageButton.setImageResource(drawableId);
				imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
			case 2:
				title = typedArray.getString(attr);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Skipped right after construction, where registration already happened; it is needed only
		// after a detach.
		if (!receiverRegistered) {
			context.registerReceiver(languageReceiver, new IntentFilter(
					SpinnerHackPickActivity.DATA_BROADCAST_FILTER + hashCode()));
			receiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the registration in the constructor or onAttachedToWindow.
		context.unregisterReceiver(languageReceiver);
		receiverRegistered = false;
	}

	public void setHintText(String hintText) {
		textViewHint.setHint(hintText);
	}

	public String getHintText() {
		// getHint returns null when no hint is set, and this then throws.
		return textViewHint.getHint().toString();
	}

	public void setText(String text) {
		textViewHint.setText(text);
	}

	public String getText() {
		return textViewHint.getText().toString();
	}

	public void setElements(String[] el) {
		this.elements = el;
	}

	public String[] getElements() {
		return elements;
	}

	/**
	 * The index must be valid for elements that are already set; unlike a pick, this does not
	 * notify listeners.
	 */
	public void setSelectedIndex(int i) {
		selectedIndex = i;
		textViewHint.setText(elements[selectedIndex]);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSimpleOnItemSelectedListener(SimpleOnItemSelectedListener listener) {
		// Appends, so listeners added earlier keep firing.
		selectionListeners.add(listener);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, SpinnerHackPickActivity.class);
		intent.putExtra(SpinnerHackPickActivity.EXTRA_ELEMENTS, this.elements);
		intent.putExtra(SpinnerHackPickActivity.EXTRA_TITLE, this.title);
		// Must equal the hashCode used in the receiver's filter.
		intent.putExtra(SpinnerHackPickActivity.EXTRA_PARENT_ID, hashCode());
		context.startActivity(intent);
	}
}
