/*
 * Keeps one process-wide TCP socket and its streams in static fields, so connect, send, heartbeat
 * and close all act on the same link whichever DataConnection calls them. connect records the host
 * and port, and reConnect later reuses them to open a fresh socket. Reads time out after 3 s,
 * which bounds how long a heartbeat waits for a reply. I/O failures come back as false or as log
 * lines.
 */
package android.service;

import android.common.log.Logger;
import android.protocol.ByteUtils;
import android.protocol.Header;
import android.protocol.HeaderHolder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

final class SocketHelper {
	private static Socket socket;
	private static InputStream inputStream;
	private static OutputStream outputStream;
	private static DataOutputStream dataOut;
	private static DataInputStream dataIn;
	public static String host;
	private static int port;
	/**
	 * readBuffer takes heartbeat replies and beatBuffer holds the outgoing heartbeat header; both
	 * are reused on every call.
	 */
	private static byte[] readBuffer = new byte[1024];
	private static byte[] beatBuffer = new byte[1024];

	/**
	 * Builds a new socket from the stored host and port and replaces the static fields. SendThread
	 * calls closeConnect just before calling this.
	 */
	public static boolean reConnect() {
		Logger.log("info", "TcpCon","to reConnect ");
		try {
			InetAddress address = InetAddress.getByName(host);
			socket = new Socket();
			socket.setTcpNoDelay(true);

			InetSocketAddress dest = new InetSocketAddress(address, port);
			// Unlike connect, this path uses a 3000 ms connect timeout and disables Nagle's
			// algorithm.
			socket.connect(dest, 3000);

			Logger.log("info", "TcpCon","sock to reConnect......");
			socket.setKeepAlive(true);
			socket.setSoTimeout(3000);
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			dataOut = new DataOutputStream(outputStream);
			dataIn = new DataInputStream(inputStream);
			try {
				if(socket.isConnected())
				{
					Logger.log("info", "TcpCon", "reConnect success");
					return true;
				}
				else
				{
					Logger.log("info", "TcpCon", "reConnect failed");
					return false;
				}
				
			} catch (Exception e) {
				Logger.log("info", "TcpCon", "reConnect failed");
				return false;
			}
		} catch (Exception e) {
			Logger.log("info", "TcpCon","create SOCKET failed:" + host
							+ ":" + port);
			// Closes whatever part of the new link the static fields now hold.
			closeConnect();
			return false;
		}

	}

	public static boolean sendPacket(Packet packet) {
		try {

			dataOut.write(packet.data, 0, packet.data.length);
			dataOut.flush();
			return true;
		} catch (Exception e) {
			Logger.log("info", "TcpCon","send socket, Exception\t" + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	public static boolean connect(String newHost, int newPort) {
		Logger.log("info", "TcpCon","createConnect");
		// The host and port are stored before connecting, so reConnect can reuse them even if this
		// attempt fails.
		host = newHost;
		port = newPort;
		try {
			// Drops any earlier link first, so only one socket is live at a time.
			closeConnect();

			InetAddress address = InetAddress.getByName(host);
			Logger.log("info", "TcpCon","socket has created: " + host);
			// This constructor has no connect timeout, so it blocks until the operating system
			// gives up.
			socket = new Socket(address, port);
			Logger.log("info", "TcpCon","socket has created: " + host);
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			dataOut = new DataOutputStream(outputStream);
			dataIn = new DataInputStream(inputStream);
			socket.setKeepAlive(true);
			socket.setSoTimeout(3000);
			Logger.log("info", "TcpCon","socket has created (" + newHost + ", "
							+ newPort + ")");
			return true;
		} catch (UnknownHostException e) {
			Logger.log("info", "TcpCon","create socket, UnknownHostException\t" + e.getMessage());
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			Logger.log("info", "TcpCon","create socket, Exception\t" + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	public static void closeConnect() {
		Logger.log("info", "TcpCon","closeConnect");
		try {
			// A socket that is already closed is skipped, so a second close only logs.
			if (socket.isClosed()) {
				Logger.log("info", "TcpCon","socket has closed,no need to close!");
			}

			else {
				dataOut.flush();
				dataIn.close();
				dataOut.close();
				socket.close();
				Logger.log("info", "TcpCon","socket closed success!");
			}

		} catch (Exception e) {
			Logger.log("info", "TcpCon","close socket, Exception\t" + e.getMessage());
			e.printStackTrace();
		}
	}

	public static boolean sendBeat() {
		try {
			// The heartbeat is a bare header of Header.headerSize() bytes, taken from a freshly
			// built HeaderHolder.
			HeaderHolder header = new HeaderHolder();
			header.header.write(beatBuffer);
			beatBuffer[Header.headerSize()] = 0;
			dataOut.write(beatBuffer, 0, Header.headerSize());
			dataOut.flush();
			Logger.log("info", "TcpCon","beat has sent:"+ByteUtils.decodeMessage(beatBuffer));
			// Waits up to the 3 s read timeout. A timeout throws an IOException and counts as
			// failure, while end of stream (-1) still returns true.
			int recv_len = dataIn.read(readBuffer);
			if (recv_len < 0) {
				Logger.log("info", "TcpCon","reader.read() < 0 " + recv_len);
			} else {

				Logger.log("info", "TcpCon","reader recv data len :" + recv_len);
			}

			return true;
		} catch (IOException e) {
			Logger.log("info", "TcpCon","beat has sent failed or read data failed "+e.getMessage());
			return false;
		}

	}
}
