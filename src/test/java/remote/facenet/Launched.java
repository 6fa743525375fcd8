package remote.facenet;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.remote.DataHelper;
import android.service.DataService;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Launches the app for a test as Android would, closes it after; and the device stand-ins. */
public abstract class Launched {

	/**
	 * The same object as DataHelper.service.
	 */
	static DataService service;
	/**
	 * Null when nothing is launched.
	 */
	static ActivityController<RemoteFace> controller;

	/** Closes the activity and the link, so no toast or connection of one test reaches the next. */
	@After
	public void close() {
		ActivityController<RemoteFace> launched = controller;
		// Cleared before destroying, so a second call makes no change. LauncherTest calls close
		// itself before @After does.
		controller = null;
		if (launched != null) {
			launched.destroy();
			service.onDestroy();
		}
	}

	/** Does what Android does for bindService, then launches the launcher activity. */
	protected static ActivityController<RemoteFace> launch() {
		Application app = RuntimeEnvironment.getApplication();
		// lastToastTime is static and would otherwise carry over from the previous test.
		RemoteFace.lastToastTime = 0;
		// DataHelper keeps its binding in static fields, so one service serves every test, as
		// one process keeps one service.
		if (DataHelper.service == null)
			DataHelper.service = Robolectric.buildService(DataService.class).create().get();
		service = DataHelper.service;
		// Makes RemoteFace's bindService for DataService receive the binder returned by onBind.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DataService.class), service.onBind(null));
		// setup runs create, start, postCreate, resume and visible, so the activity is on screen
		// when launch returns.
		return controller = Robolectric.buildActivity(RemoteFace.class).setup();
	}

	/** Runs the main looper until a toast containing text shows, or fails after ten seconds. */
	static String awaitToast(String text) throws InterruptedException {
		// 100 rounds of 100 ms looper time plus 100 ms real sleep. That gives about 10 s on
		// Robolectric's clock and at least 10 s of wall time.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			String toast = ShadowToast.getTextOfLatestToast();
			if (toast != null && toast.contains(text))
				return toast;
			// The real sleep lets the app's background threads, which are not on the looper, make
			// progress.
			Thread.sleep(100);
		}
		throw new AssertionError("no toast with " + text + ", last: " + ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The PC (TCP 6002) or TV (2000) on 127.0.0.1: takes the app's links, answers heartbeats and
	 * queues every other packet as "type:body values".
	 */
	protected static final class Device extends Thread implements AutoCloseable {
		/**
		 * Filled by the read threads and drained by next. Each entry is one decoded packet that is
		 * not a heartbeat.
		 */
		public final BlockingQueue<String> packets = new LinkedBlockingQueue<String>();
		private final ServerSocket server = new ServerSocket();
		/**
		 * One entry per accepted link, taken by awaitLink. open keeps every link so close can cut
		 * them all.
		 */
		private final BlockingQueue<Socket> links = new LinkedBlockingQueue<Socket>();
		private final List<Socket> open = new CopyOnWriteArrayList<Socket>();
		private final boolean tv;

		public Device(boolean tv) throws IOException {
			this.tv = tv;
			// This must be set before bind, which is why server is created unbound. It lets a new
			// Device take the port right after the old one closed, as LinkTest does.
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress("127.0.0.1", tv ? 2000 : 6002));
			// The accept thread starts in the constructor, so the port takes links as soon as the
			// Device exists.
			start();
		}

		void awaitLink() throws InterruptedException {
			// Takes one link per call, so a second call waits for a second connect from the app,
			// as SearchTest does.
			assertNotNull("no link from the app", links.poll(10, TimeUnit.SECONDS));
		}

		public String next() throws InterruptedException {
			// Gives null after 5 s without a packet.
			return packets.poll(5, TimeUnit.SECONDS);
		}

		/** Returns once the port is free: a socket closed during accept is released after it. */
		@Override
		public void close() throws IOException, InterruptedException {
			// Closing the server makes accept throw, which ends run. Closing each link ends its
			// read thread the same way.
			server.close();
			for (Socket link : open)
				link.close();
			join(5000);
		}

		@Override
		public void run() {
			try {
				while (true) {
					Socket link = server.accept();
					open.add(link);
					links.add(link);
					// One thread per link, so a reconnect is read even while an older link is
					// still open.
					new Thread(() -> read(link)).start();
				}
			} catch (IOException closed) {
			}
		}

		private void read(Socket link) {
			try {
				DataInputStream in = new DataInputStream(link.getInputStream());
				while (true) {
					// Header: a short for the body length, a short for the type, an int, and on a
					// PC one more byte, then the body. For example, a PC type 2 packet with a
					// 1-byte body is 2+2+4+1+1 = 10 bytes.
					byte[] body = new byte[in.readShort()];
					int type = in.readShort();
					in.readInt();
					if (!tv)
						in.readByte();
					in.readFully(body);
					if (type == 1) {
						// A heartbeat gets one byte back and is not queued.
						link.getOutputStream().write(1);
						continue;
					}
					ByteBuffer b = ByteBuffer.wrap(body);
					StringBuilder text = new StringBuilder().append(type).append(':');
					// Type 4 is a byte and two shorts, and type 2 is one byte. Any other type is
					// read as shorts on a TV or ints on a PC. For example, a PC type 8 body of
					// ints 5 and 7 queues "8:5,7".
					if (type == 4)
						text.append(b.get()).append(',').append(b.getShort()).append(',').append(b.getShort());
					else if (type == 2)
						text.append(b.get());
					else
						while (b.hasRemaining())
							text.append(tv ? b.getShort() : b.getInt()).append(b.hasRemaining() ? "," : "");
					packets.add(text.toString());
				}
			} catch (IOException closed) {
			}
		}
	}

	/** Answers the app's discovery on UDP 6001 and 2002 with replies of length bytes. */
	static AutoCloseable discovery(int length) throws IOException {
		// Both ports are bound before this returns, so they are ready before the app probes.
		InetAddress local = InetAddress.getByName("127.0.0.1");
		DatagramSocket[] sockets = { new DatagramSocket(6001, local), new DatagramSocket(2002, local) };
		for (DatagramSocket socket : sockets)
			new Thread(() -> {
				try {
					for (DatagramPacket request = new DatagramPacket(new byte[128], 128);;) {
						socket.receive(request);
						// The reply goes back to the sender and is all zero bytes; only its length
						// varies. SearchTest uses 19 for a PC and 8 for a TV.
						socket.send(new DatagramPacket(new byte[length], length, request.getSocketAddress()));
					}
				} catch (IOException closed) {
				}
			}).start();
		// Closing the sockets makes receive throw, which ends both threads.
		return () -> {
			for (DatagramSocket socket : sockets)
				socket.close();
		};
	}
}
