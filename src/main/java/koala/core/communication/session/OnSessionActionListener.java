package koala.core.communication.session;

/**
 * Used to notify a session action status has been changed (failed or succeed)
 * 
 */
public interface OnSessionActionListener {
	/**
	 * Used to notify a session action has failed to execute.
	 */
	void onSessionActionFailed(String errorString, Integer errorCode);

	/**
	 * Used to notify a session action has finished execution successfully.
	 */
	void onSessionActionSuccessful(String sessionKey);
}
