/*
 * Type-2 header with a one-byte body, which decodeMessage prints as one signed byte.
 */
package android.protocol;

public final class SingleByteMessage {
	public Header header;
	public byte value;
	
	public SingleByteMessage()
	{
		header = new Header((short) 1, (short) 2);	
        value = 0;
	}
}
