/*
 * Base dialog that puts a header with an optional title and an exit button above the body. It
 * plays a popup sound when attached to a window and uses a shared background with 4dp padding on
 * the sides and bottom. Every constructor runs init, so the header exists before subclass
 * constructors touch it.
 */
package koala.my.dialog;

import android.view.View;

import koala.core.HandyFunctions;
import koala.core.dialog.BasicDialog;
import koala.my.ru.R;
import koala.my.sound.MySoundManager;

public class MyDialog extends BasicDialog {

	private MyDialogHeader myDialogHeader;

	public MyDialog(View view) {
		super(view);
		init();
	}

	public MyDialog(int resourceID) {
		super(resourceID);
		init();
	}

	public MyDialog() {
		super();
		init();
	}

	private void init() {
		init(null);
	}

	private void init(String title) {
		myDialogHeader = new MyDialogHeader(getContext(), title);
		// Index 0 keeps the header above the content; addBodyView then inserts at 1, right under
		// it.
		addView(myDialogHeader, 0);
		// By default, exit plays a sound and dismisses; subclasses replace or clear this through
		// setOnExitClickListener.
		setOnExitClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MySoundManager.getInstance(getContext().getApplicationContext()).playSound(100);
				dismiss();
			}
		});
		setBackgroundResource(R.drawable.gamefication_dialog_background);
		int p = (int) HandyFunctions.convertDpToPixel(4, getContext());
		setPadding(p, 0, p, p);
	}

	public void setTitle(String title) {
		myDialogHeader.setTitle(title);
	}

	public void setOnExitClickListener(OnClickListener l) {
		myDialogHeader.getExitButton().setOnClickListener(l);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onAttachedToWindow() {
		// The popup sound plays before the superclass handles the attach.
		playPopupSound();
		super.onAttachedToWindow();
	}

	protected void addBodyView(View view) {
		addView(view, 1);
	}

	public void playPopupSound() {
		MySoundManager.getInstance(getContext().getApplicationContext()).playSound(104);
	}

	public void setHeaderVisibility(int visibility) {
		myDialogHeader.setVisibility(visibility);
	}

}
