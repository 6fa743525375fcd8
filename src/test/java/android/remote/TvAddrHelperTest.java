/*
 * Exercises TvAddrHelper's static device list. refreshTvList rebuilds the ipList text from tvAddrs
 * and the time since lastSeen, and returns false once a search has gone past a minute. The second
 * test runs the search threads' bodies directly.
 */
package android.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TvAddrHelperTest {

	@Test
	@SuppressWarnings("unchecked")
	public void refreshListsTheDevicesFoundOrOffersSearchAgainOrTimesOutAfterAMinute() {
		TvAddrHelper.tvAddrs.clear();
		// The clock starts exactly at lastSeen, so the one-minute limit is measured from here.
		TvAddrHelper.lastSeen = ShadowSystem.currentTimeMillis();
		// With no devices found, the list offers restart and quit.
		assertTrue(TvAddrHelper.refreshTvList());
		assertEquals("|<R>重搜(Restart)|<Q>退出(Quit)|", TvAddrHelper.ipList);

		TvAddrHelper.tvAddrs.put(TvAddrHelper.ipToLong("127.0.0.1"), "pc 127.0.0.1");
		ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
		// At exactly 60 seconds the search still counts as alive, and the list shows the one
		// device.
		assertTrue(TvAddrHelper.refreshTvList());
		assertEquals("|pc 127.0.0.1|", TvAddrHelper.ipList);

		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		// One millisecond past the minute, refresh returns false, clears tvAddrs and offers
		// restart and manual entry.
		assertFalse(TvAddrHelper.refreshTvList());
		assertEquals("|<Q>重启(Restart)|<H>手动(Handle)|", TvAddrHelper.ipList);
		assertTrue(TvAddrHelper.tvAddrs.isEmpty());
	}

	// Another search holds ports 2001 and 2003: the new threads end instead of crashing.
	@Test
	public void searchThreadsWithoutTheirPortsEnd() {
		new TvAddrHelper();
		// run is called on the test thread, so the test passes only if run returns rather than
		// throwing.
		new BroadcastListener(null).run();
		new BroadcastSender(null).run();
	}
}
