package koala.core;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import koala.core.android.DialogKoala;
import koala.core.communication.AsyncWithDialog;

/**
 * Diffrent version of {@link ProgressDialog}, provided by {@link DialogKoala}.
 * 
 */
public class KoalaProgressDialog extends DialogKoala implements DialogInterface.OnCancelListener {

	private TextView message;
	private ProgressBar progressBar;
	private AsyncWithDialog<?, ?> asyncWithDialog;

	/**
	 * Constructor of Koala progress dialog. <br>
	 * <br>
	 * 
	 * Create progress dialog, which if cancelable has listener set on likely
	 * asynchrously task, so if user want cancel dialog it wil by be cancel
	 * asynchrously task too.
	 * 
	 * @param activity
	 * @param customAsyncTask
	 * @param cancelable
	 *            You specify if display in Koala dialog cancel button
	 */
	public KoalaProgressDialog(Context activity, AsyncWithDialog<?, ?> customAsyncTask, boolean cancelable) {
		super(activity, R.style.KoalaDialog);

		this.asyncWithDialog = customAsyncTask;

		// setCancelable runs before setContentView, so findViewById there can only find
		// buttonCancel once a layout exists; with true at this point the button lookup returns
		// null.
		this.setCancelable(cancelable);

		this.setContentView(R.layout.progress_dialog);
		this.setTitle(activity.getString(R.string.loading));

		this.message = (TextView) this.findViewById(R.id.progress_message);
		this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
	}

	/**
	 * Constructor for koala progress dialog
	 * 
	 * @param activity
	 * @param customAsyncTask
	 */
	public KoalaProgressDialog(Context activity, AsyncWithDialog<?, ?> customAsyncTask) {
		// This constructor builds a dialog without a cancel button.
		this(activity, customAsyncTask, false);
	}

	/**
	 * Set the text to be displayed.
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		this.message.setText(message);
	}

	/**
	 * Return the current progress.
	 * 
	 * @return current progress
	 */
	public int getProgress() {
		return this.progressBar.getProgress();
	}

	/**
	 * Set the current progress.
	 * 
	 * @param progress
	 *            to what to set progress
	 */
	public void setProgress(int progress) {
		this.progressBar.setProgress(progress);
	}

	/**
	 * Set the value for the top end of the progress range.
	 * 
	 * @param max
	 */
	public void setMax(int max) {
		this.progressBar.setMax(max);
	}

	/**
	 * Make koala dialog cancelable, but now you can't set an {@link OnCancelListener} on
	 * this dialog.
	 * 
	 * @param flag
	 * @see {@link DialogKoala#setCancelable(boolean)}
	 */
	@Override
	public void setCancelable(boolean flag) {
		// Turning cancelable off leaves any earlier cancel listener and visible cancel button as
		// they were.
		if (!flag) {
			super.setCancelable(flag);
		} else {
			// The dialog registers itself as cancel listener, so setting another one later
			// replaces the task cancellation.
			this.setOnCancelListener(this);
			Button buttoncancel = (Button) this.findViewById(R.id.buttonCancel);
			buttoncancel.setVisibility(View.VISIBLE);
			buttoncancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button passes null because onCancel ignores its argument and only
					// cancels the task.
					onCancel(null);
				}
			});
			super.setCancelable(flag);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Stop asyncronously task on which dialog is set.
	 * @param dialog which was canceled.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d(this.toString(), "Canceling task.");
		// cancel(true) also interrupts the task's thread if it is running.
		if (!this.asyncWithDialog.isCancelled())
			this.asyncWithDialog.cancel(true);
	}
	
	@Override
	public void show() {
		// The dialog is shown only while the owner activity is alive and focused; otherwise show()
		// silently does nothing.
		if(!getOwnerActivity().isFinishing()) {
			if(getOwnerActivity().hasWindowFocus()) {
				super.show();
			}
		}
	}
}
