/*
 * Uploads every stats row still marked unsynced, one request per row, and marks a row as synced
 * once the server answers with a non-zero status. The loop stops at the first request or parse
 * failure, closing the cursor and the database before returning an error code, so rows after it
 * stay unsynced for a later run.
 */
package koala.core.communication;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.IOException;

import koala.core.database.StatsDatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for sending STATS to server (about learning process) previously
 * collected in logdb
 * 
 */
public class AsyncSynchronizer extends AsyncLoader {

	protected int userId;

	private final int ERROR_EMPTY_CURSOR = -5;
	private final int OK = 1;
	private final String STATUS = "status";

	public AsyncSynchronizer(Context context) {
		super(context);

		// This task runs without a connection-error toast, so being offline cancels it silently.
		setConnectionErrorToastEnabled(false);

		Log.i(this.toString(), ">>> AsyncSynchronizer -> object creating <<<");

		// Without a stored user id, 0 is sent as userId.
		userId = sharedPreference.getInt("userId", 0);

	}

	@Override
	protected Integer doInBackground(String... params) {
		Log.i(this.toString(),
				"AsyncSynchronizer::doInBackground(" + params.toString() + ") called");

		/*
		 * update information about status
		 */
		Log.i(this.toString(),
				"AsyncSynchronizer::doInBackground -> trying to fetch all not sync. records from logs db");
		StatsDatabaseAdapter logsAdapter = new StatsDatabaseAdapter(context);
		logsAdapter.open();

		// Only rows whose sync column holds the text 'false' are sent; marked rows are updated to
		// 'true' below.
		Cursor cursor = logsAdapter.fetchAll("sync = 'false'");

		if (cursor != null) {
			Log.i(this.toString(), "AsyncSynchronizer::doInBackground -> found "
					+ cursor.getCount() + " rows");
			Log.i(this.toString(), "AsyncSynchronizer::doInBackground -> synchronization started");

			while (cursor.moveToNext()) {
				String logValue = cursor.getString(cursor.getColumnIndex("value"));
				long date = cursor.getLong(cursor.getColumnIndex("date"));
				long id = cursor.getLong(cursor.getColumnIndex("_id"));

				String response;
				try {
					// The parameters are joined with '|'; for id 7, date 1000, value abc and
					// userId 3 this gives logid:7|date:1000|value:"abc"|userId:3.
					response = serverCommunication.httpRequestToServer(
							context,
							"log",
							"logid:" + id + "|date:" + date + "|value:\"" + logValue
									+ "\"|userId:" + userId);
					Log.i(this.toString(), "AsyncSynchronizer::doInBackground -> sync result: "
							+ response);

				} catch (IOException e) {
					// The IOException is not stored in the exception field, so onPostExecute does
					// not report it again.
					ServerCommunication.onIOException(e);
					cursor.close();
					logsAdapter.close();
					return CommunicationConsts.ERROR_API_CONNECTION;
				} catch (Exception e) {
					exception = e;
					cursor.close();
					logsAdapter.close();
					return CommunicationConsts.ERROR_API_CONNECTION;
				}

				try {
					JSONArray ja = new JSONArray(response);
					JSONObject jsonChild = ja.getJSONObject(0);
					// A missing status throws JSONException. Status 0 leaves the row unsynced,
					// so it is resent next time.
					if ("0".equals(jsonChild.getString(STATUS))) {
						continue;
					}

					/*
					 * If data send without errors change state of syncronise to
					 * true
					 */
					logsAdapter.clearValues();
					logsAdapter.putValue("sync", "true");

					if (logsAdapter.update("_id = " + id)) {
						Log.d(this.toString(),
								"AsyncSynchronizer::doInBackground -> record id " + id
										+ " updated");
					}

				} catch (JSONException ex) {
					exception = ex;
					cursor.close();
					logsAdapter.close();
					return CommunicationConsts.ERROR_RESPONSE_MALFORMED;
				}
			}
		} else {
			// A null cursor ends the task with -5 before any request is made.
			return ERROR_EMPTY_CURSOR;
		}
		Log.i(this.toString(), "AsyncSynchronizer::doInBackground -> synchronization finished");

		cursor.close();
		logsAdapter.close();

		return OK;
	}
}
