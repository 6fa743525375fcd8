/*
 * Converts ints and shorts to and from bytes in the order set by one static flag. It also renders
 * a received message as comma-separated text: it reads the message type at offset 2, then the
 * fields that follow the header. Every read and write method checks littleEndian, and header
 * offsets depend on devType through Header.headerSize.
 */
package android.protocol;

import android.common.log.Logger;

public final class ByteUtils {
	/**
	 * Shared by all four read and write methods; false puts the most significant byte first.
	 */
	private static boolean littleEndian = false;
	private static short reserved = 0;
    /**
     * A value of 100 makes Header.headerSize return 8 bytes; any other value, including the
     * default 300, gives 9 bytes with a reserved byte at offset 8.
     */
    public static short devType = 300;
	
    public ByteUtils()
    {
    	// Sets littleEndian from how the fixed pattern {1, 0, 0, 0} assembles into an int
    	int i = 1;
        byte[] bytes = new byte[4];
        bytes[0] = 1;
        int l = 0;
        // Each pass shifts in the next byte, so {1, 0, 0, 0} becomes 0x01000000, which is not 1,
        // leaving littleEndian false.
        for (i = 0; i < 4; i++) {
        l = l << 8;
        l = l | (bytes[i] & 0xFF);
        }

		littleEndian = (l == 1);
		
    	Logger.log("error", "Protocol", "Printf: "+littleEndian);
   }

	@SuppressWarnings("null")
	public static String decodeMessage(byte[] buffer) {
		
		// The message type is the short at offset 2
		switch (readShort(new byte[] { buffer[2], buffer[3] }))
		{
		case -32767:
			return Header.toDisplayString(buffer);

		case 1:
			return Header.toDisplayString(buffer);

		case 2:
			String result2 = Header.toDisplayString(buffer);
			byte[] temp2 = new byte[5];
			// A single byte printed as a signed value, so 0xFF shows as -1.
			System.arraycopy(buffer, Header.headerSize(), temp2, 0, 1);
			temp2[1] = 0;
			String s2 = Short.toString(temp2[0])+",";
			result2 = result2 + s2;

			return result2;

		case 8:
			String result4 = Header.toDisplayString(buffer);
			byte[] temp4 = new byte[5];
			System.arraycopy(buffer, Header.headerSize(), temp4, 0, 2);
			temp4[2] = 0;
			String s4 = Short.toString(ByteUtils.readShort(temp4))+",";
			result4 = result4 + s4;
			
			System.arraycopy(buffer, Header.headerSize() + 2, temp4, 0, 2);
			temp4[2] = 0;
			String s5 = Short.toString(ByteUtils.readShort(temp4))+",";
			result4 = result4 + s5;

			return result4;

		case 9:
			String result6 = Header.toDisplayString(buffer);
			int len = buffer.length - Header.headerSize();
			byte[] temp6 = new byte[len + 1];
			System.arraycopy(buffer, Header.headerSize(), temp6, 0, len);
			temp6[len] = 0;
			// The remaining bytes are decoded with the platform default charset; the zero at
			// temp6[len] is not included.
			String s6 = new String(temp6, 0, len)+",";
			result6 = result6 + s6;

			return result6;

		case 4:
			String result7 = Header.toDisplayString(buffer);
			
			byte[] temp7 = new byte[5];
			// Type 4 is a byte followed by shorts at header offsets 1, 3 and 5, as
			// MixedMessage.write lays them out.
			System.arraycopy(buffer, Header.headerSize(), temp7, 0, 1);
			temp7[1] = 0;
			String s7 = Short.toString(temp7[0])+",";
			result7 = result7 + s7;
			
			System.arraycopy(buffer, Header.headerSize()+1, temp7, 0, 2);
			temp7[2] = 0;
			String s8 = Short.toString(ByteUtils.readShort(temp7))+",";
			result7 = result7 + s8;
			
			System.arraycopy(buffer, Header.headerSize()+3, temp7, 0, 2);
			temp7[2] = 0;
			String s9 = Short.toString(ByteUtils.readShort(temp7))+",";
			result7 = result7 + s9;
			
			System.arraycopy(buffer, Header.headerSize()+5, temp7, 0, 2);
			temp7[2] = 0;
			String s10 = Short.toString(ByteUtils.readShort(temp7))+",";
			result7 = result7 + s10;
			return result7;

		default:
			// Unknown types give null.
			return null;
		}
	}

	public static void writeInt(int number, byte[] buffer, int offset) {
		// Big-endian example: 0x12345678 is stored as 12 34 56 78 starting at offset.
		if (!littleEndian) {
			//big endian
			buffer[offset + 3] = (byte) ((number & 0xFF) >> 0);
			buffer[offset + 2] = (byte) ((number & 0xFF00) >> 8);
			buffer[offset + 1] = (byte) ((number & 0xFF0000) >> 16);
			buffer[offset + 0] = (byte) ((number & 0xFF000000) >> 24);
		} else {
			//little endian
			buffer[offset + 0] = (byte) ((number & 0xFF) >> 0);
			buffer[offset + 1] = (byte) ((number & 0xFF00) >> 8);
			buffer[offset + 2] = (byte) ((number & 0xFF0000) >> 16);
			buffer[offset + 3] = (byte) ((number & 0xFF000000) >> 24);
		}
	}

    public static void writeShort(short number, byte[] buffer, int offset)
    {
        if(littleEndian)
        {
            buffer[offset + 1] = (byte)(number >> 8);
            buffer[offset + 0] = (byte)(number >> 0);
        }
        else
        {
            buffer[offset + 0] = (byte)(number >> 8);
            buffer[offset + 1] = (byte)(number >> 0);
        }
    }

	/**
	 * Reads only indexes 0 to 3, so larger scratch arrays work.
	 */
	public static int readInt(byte[] buffer) {
		if (!littleEndian) {
			//big endian
			return (buffer[3] & 0xFF) | ((buffer[2] & 0xFF) << 8) | ((buffer[1] & 0xFF) << 16) | ((buffer[0] & 0xFF) << 24);
		} else {
			//little endian
			return (buffer[0] & 0xFF) | ((buffer[1] & 0xFF) << 8) | ((buffer[2] & 0xFF) << 16) | ((buffer[3] & 0xFF) << 24);
		}
	}
    
    public static short readShort(byte[] buffer)
    { 
        if (littleEndian) { //little endian
        	return (short) ((buffer[0] & 0xFF )| ( (short)(buffer[1] & 0xFF) << 8));
        }
        else{ //big endian
			// Example: {0x01, 0x02} gives 258, and {0xFF, 0xFF} wraps to -1.
			return (short) ((buffer[1] & 0xFF )| ( (short)(buffer[0] & 0xFF) << 8));
        }
    }
}
