/*
 * Drives BoardMouse against a Device whose packets queue collects what it receives. open binds and
 * connects as the app does, and press and touch feed soft keys and pad touches. Each test compares
 * device.next() with the expected packets, then polls for 300 ms to show that nothing else was
 * sent. ByteUtils.devType and the default locale are set per test and restored in tearDown.
 */
package android.facenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.protocol.ByteUtils;
import android.protocol.Header;
import android.protocol.TwoShortMessage;
import android.remote.DataHelper;
import android.remote.command.TvRequest;
import android.ui.CMouseCtl;
import android.ui.SelectableKeyboard;
import android.view.MotionEvent;

import java.io.IOException;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import remote.facenet.R;
import remote.facenet.Launched;
import remote.facenet.RemoteFace;

/** Keys and pad of BoardMouse reaching a local stand-in for the PC or the TV. */
@RunWith(RobolectricTestRunner.class)
public class BoardMouseTest extends Launched {
	/**
	 * Saved so that padReachesThePc's change to the process-wide default can be undone.
	 */
	private final Locale locale = Locale.getDefault();
	private Device device;

	@After
	public void tearDown() throws IOException, InterruptedException {
		device.close();
		// devType is static, so it goes back to the PC value that open(false) uses.
		ByteUtils.devType = 300;
		Locale.setDefault(locale);
	}

