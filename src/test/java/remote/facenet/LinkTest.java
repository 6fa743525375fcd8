/*
 * Checks that the link survives a PC restart and reports its loss. A Device on 6002 is closed and
 * replaced, the app must reconnect and store the address again, and a last close must bring the
 * broken-link toast.
 */
package remote.facenet;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LinkTest extends Launched {

	@Test
	public void restartedDeviceBringsTheLinkBackAndAStoppedOneBreaksIt() throws Exception {
		Device pc = new Device(false);
		try {
			RemoteFace face = launch().get();
			pc.awaitLink();
			SharedPreferences prefs = face.getSharedPreferences("andriod.tv.PrefsFile", 0);
			awaitToast("连接建立(CONNECT SUCCESS): 127.0.0.1");
			// Removed so the reconnect must prove that it writes the address back.
			prefs.edit().remove("IPADDR").commit();
			// SendThread shows a link back only 5 s after its last one (the clock is Robolectric's)
			ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
			// close returns only once the port is free, so the new Device can bind 6002 at once.
			pc.close();
			pc = new Device(false);
			// Zeroed before each await, as launch does.
			RemoteFace.lastToastTime = 0;
			assertEquals("连接成功 (CONNECT SUCCESS): 127.0.0.1", awaitToast("连接成功"));
			assertEquals("127.0.0.1", prefs.getString("IPADDR", null));
			pc.close();
			RemoteFace.lastToastTime = 0;
			awaitToast("连接断开(CONNECT BROKEN)!");
		} finally {
			// pc may be the second Device, already closed once; closing closed sockets again has
			// no effect.
			pc.close();
		}
	}
}
