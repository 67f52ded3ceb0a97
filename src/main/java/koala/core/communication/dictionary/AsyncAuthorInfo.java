/*
 * Fetches one author's details from the server in the background and hands them to the list
 * activity that started the task. doInBackground sends getAuthorInfo with a "user:<id>" parameter
 * and parses the reply into the author field. It returns 1 when an author was built, 0 when
 * parsing failed or gave nothing, and -2 when the request threw. onPostExecute then runs on the UI
 * thread and passes the author on only for result 1.
 */
package koala.core.communication.dictionary;

import java.io.IOException;

import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.dictionaries.DictionaryAuthor;
import koala.core.dictionaries.lists.UserDictionaryListActivity;

import org.json.JSONException;

/**
 * Downloads author info, parses it with ParseJsonAuthorInfo
 * and passes it to UserDictionaryListActivity.
 *
 */
public class AsyncAuthorInfo extends AsyncLoader {

	private DictionaryAuthor author;
	private String authorId;
	private UserDictionaryListActivity userDeckActivity;

	public AsyncAuthorInfo(UserDictionaryListActivity context, String authorId) {
		super(context);
		this.context = context;
		this.userDeckActivity = context;
		this.authorId = authorId;
	}

	private final String API_CALL = "getAuthorInfo";
	private final String PARAM_USER = "user";

	@Override
	protected Integer doInBackground(String... path) {

		String decodedString;
		
		try {
			decodedString = serverCommunication.httpRequestToServer(context, API_CALL, PARAM_USER + ":" + authorId);
		} catch (IOException e) {
			ServerCommunication.onIOException(e);
			exception = e;
			return -2;
		} catch (Exception e) {
			exception = e;
			return -2;
		}
		
		// Parse failures are only printed, which leaves author null, so the task reports 0 rather
		// than -2.
		try {
			author = (DictionaryAuthor) new ParseJsonAuthorInfo(context).parse(decodedString);
		} catch (ApiErrorException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return author == null ? 0 : 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 1) userDeckActivity.setAuthorData(author);
		super.onPostExecute(result);
	}
}
