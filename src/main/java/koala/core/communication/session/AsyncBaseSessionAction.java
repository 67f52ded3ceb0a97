package koala.core.communication.session;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import koala.core.communication.AsyncLoader;

/**
 * Used as base class for every session action. This way callers do not need to
 * know which action it is performing. It will only interface this in order to
 * initiate a SessionAction of any type. The task does initial parameter
 * checking, it will fail if parameters are incorrect
 * 
 */
public class AsyncBaseSessionAction extends AsyncLoader {
	/*
	 * Error codes reported to listeners.
	 */
	public static final int ERROR_LOCAL   = -385123;
	/**
	 * Large negative values keep these apart from the small positive API status codes that
	 * subclasses pass through.
	 */
	public static final int ERROR_REMOTE  = -385124;

	/**
	 * Methods interested in the status of this task should implement this
	 * listener interface
	 */
	ArrayList<OnSessionActionListener> onSessionActionCompletedListeners;
	/**
	 * This variable stores number of parameters that this task is expecting.
	 * Validity is checked in doInBackground.
	 */
	protected int paramCount;

	protected static final String ERROR_PARAM_COUNT = "Wrong number of paramterens passed to execute!!! Call canceled!";

	protected String errorMessage = new String();

	private static final String LOG_TAG = "AsyncBaseSessionAction";

	public AsyncBaseSessionAction(Context context, int paramCount) {
		super(context);
		this.paramCount = paramCount;
		this.onSessionActionCompletedListeners = new ArrayList<OnSessionActionListener>();
	}

	/**
	 * Despite the setter name this appends, so every registered listener is notified, in
	 * registration order.
	 */
	public void setOnSessionActionCompletedListener(
			OnSessionActionListener onSessionActionCompletedListener) {
		this.onSessionActionCompletedListeners.add(onSessionActionCompletedListener);
	}

	protected void notifySessionActionFailed(String errorMessage,
											 Integer errorCode) {
		for (int i = 0; i < onSessionActionCompletedListeners.size(); i++) {
			OnSessionActionListener listener = onSessionActionCompletedListeners.get(i);
			listener.onSessionActionFailed(errorMessage, errorCode);
		}
	}

	protected void notifySessionActionSucceded(String sessionKey) {
		for (int i = 0; i < onSessionActionCompletedListeners.size(); i++) {
			OnSessionActionListener listener = onSessionActionCompletedListeners.get(i);
			listener.onSessionActionSuccessful(sessionKey);
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		// check if parameters count is the expected one, else cancel call and
		// return with error.
		if (params.length != paramCount) {
			Log.e(LOG_TAG, ERROR_PARAM_COUNT);

			return ERROR_LOCAL;
		}

		return 1;
	}
}
