/*
 * Drives a purchase end to end. The test billing screen starts BillingService, and the service is
 * then created by hand from the captured intent. Each button click runs a purchase whose result
 * lands in BillingHelper.latestPurchase once the main looper idles. The fake market service pays
 * only when it is told which product to pay for next.
 */
package koala.core.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.vending.billing.MarketBillingService;

import koala.core.R;
import koala.core.admin.TestBillingActivity;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

	private static final String PRODUCT = "android.test.purchased";

	@Test
	public void purchasesStayUnpaidUnlessATestPaysForThem() {
		Application app = RuntimeEnvironment.getApplication();
		View buy = Robolectric.buildActivity(TestBillingActivity.class).setup().get().findViewById(R.id.test_billing_button);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BillingService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records the started service, so it must be built here before billing
		// counts as supported.
		Robolectric.buildService(BillingService.class, service).create();
		assertTrue(BillingHelper.isBillingSupported());

		assertFalse(buyOnce(buy));
		MarketBillingService.payNextPurchaseForTest("another.product");
		assertFalse("paid for something else", buyOnce(buy));
		MarketBillingService.payNextPurchaseForTest(PRODUCT);
		assertTrue(buyOnce(buy));
		assertEquals(PRODUCT, BillingHelper.latestPurchase.productId);
		assertFalse("one payment buys once", buyOnce(buy));

		BillingHelper.stopService();
		assertFalse(BillingHelper.isBillingSupported());
	}

	private static boolean buyOnce(View buy) {
		// Cleared first so that a result left by the previous click can't satisfy the check.
		BillingHelper.latestPurchase = null;
		buy.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling the main looper lets the purchase result arrive before it is read.
		return BillingHelper.latestPurchase.isPurchased();
	}
}
