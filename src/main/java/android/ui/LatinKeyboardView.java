/*
 * KeyboardView that turns a long press on shift into caps lock and otherwise keeps the framework's
 * touch and long-press handling.
 */
package android.ui;

import android.content.Context;
import android.facenet.BoardMouse;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class LatinKeyboardView extends KeyboardView {
	/**
	 * These fields are static, so the shift and lock state is shared by every instance of this
	 * view.
	 */
	private static boolean shiftLocked = false;
	private static int shiftState = 0; // Set this to -1 to get up a caps lock state
	public BoardMouse boardMouse = null;
	private KeyStateHolder keyState = new KeyStateHolder();
	private static int lastKeyCode = -1;
	private static boolean keyboardLocked = false;

	public LatinKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.v("LatinKeyboardView", "LatinKeyboardView1");


	}

	public LatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.v("LatinKeyboardView", "LatinKeyboardVie2");
	}


	
	@Override
	protected boolean onLongPress(Keyboard.Key popupKey) {
		Log.v("LatinKeyboardView", "onLongPress");
		// A long press on shift sets caps lock and returns true, so no popup opens. Any other key
		// falls back to the default long-press handling, such as a popup of alternative
		// characters.
		if (popupKey.codes[0] == Keyboard.KEYCODE_SHIFT) {
			shiftLocked = true;
			shiftState = -1;
			return true;
		} else {
			return super.onLongPress(popupKey);
		}
	}
	

	
	
	/**
	 * Build.VERSION.SDK is the deprecated string form of the API level, which is why the warning
	 * is suppressed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		
		if (Build.VERSION.SDK.compareToIgnoreCase("7") < 0){
			return super.onTouchEvent(me);
		}
		
		return super.onTouchEvent(me);
	}
}
