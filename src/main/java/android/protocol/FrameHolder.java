/*
 * Pairs a header of body length 4 and type 257 with flags 257.
 */
package android.protocol;

public final class FrameHolder {
	public Header header;
	
	public int flags;

	public FrameHolder() {
		header = new Header((short) 4, (short) 257);
		flags = 257;
	}
}
