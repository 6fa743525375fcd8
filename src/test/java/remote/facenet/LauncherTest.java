package remote.facenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.facenet.BoardMouse;
import android.facenet.TvCtl;
import android.os.Looper;
import android.remote.DataHelper;
import android.service.DataService;
import android.vnc.androidVNC;
import android.widget.GridView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	static DataService service;
	static ActivityController<RemoteFace> controller;

	/** Closes the activity and the link, so no toast or connection of one test reaches the next. */
	@After
	public void close() {
		ActivityController<RemoteFace> launched = controller;
		controller = null;
		if (launched != null) {
			launched.destroy();
			service.onDestroy();
		}
	}

	/** Does what Android does for bindService, then launches the launcher activity. */
	static ActivityController<RemoteFace> launch() {
		Application app = RuntimeEnvironment.getApplication();
		RemoteFace.lastToastTime = 0;
		// DataHelper keeps its binding in static fields, so one service serves every test, as
		// one process keeps one service.
		if (DataHelper.service == null)
			DataHelper.service = Robolectric.buildService(DataService.class).create().get();
		service = DataHelper.service;
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DataService.class), service.onBind(null));
		return controller = Robolectric.buildActivity(RemoteFace.class).setup();
	}

	/** Runs the main looper until a toast containing text shows, or fails after ten seconds. */
	static String awaitToast(String text) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			String toast = ShadowToast.getTextOfLatestToast();
			if (toast != null && toast.contains(text))
				return toast;
			Thread.sleep(100);
		}
		throw new AssertionError("no toast with " + text + ", last: " + ShadowToast.getTextOfLatestToast());
	}

	private static String label(GridView grid, int i) {
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.itemText1))
				.getText().toString();
	}

	private static Class<?> opened(RemoteFace face, GridView grid, int i) {
		grid.performItemClick(null, i, i);
		Intent next = shadowOf(face).getNextStartedActivity();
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
		java.util.Locale.setDefault(java.util.Locale.CHINA);
		try {
			RemoteFace face = launch().get();
			GridView grid = face.findViewById(R.id.welcomegrids);
			assertEquals(3, grid.getAdapter().getCount());
			assertTrue(label(grid, 2).contains("TV Remote"));
			assertEquals(androidVNC.class, opened(face, grid, 0));
			assertEquals(BoardMouse.class, opened(face, grid, 1));
			assertEquals(TvCtl.class, opened(face, grid, 2));

			TvCtl tv = Robolectric.buildActivity(TvCtl.class).setup().get();
			android.view.ViewGroup content = tv.findViewById(android.R.id.content);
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
			try (Socket link = device.accept()) {
				link.setSoTimeout(5000);
				DataInputStream in = new DataInputStream(link.getInputStream());
				assertEquals(0, in.readShort()); // heartbeat: no body
				assertEquals(1, in.readShort()); // type 1
			}
		}
	}

	@Test
	public void showsConnectFailedWithoutADevice() throws Exception {
		launch();
		assertTrue(awaitToast("CONNECT").contains("CONNECT FAILED"));
	}
}
