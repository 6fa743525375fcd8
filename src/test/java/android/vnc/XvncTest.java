/*
 * Runs real vncpasswd and Xvnc processes, which must be on the PATH, and points the viewer at them
 * with VNC Authentication. await polls a condition while idling the main looper, so results the
 * viewer posts from its network thread reach the activity and toasts. The finally block stops Xvnc
 * even when an assertion fails.
 */
package android.vnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * VNC Authentication against a real Xvnc (tigervnc): a wrong password is refused with a toast and
 * the viewer closes; the right one brings the server's screen into the bitmap.
 */
@RunWith(RobolectricTestRunner.class)
public class XvncTest {

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Conditions get 15 seconds, checked every 20 ms; after that the test fails with "timed
		// out".
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static ActivityController<VncCanvasActivity> open(int port, String password) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VncCanvasActivity.class)
				.putExtra("host", "127.0.0.1").putExtra("port", port).putExtra("password", password);
		return Robolectric.buildActivity(VncCanvasActivity.class, intent).setup();
	}

	@Test
	public void vncAuthAgainstXvnc() throws Exception {
		File pwFile = File.createTempFile("vncpasswd", null);
		pwFile.deleteOnExit();
		// With -f, vncpasswd reads the password from standard input and writes the password file
		// to standard output, which is redirected into pwFile.
		Process vncpasswd = new ProcessBuilder("vncpasswd", "-f").redirectOutput(pwFile).start();
		// Closing standard input ends the input, so vncpasswd can finish and waitFor returns.
		try (OutputStream o = vncpasswd.getOutputStream()) {
			o.write("secret\n".getBytes());
		}
		assertEquals(0, vncpasswd.waitFor());
		int port;
		// Binding port 0 and closing the socket at once yields a port number for Xvnc to listen
		// on.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// Displays from 20 upward are skipped while their X lock file or socket exists.
		int display = 20;
		while (new File("/tmp/.X" + display + "-lock").exists()
				|| new File("/tmp/.X11-unix/X" + display).exists())
			display++;
		// The screen is 64 × 48 on loopback with only VncAuth allowed, and Xvnc's combined output
		// is discarded.
		Process xvnc = new ProcessBuilder("Xvnc", ":" + display, "-geometry", "64x48",
				"-interface", "127.0.0.1", "-rfbport", "" + port, "-SecurityTypes", "VncAuth",
				"-PasswordFile", pwFile.getPath()).redirectErrorStream(true)
				.redirectOutput(new File("/dev/null")).start();
		try {
			final int p = port;
			// Waits until a TCP connect succeeds, which shows Xvnc is listening.
			await(() -> {
				try (Socket probe = new Socket("127.0.0.1", p)) {
					return true;
				} catch (Exception e) {
					return false;
				}
			});

			VncCanvasActivity refused = open(port, "wrong").get();
			// The refusal shows up as a toast mentioning Authentication, and the viewer finishes.
			await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertTrue(ShadowToast.getTextOfLatestToast(),
					ShadowToast.getTextOfLatestToast().contains("Authentication"));
			assertTrue(refused.isFinishing());

			ActivityController<VncCanvasActivity> controller = open(port, "secret");
			VncCanvasActivity viewer = controller.get();
			// Waits until the bitmap exists and every one of its 64 × 48 pixels has alpha 0xff.
			// This is taken as the whole screen having been drawn.
			await(() -> {
				Bitmap b = viewer.canvas.bitmap;
				if (b == null)
					return false;
				int[] px = new int[64 * 48];
				b.getPixels(px, 0, 64, 0, 0, 64, 48);
				for (int c : px)
					if (c >>> 24 != 0xff)
						return false;
				return true;
			});
			assertEquals(64, viewer.canvas.bitmap.getWidth());
			controller.destroy();
		} finally {
			xvnc.destroy();
			xvnc.waitFor();
		}
	}
}
