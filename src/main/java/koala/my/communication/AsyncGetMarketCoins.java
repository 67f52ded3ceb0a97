/*
 * Downloads the coin products list from "getmarketproducts", parses it, stores it through
 * MarketProductsCoinsProvider, and on the UI thread passes a non-empty list to
 * GetCoinsActivity.updatePaidOptionsList. doInBackground returns -2 when the request throws, 0 for
 * a null response or a status of 0, and -1 when parsing fails. It returns
 * MARKET_PRODUCTS_DOWNLOADED (1000) only after the products are stored.
 */
package koala.my.communication;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;
import koala.core.market.MarketProduct;
import koala.my.getcoins.GetCoinsActivity;
import koala.my.getcoins.MarketProductsCoinsProvider;

import org.json.JSONException;

public class AsyncGetMarketCoins extends AsyncLoader{
    private final String API_CALL="getmarketproducts";
    private final int MARKET_PRODUCTS_DOWNLOADED=1000;
    private ArrayList<MarketProduct> marketCoinsList;
    private Activity activity;

    public AsyncGetMarketCoins(Activity activity) {
		super(activity);
        setCancelableDialog(true);
        this.activity=activity;
        Log.i(toString(), ">>> AsyncGetMarketCoins -> object creating <<<");
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showDialog(false);
	}
	@Override
	protected Integer doInBackground(String ... params) {
		String responseString;
		try {
			responseString = serverCommunication.httpRequestToServer(context, API_CALL);
			Log.i(this.toString(), "AsyncGetMarketCoins::doInBackground -> Get recommendations.");
		}catch (IOException e)	{
			ServerCommunication.onIOException(e);
            return -2;
		}catch (Exception e)	{
			exception = e;
			return -2;
		}

		if(responseString==null) return 0;

		Log.i(this.toString(), "AsyncGetMarketCoins::doInBackground -> responeString: " + responseString);

		try {
			// Parsing runs before the status check, so a reply reporting status 0 must still be
			// valid product JSON or the result is -1.
			marketCoinsList = new ParseJsonMarketCoins().parse(responseString);
		}catch (JSONException e){
			exception = e;
			return -1;
		}

		try{
            if(getJsonStatus(responseString)== 0)
            {
                return 0;
            }
        }catch (Exception e)	{
            exception = e;
            return -1;
        }
        MarketProductsCoinsProvider.updateCoinsMarketProducts(activity.getApplicationContext(), marketCoinsList);
		return MARKET_PRODUCTS_DOWNLOADED;
	}

    @Override
    protected void onCancelled() {
        // Drops the activity reference so a cancelled task no longer holds it.
        this.activity=null;
        super.onCancelled();
    }

    @Override
	protected void onPostExecute(Integer resultCode) {
		// Results other than 1000 skip both the list update and the base post-execute step.
		if (resultCode==MARKET_PRODUCTS_DOWNLOADED)	{
            // The instanceof check limits the list update to GetCoinsActivity; other callers only
            // get the stored products.
            if (activity instanceof GetCoinsActivity && marketCoinsList.size() != 0) {
                ((GetCoinsActivity) activity).updatePaidOptionsList(marketCoinsList);
            }
            this.activity=null;
            super.onPostExecute(resultCode);
		}
	}
}
