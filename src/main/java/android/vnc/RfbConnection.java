/*
 * Owns the socket of one RFB session. connect runs the handshake on the reader thread and leaves
 * in, width and height ready for VncCanvas, while the send methods write client messages from any
 * thread. Every write goes through the synchronized send, which drops a message while out is still
 * null and only logs failures. close sets closed before closing the socket, so the exception the
 * reader thread then gets is not reported.
 */
package android.vnc;

import android.common.log.Logger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * RFB (RFC 6143) 连接: 握手, 以及客户端发往服务器的消息. 服务器消息由 VncCanvas 的读线程读取.
 */
final class RfbConnection {
	// 安全类型
	private static final int SECURITY_INVALID = 0, SECURITY_NONE = 1, SECURITY_VNC_AUTH = 2;

	private final String host;
	private final int port;
	private final String password;
	private final Socket socket = new Socket();
	private volatile OutputStream out;
	// 读线程读取服务器消息
	DataInputStream in;
	// 帧缓冲大小 (ServerInit)
	int width, height;
	// 主动关闭后, 读线程的异常不再提示
	volatile boolean closed;

	RfbConnection(String host, int port, String password) {
		this.host = host;
		this.port = port;
		this.password = password;
	}

	/**
	 * 连接并握手: 版本, 安全, ClientInit/ServerInit, 像素格式与编码
	 */
	final void connect() throws IOException {
		// 未连接的套接字: close() 也能中止连接中的读线程
		socket.connect(new InetSocketAddress(host, port));
		socket.setTcpNoDelay(true);
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out = socket.getOutputStream();

		byte[] version = new byte[12];
		in.readFully(version);
		String v = new String(version, "US-ASCII");
		if (!v.startsWith("RFB "))
			throw new IOException("Not an RFB server");
		// Characters 8 to 10 of "RFB 003.008\n" are the minor number; any minor of 8 or more is
		// answered as 8, 7 stays 7, and anything else, such as 5, falls back to 3.
		int minor = Integer.parseInt(v.substring(8, 11));
		minor = minor >= 8 ? 8 : minor == 7 ? 7 : 3;
		send(("RFB 003.00" + minor + "\n").getBytes("US-ASCII"));

		int type;
		if (minor == 3) {
			// 3.3: 服务器决定安全类型
			type = in.readInt();
		} else {
			int n = in.readUnsignedByte();
			type = SECURITY_INVALID;
			// None is taken whenever it is offered; VNC authentication is taken only if nothing
			// was chosen yet, so for the list [2, 1] the result is 1.
			for (int i = 0; i < n; i++) {
				int t = in.readUnsignedByte();
				if (t == SECURITY_NONE || (t == SECURITY_VNC_AUTH && type == SECURITY_INVALID))
					type = t;
			}
			if (n > 0 && type == SECURITY_INVALID)
				throw new IOException("No supported security type");
			if (n > 0)
				send(new byte[] { (byte) type });
		}
		// A zero count, or type 0 under 3.3, leaves type invalid; the server then sends a reason
		// string, which becomes the exception message.
		if (type == SECURITY_INVALID)
			throw new IOException(readString());
		if (type == SECURITY_VNC_AUTH) {
			byte[] challenge = new byte[16];
			in.readFully(challenge);
			send(encrypt(challenge));
		} else if (type != SECURITY_NONE) {
			throw new IOException("Unsupported security type " + type);
		}
		// 3.8 之前, None 没有 SecurityResult; 失败原因从 3.8 起才有
		if ((type == SECURITY_VNC_AUTH || minor == 8) && in.readInt() != 0)
			throw new IOException(minor == 8 ? readString() : "Authentication failed");

		// ClientInit: 共享桌面
		send(new byte[] { 1 });
		width = in.readUnsignedShort();
		height = in.readUnsignedShort();
		// Skips the 16-byte pixel format of ServerInit; the desktop name string follows it and is
		// only logged.
		skip(16);
		Logger.log("info", "RfbConnection", "ServerInit " + width + "x" + height + " " + readString());

		// SetPixelFormat: 32 位真彩色, 小端, 像素字节依次为 B G R X
		send(new byte[] { 0, 0, 0, 0, 32, 24, 0, 1, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255,
				16, 8, 0, 0, 0, 0 });
		// SetEncodings: CopyRect(1), Raw(0)
		send(new byte[] { 2, 0, 0, 2, 0, 0, 0, 1, 0, 0, 0, 0 });
	}

	/**
	 * VNC 认证: 密码(最多 8 字节, 每字节位序颠倒)作 DES 密钥加密挑战
	 */
	private byte[] encrypt(byte[] challenge) throws IOException {
		byte[] key = new byte[8];
		byte[] pw = password.getBytes("ISO-8859-1");
		// Bytes past the eighth are ignored; reversing all 32 bits and then shifting by 24
		// reverses the byte, e.g. 'a' 0x61 becomes 0x86.
		for (int i = 0; i < 8 && i < pw.length; i++)
			key[i] = (byte) (Integer.reverse(pw[i] & 0xff) >>> 24);
		try {
			Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
			des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
			// DES without padding takes the 16-byte challenge as two 8-byte blocks.
			return des.doFinal(challenge);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private String readString() throws IOException {
		byte[] s = new byte[in.readInt()];
		in.readFully(s);
		return new String(s, "UTF-8");
	}

	final void skip(int n) throws IOException {
		in.readFully(new byte[n]);
	}

	/**
	 * 发送消息; 出错只记日志, 断线由读线程发现
	 */
	private synchronized void send(byte[] msg) {
		if (out == null)
			return;
		try {
			out.write(msg);
		} catch (IOException e) {
			Logger.log("error", "RfbConnection", "send " + e);
		}
	}

	/**
	 * FramebufferUpdateRequest, 整个帧缓冲
	 */
	final void requestUpdate(boolean incremental) {
		// Type 3, the incremental flag, x and y as 0, then width and height as big-endian 16-bit
		// values.
		send(new byte[] { 3, (byte) (incremental ? 1 : 0), 0, 0, 0, 0,
				(byte) (width >> 8), (byte) width, (byte) (height >> 8), (byte) height });
	}

	final void sendKey(int keysym, boolean down) {
		send(new byte[] { 4, (byte) (down ? 1 : 0), 0, 0,
				(byte) (keysym >> 24), (byte) (keysym >> 16), (byte) (keysym >> 8), (byte) keysym });
	}

	/**
	 * PointerEvent, mask: 1 左键, 2 中键, 4 右键
	 */
	final void sendPointer(int mask, int x, int y) {
		send(new byte[] { 5, (byte) mask, (byte) (x >> 8), (byte) x, (byte) (y >> 8), (byte) y });
	}

	/**
	 * Unicode 字符的 X keysym: Latin-1 原值, 其余 0x01000000 加码点
	 */
	static int keysym(int c) {
		// E.g. 0xE9 stays 0xE9, while 0x4E2D becomes 0x01004E2D.
		return c < 0x100 ? c : 0x01000000 | c;
	}

	/**
	 * 在远端逐字键入文本, 换行为 Return
	 */
	final void typeText(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Each character is sent as a press followed by a release of the same keysym.
			int k = c == '\n' ? KeyInputHandler.XK_RETURN : keysym(c);
			sendKey(k, true);
			sendKey(k, false);
		}
	}

	final void close() {
		closed = true;
		try {
			socket.close();
		} catch (IOException e) {
			Logger.log("error", "RfbConnection", "close " + e);
		}
	}
}
