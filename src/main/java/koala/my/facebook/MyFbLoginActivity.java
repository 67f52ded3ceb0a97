/*
 * Rewards a completed Facebook login by calling addCoins on the Koala instance, obtained through
 * the application context, with fixed arguments.
 */
package koala.my.facebook;

import koala.core.facebook.FbLoginActivity;
import koala.my.Koala;

public class MyFbLoginActivity extends FbLoginActivity{

	@Override
	protected void rewardForAction() {
		Koala koalaInstance = Koala.getInstance(getApplicationContext());
		koalaInstance.addCoins(17, 0, 1.0F);
	}

}
