/*
 * Tracks up to five sticky key codes in slots, using -65535 for an empty slot, and shows each held
 * key as on with SelectableKeyboard's select drawable, found through its static keysByCode map.
 * toggleSticky holds or releases a code. reset clears the slots and starts a session, endSession
 * releases the keys and ends it, and restoreStickyKeys redraws the held keys.
 */
package android.ui;

import android.inputmethodservice.Keyboard;
import android.util.Log;

public final  class StickyKeyTracker{
	
	private int savedCode1 = -65535;
	private int savedCode2=-65535;
	private int savedCode3=-65535;
	private int savedCode4=-65535;
	private int savedCode5=-65535;
	public int[] stickyKeys = new int[5]; //declare sticky keys but hasn't been pressed
	private int pressCount=0;
	private boolean active=false;
	
	public StickyKeyTracker() {
		stickyKeys[0]=-65535;
		stickyKeys[1]=-65535;
		stickyKeys[2]=-65535;
		stickyKeys[3]=-65535;
		stickyKeys[4]=-65535;
		pressCount=0;	
	}
	private void releaseStickyKeys(){
		for(int i=0;i<5;i++){
			if(stickyKeys[i]!=-65535){	
				Log.v("LatinKeyboard", "offkey_stickyAtrr "+stickyKeys[i]);
				Keyboard.Key currentKey = SelectableKeyboard.keysByCode.get(stickyKeys[i]);

				// Keys missing from the map are skipped, but their slot is still emptied.
				if (currentKey != null) {
					currentKey.on = false;
					currentKey.icon = SelectableKeyboard.buttonBackground;
				}
				
				stickyKeys[i]=-65535;
			}
		}
	} 

	public final boolean isActive()
	{
		return active;
	}

	/**
	 * Example: with slots [A, empty, B, empty, empty], toggling B finds slot 2 and empties it,
	 * while toggling C starts at slot 0, passes A and takes slot 1. If all five slots are full and
	 * the code is not among them, it returns false and changes nothing.
	 */
	public final boolean toggleSticky(int keyCode) {

		int i = 0;
		// A held key is let go from its own slot, before any empty slot is taken.
		for (int j = 0; j < 5; j++) {
			if (stickyKeys[j] == keyCode)
				i = j;
		}
		while (i < 5) {
			if (stickyKeys[i] == -65535) {
				stickyKeys[i] = keyCode;
				pressCount++;

				Keyboard.Key currentKey = SelectableKeyboard.keysByCode.get(stickyKeys[i]);

				if (currentKey != null) {
					currentKey.on = true;
					currentKey.icon = SelectableKeyboard.selectDrawable;
				}
				
				return true;
			} else if (stickyKeys[i] == keyCode) {
				stickyKeys[i] = -65535;
				pressCount--;
				Keyboard.Key currentKey = SelectableKeyboard.keysByCode.get(keyCode);
				
				if (currentKey != null) {
					currentKey.on = false;
					currentKey.icon = SelectableKeyboard.buttonBackground;
				}
				return true;
			}
			i++;
		}
		return false;
	}


	public final void reset()
	{
		savedCode1=-65535;
		savedCode2=-65535;
		savedCode3=-65535;
		savedCode4=-65535;
		savedCode5=-65535;

		// turn off sticky keys which have been turned on
		releaseStickyKeys();

		stickyKeys[0]=-65535;
		stickyKeys[1]=-65535;
		stickyKeys[2]=-65535;
		stickyKeys[3]=-65535;
		stickyKeys[4]=-65535;
		pressCount=0;
		active=true;
	}
	
	/**
	 * Reapplies the on state and icon for held codes without changing any slot.
	 */
	public final void restoreStickyKeys()
	{
		for(int i=0;i<5;i++){
			if(stickyKeys[i]!=-65535){
				Keyboard.Key currentKey = SelectableKeyboard.keysByCode.get(stickyKeys[i]);
				
				if (currentKey != null) {
					currentKey.on = true;
					currentKey.icon = SelectableKeyboard.selectDrawable;
				}
			}
		}
	}
	

	public final void endSession()
	{
		if(pressCount>5){
			pressCount=5;
		}
		if(pressCount<0){
			pressCount=0;
		}
		
		releaseStickyKeys();	

		active = false;
	}
	

}
