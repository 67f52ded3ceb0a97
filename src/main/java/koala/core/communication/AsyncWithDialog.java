package koala.core.communication;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.ExecutionException;

import koala.core.GeneralActivity;
import koala.core.KoalaProgressDialog;
import koala.core.R;
import koala.core.data.exceptions.ExceptionResolver;

/**
 * This class can show updated dialog. It extends AsyncTask but it is *abstract*
 * - you still need to implement *doInBackground* method
 * 
 *
 * @param Params
 *            - types of params send to *doInBackground* method
 * @param Result
 *            - type of *onPostExecute result
 */
public abstract class AsyncWithDialog<Params, Result> extends
		AsyncTask<Params, Integer, Result> {

	private final int MAX_PROGRESS = 100;

	/* progress dialog */
	private KoalaProgressDialog koalaProgressDialog;

	/* current context (for progress dialog) */
	protected Context context = null;

	private AfterAsync task;

	/**
	 * Extended version of AsyncTask
	 * 
	 * @param context
	 *            - for access to resources and for showing a progress dialog
	 * @param task
	 *            - after doing sth. uses it.
	 */
	public AsyncWithDialog(Context context, AfterAsync task) {
		this.context = context;
		setTask(task);

		// The dialog exists only for GeneralActivity contexts. Every dialog call below tolerates
		// null for other contexts.
		if (context instanceof GeneralActivity) {
			koalaProgressDialog = new KoalaProgressDialog(
					context,
					this);
			koalaProgressDialog.setMessage(context
					.getString(R.string.updating_database_please_wait));
			koalaProgressDialog.setMax(MAX_PROGRESS);
			koalaProgressDialog.setProgress(0);

			koalaProgressDialog.setOwnerActivity((GeneralActivity) context);
			((GeneralActivity) context).addAsyncUpdateBuffor(this);
		} else {
			Log.d(this.toString(),
					"Can't show progressDialog. You need activity");
		}
	}

	/**
	 * Extended version of AsyncTask
	 * 
	 * @param context
	 *            for access to resources
	 */
	public AsyncWithDialog(Context context) {
		// Sets context again, which has the same effect as the delegated constructor.
		this(context, null);
		this.context = context;
	}

	protected void setCancelableDialog(boolean cancel) {
		if (koalaProgressDialog != null) {
			koalaProgressDialog.setCancelable(cancel);
		} else {
			Log.w(this.toString(),
					"[set cancelable] I don't have progress dialog!");

		}
	}

	/**
	 * Sets text on progress dialog
	 * 
	 * @param text
	 */
	protected void setDialogMessage(String text) {

		if (koalaProgressDialog != null) {
			koalaProgressDialog.setMessage(text);
		} else {
			Log.w(this.toString(),
					"[set dialog] I don't have progress dialog!");
		}
	}

	@Override
	protected void onPreExecute() {
		showDialog(true);
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (koalaProgressDialog != null) {
			// Only the first progress value is used, on a scale of 0 to MAX_PROGRESS.
			koalaProgressDialog.setProgress(values[0]);
		}

		super.onProgressUpdate(values);
	}

	/**
	 * Shows or hides progress dialog
	 * 
	 * @param show
	 */
	public void showDialog(boolean show) {
		if (koalaProgressDialog != null) {
			if (show) {
				koalaProgressDialog.show();
			} else {
				koalaProgressDialog.hide();
			}
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		// Dismissed before the callback, so the callback can open new UI.
		dissmisDialog();

		/*
		 * Use directly after finish AsyncTask
		 */
		if (task != null) {
			task.doThisOnPostExecute();

			/* Release the task */
			task = null;
		}

		// Context is cleared so a finished task does not keep the activity alive. Nothing may use
		// it after this point.
		context = null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		dissmisDialog();

		context = null;
		task = null;
	}

	public void dissmisDialog() {
		try {
			// get() blocks until the result is ready. When called from onPostExecute the result
			// already exists, so it returns at once.
			if (!isCancelled()) {
				get(); // wait here
			}

			if (koalaProgressDialog != null && koalaProgressDialog.isShowing()) {
				koalaProgressDialog.dismiss();
			}
		} catch (IllegalArgumentException ex) {
			ExceptionResolver
					.reportExceptionAndShowMsg(
							ex,
							"Dirty dialog fix. Please report this in task EDUKOALA-622!",
							true);
		} catch (InterruptedException ex) {
			ExceptionResolver.reportExceptionAndShowMsg(ex);
		} catch (ExecutionException ex) {
			ExceptionResolver.reportExceptionAndShowMsg(ex);
		}
	}

	/**
	 * @return the task
	 */
	public AfterAsync getTask() {
		return task;
	}

	/**
	 * @param afterTask
	 *            the task to set
	 */
	public void setTask(AfterAsync afterTask) {
		this.task = afterTask;
	}
}
