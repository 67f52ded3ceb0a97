package koala.core.communication;

/**
 * Interface which gives possibility to run a task directly after finishing
 * AsyncTask (in its *onPostExecute* method).
 */
public interface AfterAsync {
	
	/**
	 * Runs on the UI thread once the task's result has been delivered.
	 */
	void doThisOnPostExecute();
}
