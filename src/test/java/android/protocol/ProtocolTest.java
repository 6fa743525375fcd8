/*
 * Checks the byte layouts that the protocol classes write and how ByteUtils.decodeMessage turns
 * them back into comma-separated text. ByteUtils.devType is a shared static that decides the
 * header size. With 300 the header is nine bytes and ends in a reserved byte; with 100 it is
 * eight. The tests change devType mid-test, so tearDown puts it back to 300, and each test starts
 * with the nine-byte header.
 */
package android.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Packet layouts: header per device type, decodeMessage per message type, array fields. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	@After
	public void tearDown() {
		ByteUtils.devType = 300;
	}

	@Test
	public void aPcHeaderHasAReservedNinthByteATvHeaderNot() {
		TwoShortMessage key = new TwoShortMessage();
		byte[] buffer = new byte[16];
		key.header.write(buffer);
		assertEquals(9, Header.headerSize());
		// The header's ninth byte is written as 1 only when devType is 300.
		assertEquals(1, buffer[8]);
		ByteUtils.devType = 100;
		buffer = new byte[16];
		key.header.write(buffer);
		// At 100, write stops after eight bytes, so byte 8 of the fresh buffer keeps its zero.
		assertEquals(8, Header.headerSize());
		assertEquals(0, buffer[8]);
		ByteBuffer b = ByteBuffer.wrap(buffer); // big-endian: body length, type, session id
		// The body length of 4 is the two shorts of TwoShortMessage, and its type is 8.
		assertEquals(4, b.getShort());
		assertEquals(8, b.getShort());
		assertEquals(key.header.sessionId, b.getInt());
	}

	@Test
	public void decodeMessageReadsTheBodyOfEachType() {
		ByteUtils.devType = 100;
		HeaderHolder beat = new HeaderHolder();
		byte[] buffer = new byte[16];
		beat.header.write(buffer);
		// The decoded text starts with body length, type and session id, so a bare header reads
		// "0,1,id,".
		assertEquals("0,1," + beat.header.sessionId + ",", ByteUtils.decodeMessage(buffer));

		SingleByteMessage fixedKey = new SingleByteMessage();
		fixedKey.header.write(buffer);
		buffer[8] = -3;
		// Decoding must read the byte at offset 8 as signed, because the test writes -3 there and
		// expects "-3".
		assertEquals("1,2," + fixedKey.header.sessionId + ",-3,", ByteUtils.decodeMessage(buffer));

		MixedMessage mouse = new MixedMessage();
		mouse.setParams((byte) 1, (short) -5, (short) 300);
		mouse.write(buffer);
		// The body length of 7 is one byte and three shorts: 1, -5, 300 and a last short left at
		// 0.
		assertEquals("7,4," + mouse.header.sessionId + ",1,-5,300,0,", ByteUtils.decodeMessage(buffer));

		// With devType 100 the key sits at offset 8, and the decoded body is just "81,0".
		assertEquals("4,8," + writeKey(buffer) + ",81,0,", ByteUtils.decodeMessage(buffer));
		ByteUtils.devType = 300; // a PC body starts after the reserved byte
		int session = writeKey(buffer);
		// With devType 300 the reserved byte 1 is decoded as part of the body, ahead of 81 and 0.
		assertEquals("4,8," + session + ",1,81,0,", ByteUtils.decodeMessage(buffer));

		ShortArrayField word = new ShortArrayField(); // type 9 shows the body as it is
		word.add((short) ('O' << 8 | 'K'));
		word.write(buffer);
		// Copying to word.size() (9 + 2 = 11 bytes) means the decoded body holds only the two
		// bytes written, not the stale tail of the 16-byte buffer.
		String nine = ByteUtils.decodeMessage(Arrays.copyOf(buffer, word.size()));
		assertTrue(nine, nine.endsWith(",1,OK,"));

		new FrameHolder().header.write(buffer);
		// FrameHolder's message type gets null from decodeMessage rather than a string.
		assertNull(ByteUtils.decodeMessage(buffer));
	}

	// Writes key 81 as two shorts after the header and returns its session id.
	private static int writeKey(byte[] buffer) {
		TwoShortMessage key = new TwoShortMessage();
		key.header.write(buffer);
		// Header.headerSize follows devType, so the key lands at offset 8 on a TV and 9 on a PC.
		ByteUtils.writeShort((short) 81, buffer, Header.headerSize());
		ByteUtils.writeShort((short) 0, buffer, Header.headerSize() + 2);
		return key.header.sessionId;
	}

	@Test
	public void arrayFieldsHoldFiveValuesAndCountTheirBody() {
		ShortArrayField shorts = new ShortArrayField();
		IntArrayField ints = new IntArrayField();
		// The shorts get 1 to 5 and the ints get -1 to -5, so each decoded list shows which field
		// it came from.
		for (short i = 1; i <= 5; i++) {
			assertTrue(shorts.add(i));
			assertTrue(ints.add((short) -i));
		}
		// A sixth add returns false, and the count stays at five.
		assertFalse(shorts.add((short) 6));
		assertFalse(ints.add((short) 6));
		// devType is 300 again here, so each size is the 9-byte header plus five values: 5 × 2
		// bytes for shorts and 5 × 4 bytes for ints.
		assertEquals(9 + 10, shorts.size());
		assertEquals(9 + 20, ints.size());
		byte[] buffer = new byte[64];
		shorts.write(buffer);
		assertEquals(10, ByteBuffer.wrap(buffer).getShort());
		// The second short of the header is the type, 9.
		assertEquals(9, ByteBuffer.wrap(buffer).getShort(2));
		assertTrue(shorts.decode(Arrays.copyOf(buffer, shorts.size())).endsWith(",1,2,3,4,5,"));
		ints.write(buffer);
		// The ints field writes each short as a four-byte int, so its body length is 20.
		assertEquals(20, ByteBuffer.wrap(buffer).getShort());
		assertTrue(ints.decode(Arrays.copyOf(buffer, ints.size())).endsWith(",-1,-2,-3,-4,-5,"));
	}
}
