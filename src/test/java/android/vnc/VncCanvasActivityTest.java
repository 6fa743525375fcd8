/*
 * Runs a VncCanvasActivity against a hand-written RFB 3.8 server on a loopback socket. The test
 * writes the server's bytes, and expect reads the client's replies byte for byte. Each stage waits
 * for the previous one: handshake, pixel format, encodings and update request, then one Raw
 * update, a tap, a key and dialog text. Destroying the activity must close the socket.
 */
package android.vnc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import remote.facenet.R;

/**
 * The viewer against an in-test RFB server: handshake, a Raw update drawn, and a tap, a key and
 * sent text arriving as RFB messages; closing the viewer closes the link.
 */
@RunWith(RobolectricTestRunner.class)
public class VncCanvasActivityTest {
	private DataInputStream in;

	private void expect(int... bytes) throws Exception {
		// readFully blocks until all the bytes have arrived, or fails on the socket's timeout or
		// end of stream.
		byte[] got = new byte[bytes.length];
		in.readFully(got);
		byte[] want = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			want[i] = (byte) bytes[i];
		assertArrayEquals(want, got);
	}

	@Test
	public void viewerDrawsUpdatesAndSendsInput() throws Exception {
		// Port 0 picks a free port; the backlog is 1 and the server listens on loopback only.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VncCanvasActivity.class)
				.putExtra("host", "127.0.0.1").putExtra("port", server.getLocalPort())
				.putExtra("password", "");
		ActivityController<VncCanvasActivity> controller =
				Robolectric.buildActivity(VncCanvasActivity.class, intent).setup();
		VncCanvasActivity activity = controller.get();
		// accept returns only once the activity has connected, which setup sets off.
		Socket s = server.accept();
		// A missing client message fails after 5 seconds instead of hanging the test.
		s.setSoTimeout(5000);
		in = new DataInputStream(s.getInputStream());
		DataOutputStream out = new DataOutputStream(s.getOutputStream());

		out.writeBytes("RFB 003.008\n");
		expect("RFB 003.008\n".chars().toArray());
		// One security type is offered, 1 (None), and the client answers with its choice, 1.
		out.write(new byte[] { 1, 1 }); // security types: None
		expect(1);
		out.writeInt(0); // SecurityResult OK
		// After SecurityResult 0 the client sends ClientInit with shared set to 1.
		expect(1); // ClientInit shared
		// ServerInit: width 4 and height 2 as shorts, a zeroed 16-byte pixel format, then a name
		// length of 0.
		out.write(new byte[] { 0, 4, 0, 2 }); // 4x2
		out.write(new byte[16]);
		out.writeInt(0);
		// SetPixelFormat: 32 bits per pixel, depth 24, little-endian, true colour, and maxima of
		// 255 for red, green and blue, with shifts 16, 8 and 0.
		expect(0, 0, 0, 0, 32, 24, 0, 1, 0, 255, 0, 255, 0, 255, 16, 8, 0, 0, 0, 0);
		// SetEncodings lists one encoding, 0 (Raw); then a full, non-incremental
		// FramebufferUpdateRequest for 4 × 2 follows.
		expect(2, 0, 0, 2, 0, 0, 0, 1, 0, 0, 0, 0);
		expect(3, 0, 0, 0, 0, 0, 0, 4, 0, 2);

		// one Raw 2x2 rectangle at (1,0), pixels B G R X
		out.write(new byte[] { 0, 0, 0, 1, 0, 1, 0, 0, 0, 2, 0, 2, 0, 0, 0, 0 });
		// Read little-endian, 3, 2, 1, 0 is 0x00010203. With red at shift 16 this gives red 1,
		// green 2 and blue 3, and the bitmap stores it as 0xff010203.
		out.write(new byte[] { 3, 2, 1, 0, 6, 5, 4, 0, 9, 8, 7, 0, 12, 11, 10, 0 });
		// Once the update is drawn, the client asks for an incremental update (flag 1).
		expect(3, 1, 0, 0, 0, 0, 0, 4, 0, 2);
		int[] px = new int[8];
		activity.canvas.bitmap.getPixels(px, 0, 4, 0, 0, 4, 2);
		// Columns 0 and 3 are outside the rect and stay 0.
		assertArrayEquals(new int[] { 0, 0xff010203, 0xff040506, 0,
				0, 0xff070809, 0xff0a0b0c, 0 }, px);

		// a tap at view (3,1): left button down and up there
		long t = SystemClock.uptimeMillis();
		activity.canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 3, 1, 0));
		activity.canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 3, 1, 0));
		// Advancing the main looper 500 ms runs the work posted during the tap before the bytes
		// are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// PointerEvent 5 with button mask 1 at x 3, y 1, then mask 0 at the same point.
		expect(5, 1, 0, 3, 0, 1, 5, 0, 0, 3, 0, 1);

		// a hardware key: keysym 'a' down and up
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		// KeyEvent 4 with down flag 1, two padding bytes and a four-byte keysym of 'a', then the
		// same event with flag 0.
		expect(4, 1, 0, 0, 0, 0, 0, 'a', 4, 0, 0, 0, 0, 0, 0, 'a');

		// the zoomer's keys button: text typed on the remote
		activity.findViewById(R.id.zoomKeys).performClick();
		SendTextDialog dialog = (SendTextDialog) ShadowDialog.getLatestDialog();
		dialog.textInput.setText("H\n");
		dialog.findViewById(R.id.send_text_send).performClick();
		// The newline goes out as keysym 0xff0d (Return), pressed and released after 'H'.
		expect(4, 1, 0, 0, 0, 0, 0, 'H', 4, 0, 0, 0, 0, 0, 0, 'H',
				4, 1, 0, 0, 0, 0, 0xff, 0x0d, 4, 0, 0, 0, 0, 0, 0xff, 0x0d);

		controller.destroy();
		// A read of −1 means the viewer closed its end of the socket.
		assertEquals(-1, in.read());
		server.close();
	}
}
