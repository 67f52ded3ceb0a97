package koala.core.billing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Local end of Google Play in-app billing: while it runs, BillingHelper may send billing requests.
 */
public class BillingService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, BillingHelper refuses all requests.
		BillingHelper.instantiateHelper(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns no binder; the service is only started and stopped.
		return null;
	}
}
