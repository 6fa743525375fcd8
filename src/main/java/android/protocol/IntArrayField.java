/*
 * Collects up to five values behind a type-9 header and writes them as four-byte ints right after
 * the header. decode reads up to five of them back from a received buffer.
 */
package android.protocol;

public final class IntArrayField extends ProtocolField {
	private Header header;
	private final int capacity = 5; // maximum of five elements
	private int[] values = null;
	private short count = 0;

	public IntArrayField() {
		header = new Header((short) 0, (short) 9);
		values = new int[capacity];
		count = 0;
	}

	@Override
	public int size()
	{
		return Header.headerSize() + /* 4 bytes each */(count * 4);
	}

	@Override
	public void write(byte[] buffer) {
		// First write the header
		header.write(buffer);

		for (int i = 0; i < count; i++) {
			ByteUtils.writeInt(values[i], buffer, Header.headerSize() + i * 4);
		}
	}

	@Override
	public boolean add(short b) {
		if (count < capacity) {
			values[count++] = b;
			// Each value adds 4 to the body length, so five adds make it 20. A sixth add returns
			// false and changes nothing.
			header.bodyLength += 4;
			return true;
		} else
			return false;
	}

	@Override
	public String decode(byte[] buffer) {
		String result;
		String s;
		result = Header.toDisplayString(buffer);
		// Counts whole four-byte slots after the header, capped at five; for example, a 9-byte
		// header plus 22 bytes gives 5.
		int total = (buffer.length - Header.headerSize()) / 4;

		if (total > capacity)
			total = capacity;

		byte[] temp = new byte[5];
		for (int i = 0; i < total; i++) {
			System.arraycopy(buffer, Header.headerSize() + i * 4, temp, 0, 4);
			temp[4] = 0;
			s = Integer.toString(ByteUtils.readInt(temp)) + ",";
			result = result + s;
		}

		return result;
	}
}
