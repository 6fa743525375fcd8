/*
 * Fills one static map at class load in which each special soft key is its virtual-key code plus
 * 10000, so a lookup only drops the 10000, e.g. 10018 gives 18 and 10115 gives 115.
 */
package android.protocol.keymap;

import java.util.HashMap;
import java.util.Map;

/**
 * Special keys of the soft keyboards (10000 + N) to the PC virtual-key code N. Letters, digits and
 * other printable characters are not here: BoardMouse sends them itself.
 */
public final class PcKeyMap {
	public static Map<Integer, Integer> codes = new HashMap<Integer, Integer>();

	static {
		// backspace, tab, return, shift, ctrl, alt, caps, esc, left, up, right, down, delete
		int[] keys = { 8, 9, 13, 16, 17, 18, 20, 27, 37, 38, 39, 40, 46 };
		for (int key : keys) {
			codes.put(10000 + key, key);
		}
		// F1 to F12
		for (int key = 112; key <= 123; key++) {
			codes.put(10000 + key, key);
		}
	}
}
