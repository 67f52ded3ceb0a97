/*
 * No-op tester returned by AppTester.getInstance when Config.debug is false. Every call does
 * nothing, and the chaining methods return this same object, so callers need no debug checks.
 */
package koala.core.admin;

import android.content.Context;

class DummyAppTester implements AppTesterInterface {

	@Override
	public void startTest(String nameOfTest) {
	}

	@Override
	public AppTesterInterface stopTest(String nameOfTest) {
		return this;
	}

	@Override
	public AppTesterInterface showResultOfTest(String nameOfTest) {
		return this;
	}

	@Override
	public AppTesterInterface showResultOfStoppedRecentlyTest() {
		return this;
	}

	@Override
	public AppTesterInterface showResultsOfAllTests() {
		return this;
	}

	@Override
	public void saveTests(Context c) {
	}
}
