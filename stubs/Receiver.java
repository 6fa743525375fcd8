/*
 * Stand-in for the receiver program on the PC or the TV that the app remote-controls (a device,
 * not rebuilt here). Run: java stubs/Receiver.java pc|tv
 *
 * It answers the app's discovery packets on UDP 6001 and 2002 (19 bytes for a PC, 8 for a TV),
 * and serves the app's TCP link on 6002 (pc) or 2000 (tv): it prints one line per packet it
 * decodes and answers each heartbeat with one byte. It accepts the app again after a reconnect.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;

public class Receiver {
	static boolean tv;

	public static void main(String[] args) throws IOException {
		tv = args.length > 0 && args[0].equals("tv");
		for (int port : new int[] { 6001, 2002 }) {
			DatagramSocket udp = new DatagramSocket(port);
			new Thread(() -> answerDiscovery(udp)).start();
		}
		int tcpPort = tv ? 2000 : 6002;
		ServerSocket server = new ServerSocket(tcpPort);
		System.out.println("receiver (" + (tv ? "tv" : "pc") + ") on TCP " + tcpPort + ", UDP 6001 and 2002");
		while (true) {
			Socket socket = server.accept();
			System.out.println("app connected from " + socket.getRemoteSocketAddress());
			new Thread(() -> serve(socket)).start();
		}
	}

	static void answerDiscovery(DatagramSocket udp) {
		byte[] buf = new byte[128];
		while (true) {
			try {
				DatagramPacket request = new DatagramPacket(buf, buf.length);
				udp.receive(request);
				byte[] reply = new byte[tv ? 8 : 19];
				udp.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
				System.out.println("discovery from " + request.getSocketAddress() + " answered");
			} catch (IOException e) {
				System.out.println("discovery: " + e.getMessage());
			}
		}
	}

	static void serve(Socket socket) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				int length = in.readShort();
				int type = in.readShort();
				int session = in.readInt();
				if (!tv)
					in.readByte();
				byte[] body = new byte[Math.max(length, 0)];
				in.readFully(body);
				System.out.println(describe(type, session, body));
				if (type == 1) {
					out.write(1);
					out.flush();
				}
			}
		} catch (EOFException e) {
			System.out.println("app disconnected");
		} catch (IOException e) {
			System.out.println("link: " + e.getMessage());
		}
	}

	static String describe(int type, int session, byte[] body) {
		java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(body);
		switch (type) {
		case 1:
			return "heartbeat";
		case 2:
			return "key byte " + body[0];
		case 4:
			return "mouse opcode " + b.get() + " move " + b.getShort() + "," + b.getShort() + " session " + session;
		case 8:
			return tv ? "key code " + b.getShort() + "," + b.getShort() : "key code " + b.getInt();
		case 9:
			StringBuilder keys = new StringBuilder("key combination");
			while (b.remaining() >= (tv ? 2 : 4))
				keys.append(' ').append(tv ? b.getShort() : b.getInt());
			return keys.toString();
		default:
			return "type " + type + " body " + body.length + " bytes";
		}
	}
}
