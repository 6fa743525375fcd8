/*
 * Works like the int version but with two-byte shorts. Up to five values follow a type-9 header;
 * size and write place them right after Header.headerSize, and decode reads up to five back.
 */
package android.protocol;

public final class ShortArrayField extends ProtocolField {
	private Header header;
	private final int capacity = 5; // maximum of five elements
	private short[] values = null;
	private short count = 0;

	public ShortArrayField() {
		header = new Header((short) 0, (short) 9);
		values = new short[capacity];
		count = 0;
	}

	@Override
	public int size()
	{
		// With a 9-byte header and three values, the size is 9 + 6 = 15.
		return Header.headerSize() + /* 2 bytes each */(count * 2);
	}

	@Override
	public void write(byte[] buffer) {
		// First write the header
		header.write(buffer);

		for (int i = 0; i < count; i++) {
			ByteUtils.writeShort(values[i], buffer, Header.headerSize() + i
					* 2);
		}
	}

	@Override
	public boolean add(short b) {
		if (count < capacity) {
			values[count++] = b;
			// Each added short grows the body length by two; five adds make it 10.
			header.bodyLength += 2;
			return true;
		} else
			return false;
	}

	@Override
	public String decode(byte[] buffer) {
		String result;
		String s;
		result = Header.toDisplayString(buffer);
		// Integer division drops an odd trailing byte, and more than five slots are capped at
		// five.
		int total = (buffer.length - Header.headerSize()) / 2;

		if (total > capacity)
			total = capacity;

		byte[] temp = new byte[3];
		for (int i = 0; i < total; i++) {
			System.arraycopy(buffer, Header.headerSize() + i * 2, temp, 0, 2);
			temp[2] = 0;
			s = Short.toString(ByteUtils.readShort(temp)) + ",";
			result = result + s;
		}

		return result;
	}
}
