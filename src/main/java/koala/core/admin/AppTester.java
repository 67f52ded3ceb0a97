/*
 * Times named code sections in debug builds. getInstance returns this singleton only when
 * Config.debug is true, and otherwise returns the shared no-op DummyAppTester. startTest stores
 * the negated start time under the test name, and stopTest adds the stop time, so the stored value
 * becomes the elapsed milliseconds. Results are printed to standard output or written to a file on
 * external storage. All timings live in one static map shared by every caller.
 */
package koala.core.admin;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import koala.core.config.Config;

public final class AppTester implements AppTesterInterface {
	
	
	private static AppTester INSTANCE = null;
	private static DummyAppTester DUMMY = new DummyAppTester();
	
	private static HashMap<String, Long> testy = new HashMap<String, Long>();
	private static String nameOfLastTestStarted;


		
	
	private AppTester() {
	}

	public static synchronized AppTesterInterface getInstance() {
		if (!Config.debug) {
			if (DUMMY == null) {
				DUMMY = new DummyAppTester();
			}
			return DUMMY;
		}

		if (INSTANCE == null) {
			INSTANCE = new AppTester();
		}
		return INSTANCE;
	}

	/*
	 * @param nameOfTest - name of the test
	 */
	public void startTest(String nameOfTest) {
		// A negative start time lets stopTest get the duration with one addition: a start at 1000
		// stores -1000, and a stop at 1250 leaves 250.
		testy.put(nameOfTest, -System.currentTimeMillis());
	}

	public AppTester stopTest(String nameOfTest) {
		if (!testy.containsKey(nameOfTest)) {
			throw new RuntimeException("First start test!");
		}
		testy.put(nameOfTest, testy.get(nameOfTest).longValue()
				+ System.currentTimeMillis());
		nameOfLastTestStarted = nameOfTest;
		return this;
	}

	public AppTester showResultOfTest(String nameOfTest) {
		System.out.println("_&_Result of test: " + nameOfTest + " : " + testy.get(nameOfTest));
		return this;
	}

	public AppTester showResultOfStoppedRecentlyTest() {
		showResultOfTest(nameOfLastTestStarted);
		return this;
	}

	public AppTester showResultsOfAllTests() {
		// A value below zero belongs to a test that was started but never stopped, so it prints as
		// UnDone.
		for (String singleTest : testy.keySet()) {
			System.out.println("_&_Test: " + singleTest + " : "
					+ (testy.get(singleTest) < 0 ? "UnDone" : testy.get(singleTest)));
		}
		return this;
	}
	
	public void saveTests(Context c) {
		// Zapis wynikow do pamieci zewnetrznej: EduKoala_TimeTest.txt
		
		try {
			File myFile = new File(Environment.getExternalStorageDirectory(),"EduKoala_TimeTest.txt");
		// Opening the stream replaces any earlier file, so each save holds only the current map,
		// one "name value" line per test.
		FileOutputStream fOut = new FileOutputStream(myFile);
		
		Set<String> klucze=testy.keySet();
		for (String klucz : klucze) {
			fOut.write((klucz +" "+ testy.get(klucz)  +"\n").getBytes());
		}
		fOut.flush();
		fOut.close();
		
		} catch (IOException e1) {
			Log.e(this.toString(), "Nie udalo się utworzyć pliku z testami!");
			e1.printStackTrace();
		}
		
	}
}
