package android.protocol;

import android.common.log.Logger;

public final class Header {
	public short bodyLength;				// length of the body that follows the header
	private short type;				// message type, dispatched on in ByteUtils.decodeMessage
	public int sessionId;				//交互中的会话标识
	
	private byte extraByte;				//保留字节
	
	public Header(short bodyLength, short type) 
	{
	    this.bodyLength = bodyLength;
	    this.type = type;
	    
	   	// Math.random() is in [0, 1), so sessionId is zero or negative, never below -268435456.
	   	this.sessionId = (int)(Math.random() * (-268435457));
	   	this.extraByte = 0x01;
	}

    /**
     * Layout: bodyLength at 0, type at 2, sessionId at 4 to 7, and a reserved byte at 8 only when
     * devType is not 100.
     */
    public static int headerSize()
    {
        return ByteUtils.devType != 100?9:8;    // one extra reserved byte unless devType is 100
    }
    
    public static String toDisplayString(byte[] buffer)
    {
    	byte[] temp = new byte[5];
		System.arraycopy(buffer, 0, temp, 0, 2);
		temp[2] = 0;
		String s1 = Short.toString(ByteUtils.readShort(temp))+",";
		String result = s1;
		
		System.arraycopy(buffer, 2, temp, 0, 2);
		temp[2] = 0;
		String s2 = Short.toString(ByteUtils.readShort(temp))+",";
		result = result + s2;
		
		System.arraycopy(buffer, 4, temp, 0, 4);
		temp[4] = 0;
		String s3 = Integer.toString(ByteUtils.readInt(temp))+",";
		result = result + s3;
		
        // Must agree with headerSize on whether byte 8 exists.
        if (ByteUtils.devType != 100)
        {   
        	Logger.log("info", "NetHeader", "1234 Protocol.devType = " + ByteUtils.devType);
        	System.arraycopy(buffer, 8, temp, 0, 1);
			temp[1] = 0;
			String s4 = Integer.toString(temp[0])+",";
			result = result + s4; 
		}

        return result;
    }

	/**
	 * The buffer needs at least headerSize() bytes.
	 */
	public final void write(byte[] buffer)
	{
		ByteUtils.writeShort(bodyLength, buffer, 0);
		ByteUtils.writeShort(type, buffer, 2);
		ByteUtils.writeInt(sessionId, buffer, 4);
		
		Logger.log("info", "NetHeader", "Protocol.devType = " + ByteUtils.devType);
        if (ByteUtils.devType != 100)
        {
        	Logger.log("info", "NetHeader", "Protocol.devType = " + ByteUtils.devType);
			buffer[8] = extraByte;
        }
	}
}
