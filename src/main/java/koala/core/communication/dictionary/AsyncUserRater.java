/*
 * Sends a rating for a dictionary author to the server in the background and shows a toast with
 * the outcome. The constructor keeps the user id and rate, and doInBackground posts them with
 * "setAuthorRate". The reply is checked by the inherited veryfiyResponse. onPostExecute maps the
 * result to a message and then passes it on to the superclass.
 */
package koala.core.communication.dictionary;

import android.app.Activity;
import android.widget.Toast;

import java.io.IOException;

import koala.core.R;
import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;

public class AsyncUserRater extends AsyncLoader {
	private long userId;
	private int rate;
	private final static String API_CALL = "setAuthorRate";
	public final static String SUCCESSFUL_RATING_BROADCAST = 
			"pl.gkstudio.KoalaLocker.dictionaries.rater.RATING_SUCCESSFUL";
	
	public AsyncUserRater(Activity activity, long userID, int rate) {
		super(activity);
		this.userId = userID;
		this.rate = rate;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String response;
		
		try {
			response = serverCommunication.httpRequestToServer(
					context,
					API_CALL,
					"user:" + userId + "|rate:" + rate);
		} catch (IOException e) {
			ServerCommunication.onIOException(e);
			exception = e;
			// Any request failure gives -2, which onPostExecute shows as a connection problem.
			return -2;
		} catch (Exception e) {
			exception = e;
			return -2;
		}
		
		Integer result;
		try {
			result = veryfiyResponse(response);
		} 
		catch (Exception e) {
			exception = e;
			// Any failure while checking the reply gives -1, shown as a server response error.
			result  = -1;
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// The toast's text is chosen by result, as for a dictionary rating.
		Toast raterEndResultToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		raterEndResultToast.setDuration(Toast.LENGTH_SHORT);
		switch (result) {
			case 1: raterEndResultToast.setText(R.string.dictionary_rating_submitted_successfuly); break;
			case -1: raterEndResultToast.setText(R.string.rating_dictionary_failed_server_response_error); break;
			case -2: raterEndResultToast.setText(R.string.rating_dictionary_failed_connection_problem); break;
			// For any other result the toast is dropped and nothing is shown.
			default: raterEndResultToast = null;
		}
		if(raterEndResultToast != null) raterEndResultToast.show();
		
		super.onPostExecute(result);
	}

}
