/*
 * Builds one static map at class load from runs of characters and a table of special keys. A
 * shifted and an unshifted character on the same key get the same code, so the map alone cannot
 * tell them apart.
 */
package android.protocol.keymap;

import java.util.HashMap;
import java.util.Map;

/**
 * Every key a combination can hold (characters and special keys 10000 + N) to the Linux input
 * scan code of its key, e.g. 'a' to KEY_A 30. A shifted character shares the scan code of its
 * unshifted key ('!' is KEY_1).
 */
public final class AndroidScanKeyMap {
	public static Map<Integer, Integer> codes = new HashMap<Integer, Integer>();

	// Runs of keys whose scan codes count up from the given first code.
	private static void putRun(String keys, int firstCode) {
		for (int i = 0; i < keys.length(); i++) {
			// A char key is its UTF-16 value, so 'c' is 99; in the run that starts with the
			// backslash at 43, 'c' is fourth, giving 46.
			codes.put((int) keys.charAt(i), firstCode + i);
		}
	}

	static {
		putRun("1234567890-=", 2);
		putRun("!@#$%^&*()_+", 2);
		putRun("qwertyuiop[]", 16);
		putRun("{}", 26);
		putRun("asdfghjkl;'`", 30);
		putRun(":\"~", 39);
		putRun("\\zxcvbnm,./", 43);
		putRun("|", 43);
		putRun("<>?", 51);
		putRun(" ", 57);
		// backspace, tab, return, shift, ctrl, alt, esc
		int[][] special = { { 10008, 14 }, { 10009, 15 }, { 10013, 28 }, { 10016, 42 },
				{ 10017, 29 }, { 10018, 56 }, { 10027, 1 },
				// left, up, right, down, delete, F11, F12
				{ 10037, 105 }, { 10038, 103 }, { 10039, 106 }, { 10040, 108 }, { 10046, 111 },
				{ 10122, 87 }, { 10123, 88 } };
		for (int[] pair : special) {
			codes.put(pair[0], pair[1]);
		}
		// F1 to F10
		for (int i = 0; i < 10; i++) {
			codes.put(10112 + i, 59 + i);
		}
	}
}
