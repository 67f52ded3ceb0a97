// Stand-in for the CWAC EndlessAdapter (CommonsWare cwac-endless), written from its callers:
// wraps a ListAdapter and shows a pending row at the end; when that row is drawn,
// cacheInBackground() runs off the main thread, then appendCachedData() runs on it and the list
// is notified. Appending stops when cacheInBackground() returns false or throws.
package koala.core.thirdparty.cwac;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import koala.core.data.exceptions.ExceptionResolver;

public abstract class EndlessAdapter extends BaseAdapter {

	protected Context context;

	private final ListAdapter wrapped;
	private final int pendingResource;
	private View pendingView;
	private boolean keepOnAppending = true;
	private boolean loading = false;

	public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
		this.context = context;
		this.wrapped = wrapped;
		this.pendingResource = pendingResource;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * Runs off the main thread. Returns false when there is nothing more to load.
	 */
	protected abstract boolean cacheInBackground() throws Exception;

	/**
	 * Runs on the main thread after cacheInBackground() returned true.
	 */
	protected abstract void appendCachedData();

	protected ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	private boolean isPendingRow(int position) {
		return keepOnAppending && position == wrapped.getCount();
	}

	@Override
	public int getCount() {
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return isPendingRow(position) ? null : wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isPendingRow(position) ? -1 : wrapped.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return isPendingRow(position) ? AdapterView.ITEM_VIEW_TYPE_IGNORE : wrapped.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isPendingRow(position) && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isPendingRow(position)) {
			return wrapped.getView(position, convertView, parent);
		}
		if (pendingView == null) {
			pendingView = LayoutInflater.from(context).inflate(pendingResource, parent, false);
		}
		if (!loading) {
			loading = true;
			new AppendTask().execute();
		}
		return pendingView;
	}

	private class AppendTask extends AsyncTask<Void, Void, Exception> {
		private boolean more;

		@Override
		protected Exception doInBackground(Void... params) {
			try {
				more = cacheInBackground();
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception e) {
			loading = false;
			if (e != null) {
				Log.e("EndlessAdapter", "Loading more rows failed: " + e);
				ExceptionResolver.reportExceptionAndShowMsg(e, false);
				more = false;
			}
			if (more) {
				appendCachedData();
			} else {
				keepOnAppending = false;
			}
			notifyDataSetChanged();
		}
	}
}
