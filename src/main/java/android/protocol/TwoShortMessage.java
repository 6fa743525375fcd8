/*
 * Pairs a type-8 header of body length 4 with two shorts, matching what decodeMessage reads for
 * type 8.
 */
package android.protocol;

public final class TwoShortMessage {
	public Header header;
    public short first;
    public short second;
    public TwoShortMessage()
    {
        header = new Header((short)4, (short)8);
        first = 0;
        second = 0;
    }
}
