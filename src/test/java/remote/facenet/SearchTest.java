/*
 * Checks the device search dialog. With no device known it shows command items, a discovery reply
 * of the right size adds a "pc" or "tv" entry, and picking that entry sets ByteUtils.devType and
 * connects the app to that Device's port. forget empties TvAddrHelper's static list by reflection
 * and sets when a reply was last seen. list drives the looper until the list dialog shows and
 * returns its items, and pick clicks an item by its prefix.
 */
package remote.facenet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.facenet.IPAddressActivity;
import android.os.Looper;
import android.protocol.ByteUtils;
import android.remote.TvAddrHelper;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends Launched {

	@Test
	public void timedOutListOffersTheSettingsThenThePcAnswersAndConnectsOn6002() throws Exception {
		try (Device pc = new Device(false)) {
			RemoteFace face = launch().get();
			pc.awaitLink();
			// A last reply 61 s old gives Restart and Handle here. The other test's age of 0 gives
			// Restart and Quit.
			forget(61000);
			face.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
			// The search first shows a progress dialog, which the list replaces later.
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			assertEquals(Arrays.asList("<Q>重启(Restart)", "<H>手动(Handle)"), list());
			pick("<H>");
			assertEquals(IPAddressActivity.class.getName(),
					shadowOf(face).getNextStartedActivityForResult().intent.getComponent().getClassName());
			// Replies of 19 bytes, which the app lists as a pc entry.
			try (AutoCloseable peer = discovery(19)) {
				for (int round = 0; round < 30; round++) {
					// Each R press starts another search. There are up to 30 rounds, and each
					// waits in list for a list to show.
					face.onKeyDown(KeyEvent.KEYCODE_R, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_R));
					if (list().contains("pc 127.0.0.1"))
						break;
				}
			}
			pick("pc 127.0.0.1");
			// 300 marks a PC, the value ExitTest and the test below restore.
			assertEquals(300, ByteUtils.devType);
			pc.awaitLink();
		}
	}

	@Test
	public void emptyListSearchesAgainUntilTheTvAnswersAndConnectsOn2000() throws Exception {
		try (Device tv = new Device(true)) {
			RemoteFace face = launch().get();
			forget(0);
			shadowOf(face).clickMenuItem(3);
			assertEquals(Arrays.asList("<R>重搜(Restart)", "<Q>退出(Quit)"), list());
			try (AutoCloseable peer = discovery(8)) {
				// <R> searches again. The loop stops once the tv entry shows, or after 30 rounds.
				for (int round = 0; round < 30 && !list().contains("tv 127.0.0.1"); round++)
					pick("<R>");
			}
			pick("tv 127.0.0.1");
			assertEquals(100, ByteUtils.devType);
			tv.awaitLink();
		} finally {
			// devType is static, so it is reset to the PC value for the tests that follow.
			ByteUtils.devType = 300;
		}
	}

	/** Empties the device list; the last reply came age ms ago. */
	private static void forget(long age) throws Exception {
		// Private static fields need setAccessible. The map is cleared in place, not replaced.
		Field field = TvAddrHelper.class.getDeclaredField("tvAddrs");
		field.setAccessible(true);
		((Map<?, ?>) field.get(null)).clear();
		field = TvAddrHelper.class.getDeclaredField("lastSeen");
		field.setAccessible(true);
		// Sets lastSeen age ms before Robolectric's current time.
		field.setLong(null, ShadowSystem.currentTimeMillis() - age);
	}

	/** Runs the main looper until the list dialog of the search shows, and gives its items. */
	private static List<String> list() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Lets the progress thread of a shown list end (within its 50 ms tick) before the next
			// search: until then it would take that search's ready flag.
			Thread.sleep(100);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// A ProgressDialog is an AlertDialog too, so it is skipped. The first other shown
			// dialog is taken as the list.
			if (!(dialog instanceof ProgressDialog) && dialog.isShowing())
				return Arrays.stream(shadowOf(dialog).getItems()).map(String::valueOf).collect(Collectors.toList());
		}
		throw new AssertionError("no device list");
	}

	/** Picks the first item of the list dialog that starts with start. */
	private static void pick(String start) throws InterruptedException {
		List<String> items = list();
		int index = 0;
		// With no match, index runs past the end and get throws, which fails the test.
		while (!items.get(index).startsWith(start))
			index++;
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		// Lets what the click posts run before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
