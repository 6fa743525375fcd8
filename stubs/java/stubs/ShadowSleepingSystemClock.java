package stubs;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Stand-in for a device's SystemClock.sleep under Robolectric, whose own sleep only moves a fake
 * clock: the service's threads sleep for real here, as they do on a device.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSleepingSystemClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		try {
			// An interrupt ends this sleep early and keeps the flag set. Android's
			// SystemClock.sleep waits the full time and only then sets the flag.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
