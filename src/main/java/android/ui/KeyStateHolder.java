/*
 * Holds five key-code slots, each set to -65535 to mean empty, plus a count and a flag.
 */
package android.ui;

public final class KeyStateHolder {

	private int[] keyCodes = new int[5];
	private int count=0;
	private boolean flag = false;
	
	public KeyStateHolder(){
		keyCodes[0] = -65535;
		keyCodes[1] = -65535;
		keyCodes[2] = -65535;	
		keyCodes[3] = -65535;	
		keyCodes[4] = -65535;	
		count=0;
	}
}
