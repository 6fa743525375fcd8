/*
 * Checks the launcher screen: which grid items show for the locale and which activity each opens,
 * that the app connects on start and sends a heartbeat, the toast without a device, and that a
 * lost service connection is unbound once on close. Each test launches RemoteFace through
 * Launched. label and opened read a grid item through its adapter and the intent its click
 * recorded.
 */
package remote.facenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.facenet.BoardMouse;
import android.facenet.TvCtl;
import android.vnc.androidVNC;
import android.widget.GridView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends Launched {

	private static String label(GridView grid, int i) {
		// Builds the item's view from the adapter with no recycled view, as the grid would, then
		// reads its text.
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.itemText1))
				.getText().toString();
	}

	private static Class<?> opened(RemoteFace face, GridView grid, int i) {
		grid.performItemClick(null, i, i);
		Intent next = shadowOf(face).getNextStartedActivity();
		// Null when nothing was started or the intent has no component. Otherwise gives the named
		// class, which must load.
		return next == null ? null : next.getComponent() == null ? null
				: classOf(next.getComponent().getClassName());
	}

	private static Class<?> classOf(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseGridHasTvRemoteAndEachItemOpensItsScreen() {
		// Both the resource qualifier and the JVM default locale are Chinese here. finally puts
		// the default back to US for later tests.
		java.util.Locale.setDefault(java.util.Locale.CHINA);
		try {
			RemoteFace face = launch().get();
			GridView grid = face.findViewById(R.id.welcomegrids);
			assertEquals(3, grid.getAdapter().getCount());
			assertTrue(label(grid, 2).contains("TV Remote"));
			assertEquals(androidVNC.class, opened(face, grid, 0));
			assertEquals(BoardMouse.class, opened(face, grid, 1));
			assertEquals(TvCtl.class, opened(face, grid, 2));

			// Robolectric only records started intents, so TvCtl is built here directly.
			TvCtl tv = Robolectric.buildActivity(TvCtl.class).setup().get();
			android.view.ViewGroup content = tv.findViewById(android.R.id.content);
			// The title is taken as the first child of content's first child, so this depends on
			// TvCtl's layout order.
			TextView text = (TextView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
			assertTrue(text.getText().toString().contains("TV Remote"));
		} finally {
			java.util.Locale.setDefault(java.util.Locale.US);
		}
	}

	@Test
	public void otherLocalesShowTwoItems() {
		RemoteFace face = launch().get();
		GridView grid = face.findViewById(R.id.welcomegrids);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(label(grid, 0).contains("Remote Desktop"));
		assertTrue(label(grid, 1).contains("PC Keyboard and Mouse"));
	}

	@Test
	public void connectsToTheSavedAddressOnStartAndBeats() throws Exception {
		try (ServerSocket device = new ServerSocket(6002, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			launch();
			assertTrue(awaitToast("CONNECT").contains("CONNECT SUCCESS"));
			// accept comes after the toast, because the backlog holds the app's connection until
			// then.
			try (Socket link = device.accept()) {
				link.setSoTimeout(5000);
				DataInputStream in = new DataInputStream(link.getInputStream());
				// The first fields are the header's length and type, as Device.read parses them.
				assertEquals(0, in.readShort()); // heartbeat: no body
				assertEquals(1, in.readShort()); // type 1
			}
		}
	}

	@Test
	public void showsConnectFailedWithoutADevice() throws Exception {
		launch();
		// Nothing listens on 6002 here, so the connect attempt fails.
		assertTrue(awaitToast("CONNECT").contains("CONNECT FAILED"));
	}

	@Test
	public void aLostServiceIsUnboundOnceWhenTheLauncherCloses() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		launch();
		ServiceConnection link = app.getBoundServiceConnections().get(0);
		// Calling onServiceDisconnected by hand imitates the service's process dying.
		link.onServiceDisconnected(null);
		// Run here and again by @After, where controller is already null and nothing happens.
		close();
		// Counts how often unbindService got this connection: it must be exactly 1, neither 0 nor
		// 2.
		assertEquals(1, Collections.frequency(app.getUnboundServiceConnections(), link));
	}
}
