/*
 * Deletes one dictionary and its word pairs from the local database in the background while a
 * dialog shows a deleting message. The dictionary id is the first execute argument. Afterwards, if
 * the context is a GeneralActivity, a success toast is shown, the activity is finished when
 * requested, and the parent's onPostExecute runs; for any other context none of this happens.
 */
package koala.core.communication.dictionary;

import android.content.Context;
import android.widget.Toast;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.communication.AsyncWithDialog;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;

/**
 * for deleting dictionary from database.
 * 
 * 
 */
public class AsyncDictRemover extends AsyncWithDialog<Long, Boolean> {

	private boolean finishActivity;

	public AsyncDictRemover(Context context, boolean finishActivity) {
		super(context);
		this.finishActivity = finishActivity;
	}

	@Override
	protected void
			onPreExecute() {
		super.onPreExecute();
		setDialogMessage(context.getString(R.string.deleting_dictionary));
	}

	@Override
	protected Boolean doInBackground(Long... id) {
		deleteDict(context, id[0]);
		publishProgress(1);
		return true;
	}


	@Override
	protected void onPostExecute(Boolean result) {

		if (context instanceof GeneralActivity) {
			final Toast deleted = Toast.makeText((GeneralActivity)context,
					R.string.dictionary_deleted_successfuly, Toast.LENGTH_SHORT);
			deleted.show();
			if (finishActivity) {
				((GeneralActivity)context).finish();
			}

			super.onPostExecute(result);
		}
	}


	/**
	 * Deletes pairs whose dictionary column equals the id before deleting the dictionary row
	 * itself, and each adapter is opened and closed around its own delete.
	 */
	public void deleteDict(Context context, long id) {

		PairsDatabaseAdapter pairsAdapter = new PairsDatabaseAdapter(context);

		pairsAdapter.open();
		pairsAdapter.delete("dictionary = " + id);
		pairsAdapter.close();

		DictionaryDatabaseAdapter dictAdapter = new DictionaryDatabaseAdapter(context);

		dictAdapter.open();
		dictAdapter.delete("_id = " + id);
		dictAdapter.close();
	}
}
