/*
 * Runs GetNewCoins.getNewCoins off the UI thread and, back on it, adds any returned non-zero
 * amount to the koala through addCoins.
 */
package koala.my.communication;

import android.content.Context;
import android.os.AsyncTask;

import koala.my.Koala;

public class AsyncGetNewCoins extends AsyncTask<Integer, Integer, Integer> {
    private static final String LOG_TAG="AsyncGetNewCoins";
	private final Context context;
    GetNewCoins getNewCoins;
    public AsyncGetNewCoins(Context context) {
        this.context=context;
        getNewCoins=new GetNewCoins(context);
    }

	@Override
    protected Integer doInBackground(Integer... params) {
        return (getNewCoins.getNewCoins());
    }


    @Override
    protected void onPostExecute(Integer newCoins) {
		super.onPostExecute(newCoins);
        // The null check must come first: comparing a null Integer with 0 would unbox it and throw
        // NullPointerException.
        if(newCoins==null) return;
        if(newCoins!=0) {
            Koala koala = Koala.getInstance(context);
            koala.addCoins(12, 0, newCoins);
        }
    }

}
