/*
 * Builds a type-4 message whose 7-byte body is an opcode byte and three shorts written after the
 * header. This is the layout decodeMessage reads for type 4, and bodySize adds those 7 bytes to
 * the header size.
 */
package android.protocol;

public final class MixedMessage {
	public Header header;
	private byte opcode;
	private short param1;
	private short param2;
	private short param3;

	public MixedMessage() {
		header = new Header((short) 7, (short) 4);
		opcode = 0;
		param1 = 0;
		param2 = 0;
		param3 = 0;
	}

	public static int bodySize() {
		return Header.headerSize() + 1 + 2 + 2 + 2;
	}

	public void setParams(byte opcode, short param1, short param2) {
		this.opcode = opcode;
		this.param1 = param1;
		this.param2 = param2;
		// param3 is reset to zero on every call, so write always sends it as 0.
		this.param3 = 0;
	}

	public void write(byte[] buffer) {
		header.write(buffer);

		buffer[Header.headerSize() + 0] = opcode;
		ByteUtils.writeShort(param1, buffer, Header.headerSize() + 1);
		ByteUtils.writeShort(param2, buffer, Header.headerSize() + 3);
		ByteUtils.writeShort(param3, buffer, Header.headerSize() + 5);
	}
}
