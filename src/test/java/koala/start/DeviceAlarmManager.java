package koala.start;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadow.api.Shadow;

/**
 * The device's alarm service (robolectric.properties). As on a phone, an alarm keeps its intent as it
 * was when the alarm was set: Robolectric's pending intent holds the app's own Intent object, which the
 * app may change later.
 */
@Implements(AlarmManager.class)
public class DeviceAlarmManager extends ShadowAlarmManager {

	@Implementation
	protected void set(int type, long triggerAtTime, PendingIntent operation) {
		// Each saved Intent is swapped for a copy taken now, so the alarm fires with the extras it
		// had when set, even if the app edits its Intent afterwards.
		Intent[] intents = ((ShadowPendingIntent) Shadow.extract(operation)).getSavedIntents();
		for (int i = 0; i < intents.length; i++) {
			intents[i] = new Intent(intents[i]);
		}
		super.set(type, triggerAtTime, operation);
	}
}
