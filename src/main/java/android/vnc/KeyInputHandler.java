/*
 * Turns one Android key down or up into one RFB KeyEvent: toKeysym picks the keysym, and send
 * drops the key by returning false when there is none, so the activity can pass the key on to its
 * default handling.
 */
package android.vnc;

import android.view.KeyEvent;

/**
 * 把按键作为 X keysym 发往远端
 */
final class KeyInputHandler {
	/**
	 * RfbConnection.typeText also uses these constants, sending XK_RETURN for a newline.
	 */
	static final int XK_BACKSPACE = 0xff08, XK_TAB = 0xff09, XK_RETURN = 0xff0d,
			XK_ESCAPE = 0xff1b, XK_LEFT = 0xff51, XK_UP = 0xff52, XK_RIGHT = 0xff53,
			XK_DOWN = 0xff54, XK_SHIFT_L = 0xffe1, XK_SHIFT_R = 0xffe2, XK_CONTROL_L = 0xffe3,
			XK_CONTROL_R = 0xffe4, XK_ALT_L = 0xffe9, XK_ALT_R = 0xffea, XK_DELETE = 0xffff;

	private final RfbConnection connection;

	KeyInputHandler(VncCanvasActivity activity, RfbConnection connection) {
		this.connection = connection;
	}

	/**
	 * @return keysym, 0 表示不处理
	 */
	private static int toKeysym(int keyCode, KeyEvent evt) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DEL: return XK_BACKSPACE;
		case KeyEvent.KEYCODE_TAB: return XK_TAB;
		case KeyEvent.KEYCODE_ENTER: return XK_RETURN;
		case KeyEvent.KEYCODE_ESCAPE: return XK_ESCAPE;
		case KeyEvent.KEYCODE_FORWARD_DEL: return XK_DELETE;
		case KeyEvent.KEYCODE_DPAD_LEFT: return XK_LEFT;
		case KeyEvent.KEYCODE_DPAD_UP: return XK_UP;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return XK_RIGHT;
		case KeyEvent.KEYCODE_DPAD_DOWN: return XK_DOWN;
		case KeyEvent.KEYCODE_SHIFT_LEFT: return XK_SHIFT_L;
		case KeyEvent.KEYCODE_SHIFT_RIGHT: return XK_SHIFT_R;
		case KeyEvent.KEYCODE_CTRL_LEFT: return XK_CONTROL_L;
		case KeyEvent.KEYCODE_CTRL_RIGHT: return XK_CONTROL_R;
		case KeyEvent.KEYCODE_ALT_LEFT: return XK_ALT_L;
		case KeyEvent.KEYCODE_ALT_RIGHT: return XK_ALT_R;
		}
		// Keys with no character give 0, and control characters below 0x20 are dropped as well;
		// every other character follows RfbConnection.keysym, e.g. 'a' is 0x61.
		int c = evt.getUnicodeChar();
		return c < 0x20 ? 0 : RfbConnection.keysym(c);
	}

	final boolean onKeyDown(int keyCode, KeyEvent evt) {
		return send(keyCode, evt, true);
	}

	final boolean onKeyUp(int keyCode, KeyEvent evt) {
		return send(keyCode, evt, false);
	}

	private boolean send(int keyCode, KeyEvent evt, boolean down) {
		int keysym = toKeysym(keyCode, evt);
		if (keysym == 0)
			return false;
		// Down and up are separate messages, each written under the connection's lock.
		connection.sendKey(keysym, down);
		return true;
	}
}
