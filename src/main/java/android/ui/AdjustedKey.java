/*
 * Keyboard key whose hit test lifts the touch point 10 pixels for the cancel key only, which moves
 * that key's touch area 10 pixels down; other keys test normally.
 */
package android.ui;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

final class AdjustedKey extends Keyboard.Key {

	public AdjustedKey(Resources res, Keyboard.Row parent, int x, int y,
			XmlResourceParser parser) {
		super(res, parent, x, y, parser);
	}

	public final boolean isInside(int x, int y) {

		if (codes[0] == Keyboard.KEYCODE_CANCEL)
			y -= 10;
		return super.isInside(x, y);
	}
}
