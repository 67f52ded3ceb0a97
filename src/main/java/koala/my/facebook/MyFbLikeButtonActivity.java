/*
 * Rewards a completed Facebook like action by calling addCoins on the Koala instance with fixed
 * arguments.
 */
package koala.my.facebook;

import koala.core.facebook.FacebookLikeButtonActivity;
import koala.my.Koala;

public class MyFbLikeButtonActivity extends FacebookLikeButtonActivity{

	@Override
	protected void rewardForAction() {
		Koala koalaInstance = Koala.getInstance(this);
		koalaInstance.addCoins(13, 0, 2.0F);
	}

}
