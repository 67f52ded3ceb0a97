package koala.start;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app the way a phone does (see README): the launcher activity under Robolectric, then
 * typed actions from standard input, one a line:
 * tap ID_OR_TEXT | touch ID_OR_TEXT | swipe ID_OR_TEXT ID_OR_TEXT ... | drag X Y X2 Y2 | type ID TEXT | back |
 * screen off|on | wait SECONDS | show | quit
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class Start {

	public static void main(String[] args) throws Exception {
		// What the app and the host log goes to a file; the screen goes to standard output.
		System.setErr(new java.io.PrintStream(new java.io.FileOutputStream("target/start.log"), true));
		// Robolectric's own log then goes to the same file.
		System.setProperty("robolectric.logging", "stderr");
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Device device = new Device();
		device.launch();
		System.out.print(device.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		System.out.print("> ");
		// End of input ends the session just as quit does.
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			// At most three words, so the text given to type keeps its spaces.
			String[] words = line.trim().split(" ", 3);
			try {
				switch (words[0]) {
				case "tap":
					// A bare "tap" throws here and is reported with "!!" like any other bad line.
					device.tap(line.trim().substring(4).trim());
					break;
				case "touch":
					device.touch(line.trim().substring(6).trim());
					break;
				case "swipe":
					device.swipe(line.trim().substring(6).trim().split(" +"));
					break;
				case "drag":
					String[] at = line.trim().split(" +");
					// Missing or non-numeric coordinates throw and are caught below.
					device.drag(Float.parseFloat(at[1]), Float.parseFloat(at[2]), Float.parseFloat(at[3]), Float.parseFloat(at[4]));
					break;
				case "type":
					device.type(words[1], words.length > 2 ? words[2] : "");
					break;
				case "screen":
					device.screen(!"off".equals(words[1]));
					break;
				case "back":
					device.back();
					break;
				case "wait":
					// Seconds may be fractional: "wait 1.5" settles 1500 ms.
					device.settle((long) (Double.parseDouble(words[1]) * 1000));
					break;
				case "show":
				// A blank line, like show, only draws the screen again.
				case "":
					break;
				default:
					System.out.println("tap ID_OR_TEXT | touch ID_OR_TEXT | swipe ID_OR_TEXT ID_OR_TEXT ... | drag X Y X2 Y2 | type ID TEXT | back"
							+ " | screen off|on | wait SECONDS | show | quit");
				}
			} catch (RuntimeException e) {
				// The loop goes on after a failed action, and the screen is drawn either way.
				System.out.println("!! " + e);
			}
			System.out.print(device.screen());
			System.out.print("> ");
		}
	}
}
