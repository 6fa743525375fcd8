/*
 * Holds one static lookup filled once at class load: a soft key code 10000 + N maps to the Android
 * KeyEvent code sent to a TV, and any code missing from the map has no entry.
 */
package android.protocol.keymap;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Special keys of the soft keyboards (10000 + PC virtual-key code) to the Android KeyEvent key
 * code a TV takes.
 */
public final class AndroidKeyMap {
	public static Map<Integer, Integer> codes = new HashMap<Integer, Integer>();

	static {
		codes.put(10008, KeyEvent.KEYCODE_DEL);
		codes.put(10009, KeyEvent.KEYCODE_TAB);
		codes.put(10013, KeyEvent.KEYCODE_ENTER);
		codes.put(10016, KeyEvent.KEYCODE_SHIFT_LEFT);
		codes.put(10017, KeyEvent.KEYCODE_CTRL_LEFT);
		codes.put(10018, KeyEvent.KEYCODE_ALT_LEFT);
		codes.put(10020, KeyEvent.KEYCODE_CAPS_LOCK);
		codes.put(10027, KeyEvent.KEYCODE_ESCAPE);
		codes.put(10037, KeyEvent.KEYCODE_DPAD_LEFT);
		codes.put(10038, KeyEvent.KEYCODE_DPAD_UP);
		codes.put(10039, KeyEvent.KEYCODE_DPAD_RIGHT);
		codes.put(10040, KeyEvent.KEYCODE_DPAD_DOWN);
		codes.put(10046, KeyEvent.KEYCODE_FORWARD_DEL);
		// F1 to F12
		for (int i = 0; i < 12; i++) {
			// F1 is 10112, and KEYCODE_F1 + i relies on the Android F-key codes being consecutive,
			// so 10115 maps to KEYCODE_F4.
			codes.put(10112 + i, KeyEvent.KEYCODE_F1 + i);
		}
	}
}
