/*
 * Timing operations shared by the real and no-op testers. The stop and show calls return the
 * tester so that calls can be chained.
 */
package koala.core.admin;

import android.content.Context;

public interface AppTesterInterface {
	void startTest(String nameOfTest);

	AppTesterInterface stopTest(String nameOfTest);

	AppTesterInterface showResultOfTest(String nameOfTest);

	AppTesterInterface showResultOfStoppedRecentlyTest();

	AppTesterInterface showResultsOfAllTests();

	void saveTests(Context c);
}
