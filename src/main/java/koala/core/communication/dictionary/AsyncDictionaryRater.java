/*
 * Sends the user's rating of a web dictionary to the server and reports the outcome with a short
 * toast. On success it also sends the SUCCESSFUL_RATING_BROADCAST intent so that listeners can
 * react.
 */
package koala.core.communication.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import java.io.IOException;

import koala.core.R;
import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;

public class AsyncDictionaryRater extends AsyncLoader {

	private static final String API_CALL = "setrate";
	public static final String SUCCESSFUL_RATING_BROADCAST = "pl.gkstudio.KoalaLocker.dictionaries.rater.RATING_SUCCESSFUL";

	private long webDictId;
	private int rate;

	public AsyncDictionaryRater(Activity context, long webDictId, int rate) {
		super(context);
		this.webDictId = webDictId;
		this.rate = rate;
	}

	@Override
	protected Integer doInBackground(String... params) {

		String response;

		// ===== SEND DATA TO THE WEB API
		try {
			// The parameters look like "dictid:42|rate:5".
			response = serverCommunication.httpRequestToServer(context, API_CALL,
					"dictid:" + Long.toString(webDictId) + "|rate:" + Integer.toString(rate));
		} catch (IOException e) {
			ServerCommunication.onIOException(e);
			this.exception = e;
			return -2;
		} catch (Exception e) {
			this.exception = e;
			return -2;
		}

		try {
			// Any integer that veryfiyResponse returns becomes the task result, and onPostExecute
			// treats only 1 as success.
			return veryfiyResponse(response);
		} catch (Exception e) {
			this.exception = e;
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {

		Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		toast.setDuration(Toast.LENGTH_SHORT);
		switch (result) {
			case 1:
				toast.setText(R.string.dictionary_rating_submitted_successfuly);
				Intent intent = new Intent();
				intent.setAction(AsyncDictionaryRater.SUCCESSFUL_RATING_BROADCAST);
				context.sendBroadcast(intent);
				break;
			case -1:
				toast.setText(R.string.rating_dictionary_failed_server_response_error);
				break;
			case -2:
				toast.setText(R.string.rating_dictionary_failed_connection_problem);
				break;
			// Any other result code shows no toast and sends no broadcast.
			default:
				toast = null;
		}

		if (toast != null) {
			toast.show();
		}

		super.onPostExecute(result);
	}
}
