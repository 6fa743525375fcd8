/*
 * Holds a type-9 header declaring 2048 body bytes and a 2048-byte array.
 */
package android.protocol;

public final class ReceiveBuffer {
	private Header header;
	private byte[] data = null;
	private int capacity = 2048;

	public ReceiveBuffer() {
		header = new Header((short) 2048, (short) 9);
		data = new byte[capacity];
	}
}
