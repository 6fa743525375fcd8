/*
 * Parses the three PC keyboard layouts with Android's Keyboard and checks each key's first code
 * against the static key maps. It then spot-checks six scan codes.
 */
package android.protocol.keymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import remote.facenet.R;

@RunWith(RobolectricTestRunner.class)
public class KeyMapTest {

	// A special key goes out through PcKeyMap (its PC code N) or AndroidKeyMap; every key a
	// combination can hold (all but shift 10020 and the layout, exit and combination keys) through
	// AndroidScanKeyMap on a TV.
	@Test
	public void everyKeyOnTheKeyboardsHasItsCodes() {
		Context context = RuntimeEnvironment.getApplication();
		for (int xml : new int[] { R.xml.mobilepckeyboard1, R.xml.mobilepcsymbols, R.xml.mobilepcbigsymbols })
			for (Keyboard.Key key : new Keyboard(context, xml).getKeys()) {
				int code = key.codes[0];
				// Codes above 10000 mark special keys, and PcKeyMap must give exactly code −
				// 10000. For example, F10's 10121 maps to 121.
				if (code > 10000) {
					assertEquals(key.label.toString(), code - 10000, (int) PcKeyMap.codes.get(code));
					assertNotNull(key.label.toString(), AndroidKeyMap.codes.get(code));
				}
				// Codes at or below −121 and shift 10020 are skipped; every other key needs a scan
				// code.
				if (code != 10020 && code > -121)
					assertNotNull(key.label.toString(), AndroidScanKeyMap.codes.get(code));
			}
		// scan codes of the key rows: KEY_0, KEY_M, KEY_GRAVE, KEY_SLASH, KEY_F10, KEY_F12
		int[][] scan = { { '0', 11 }, { 'm', 50 }, { '~', 41 }, { '?', 53 }, { 10121, 68 }, { 10123, 88 } };
		// Character keys are looked up by their char value, so '0' is the key 48.
		for (int[] pair : scan)
			assertEquals(pair[1], (int) AndroidScanKeyMap.codes.get(pair[0]));
	}
}