	@Test
	@Config(qualifiers = "land")
	public void keysReachThePc() throws Exception {
		BoardMouse board = open(false);
		// The soft keyboard's view is the first child of softLayout; its shifted flag shows that
		// the shift key took effect.
		KeyboardView view = (KeyboardView) board.softLayout.getChildAt(0);
		press(board, 'q');
		assertEquals("8:81", device.next());
		press(board, 10020); // shift goes out as caps lock and shifts the letters
		assertEquals("8:20", device.next());
		assertTrue(view.isShifted());
		press(board, -121); // with shift on, to the shifted symbols, shift marked
		assertEquals("8:-10000", device.next());
		assertTrue(SelectableKeyboard.keysByCode.get(10020).on);
		press(board, 10123);
		assertEquals("2:48", device.next());
		press(board, -123); // alt + F4 as one packet
		// Nothing is sent between the two -123 presses; alt and F4 go out together as PcKeyMap
		// codes 18 and 115, and a toast names the combination.
		press(board, 10018);
		press(board, 10115);
		press(board, -123);
		assertEquals("9:18,115", device.next());
		assertEquals("alt + F4", ShadowToast.getTextOfLatestToast());
		// -122 sends one more packet and finishes the activity.
		press(board, -122);
		assertEquals("8:-10000", device.next());
		assertTrue(board.isFinishing());
		assertNull(device.packets.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	@Config(qualifiers = "land")
	public void keysReachTheTv() throws Exception {
		BoardMouse board = open(true); // letters as they are, specials as Android key codes
		press(board, 'q');
		press(board, 10008);
		press(board, 10020);
		press(board, 'q');
		press(board, -121);
		press(board, -123); // ctrl, then c on the letters, as one packet of scan codes
		press(board, 10017);
		press(board, -121);
		press(board, 'c');
		press(board, -123);
		// Special keys map through AndroidKeyMap, e.g. 10008 to KEYCODE_DEL 67; the combination
		// uses AndroidScanKeyMap, ctrl 10017 to 29 and 'c' to 46.
		for (String packet : new String[] { "8:113,0", "8:67,0", "8:115,0", "8:81,0", "8:-10000,0", "9:29,46" })
			assertEquals(packet, device.next());
		// each send hands its reply to the caller, not back to the pool for the next obtain
		byte[] key = new byte[16];
		new TwoShortMessage().header.write(key);
		owned(DataHelper.sendKey(47));
		owned(DataHelper.sendBytes("test", key, Header.headerSize() + 4));
		owned(DataHelper.getInstance().sendMessage(new TvRequest()));
		// The three sends yield exactly these two packets and nothing after them.
		assertEquals("2:47", device.next());
		assertEquals("8:0,0", device.next());
		assertNull(device.packets.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void padReachesThePc() throws Exception {
		Locale.setDefault(Locale.CHINA); // the remote button shows for Chinese only
		BoardMouse board = open(false);
		dragAndTap(board);
		board.findViewById(R.id.mouseleft).performClick();
		board.findViewById(R.id.mouseright).performClick();
		// Clicking the left and then the right button gives two packets each, in that order.
		for (String packet : new String[] { "4:3,0,0", "4:4,0,0", "4:5,0,0", "4:6,0,0" })
			assertEquals(packet, device.next());
		board.findViewById(1234).performClick();
		assertEquals(board.getString(R.string.hengben), ShadowToast.getTextOfLatestToast());
		board.findViewById(1235).performClick();
		assertEquals(board.getString(R.string.tishi2), ShadowToast.getTextOfLatestToast());
		board.findViewById(1236).performClick();
		assertEquals(TvCtl.class.getName(),
				shadowOf(board).getNextStartedActivity().getComponent().getClassName());
		assertNull(device.packets.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void padReachesTheTv() throws Exception {
		BoardMouse board = open(true);
		dragAndTap(board);
		// a pad inflated from a layout (context and attributes) builds its view too
		assertNotNull(new CMouseCtl(board, null).getMouseView().findViewById(R.id.mouseleft));
		assertNull(device.packets.poll(300, TimeUnit.MILLISECONDS));
	}

	// A drag sends each step scaled and no click; a quick tap sends a left click.
	private void dragAndTap(BoardMouse board) throws InterruptedException {
		touch(board, MotionEvent.ACTION_DOWN, 10, 10);
		touch(board, MotionEvent.ACTION_MOVE, 70, 40);
		touch(board, MotionEvent.ACTION_MOVE, 40, 100);
		// Advancing the shadow clock 150 ms makes the first up too late for a tap, so the drag
		// sends no click, while the immediate second down and up do.
		ShadowSystemClock.advanceBy(Duration.ofMillis(150)); // too long for a tap
		touch(board, MotionEvent.ACTION_UP, 40, 100);
		touch(board, MotionEvent.ACTION_DOWN, 40, 100);
		touch(board, MotionEvent.ACTION_UP, 40, 100);
		// Two move packets for the two drag steps, then the two click packets of the tap.
		for (String packet : new String[] { "4:1,28,14", "4:1,-14,28", "4:3,0,0", "4:4,0,0" })
			assertEquals(packet, device.next());
	}

	private static void touch(BoardMouse board, int action, float x, float y) {
		// Down time 0 with the current uptime as the event time; the event goes through softLayout
		// like a real touch.
		board.softLayout.dispatchTouchEvent(
				MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	private static void owned(Parcel reply) {
		assertNotSame(reply, Parcel.obtain());
		assertNotSame(reply, Parcel.obtain());
	}

	private static void press(BoardMouse board, int code) {
		// Calls the listener methods in the order a KeyboardView uses for one key, with the code
		// as the only entry of the codes array.
		board.onPress(code);
		board.onKey(code, new int[] { code });
		board.onRelease(code);
	}

	/** Binds DataService as Android would, connects as RemoteFace does, then opens BoardMouse. */
	private BoardMouse open(boolean tv) throws Exception {
		ByteUtils.devType = (short) (tv ? 100 : 300);
		device = new Device(tv);
		// Reset so that a connection left from an earlier test cannot end the wait below early.
		RemoteFace.connected = false;
		launch();
		// Up to 250 tries 20 ms apart, about five seconds, idling the main looper each time so the
		// connection's posted work can run.
		for (int i = 0; i < 250 && !RemoteFace.connected; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(RemoteFace.connected);
		return Robolectric.buildActivity(BoardMouse.class).setup().get();
	}
}
