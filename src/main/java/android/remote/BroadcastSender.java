/*
 * Background thread that broadcasts a small probe packet from local UDP port 2003 and then waits
 * up to 10 seconds for a reply. The probe is a protocol header plus FrameHolder's 4-byte flags
 * int, and its destination port alternates between 6001 and 2002. Each reply's source address is
 * added to TvAddrHelper.tvAddrs, tagged "tv " or "pc ", and the shared retryCount and lastSeen are
 * updated as BroadcastListener does. The loop runs while TvAddrHelper.running is true.
 */
package android.remote;

import android.common.log.Logger;
import android.os.SystemClock;
import android.protocol.ByteUtils;
import android.protocol.FrameHolder;
import android.protocol.Header;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

final class BroadcastSender extends Thread{
	private DatagramSocket socket;//用于发送数据
	private byte[] buffer = null;
	private DatagramPacket broadcastPacket6001;//用于向6001端口发送广播包
	private DatagramPacket broadcastPacket2002;//用于向2002端口发送广播包
	private FrameHolder frame = new FrameHolder();
	private byte[] replyBuffer = null;
	private DatagramPacket receivePacket;//用于接收应答包
	private boolean firstRound = true;
	private TvAddrHelper owner;
	public BroadcastSender(TvAddrHelper owner) {
		this.owner=owner;
		Logger.log("debug", "sendingBroad", "sendingBroad");
		try {
			// The broadcast address is a setting: system property broadcast.address.
			InetAddress broadcastAddress=InetAddress.getByName(System.getProperty("broadcast.address", "255.255.255.255"));
			// Binds the fixed local port 2003; replies come back to this same socket.
			socket=new DatagramSocket(2003);
			Logger.log("debug", "sendingBroad", "create s_socket："+socket);
		    socket.setSoTimeout(10000);//等待接收时间10秒
		    socket.setBroadcast(true);//启用该套接字的广播
		    // The payload is the header followed by the flags int at offset headerSize().
		    buffer =new byte[Header.headerSize()+4];
			frame.header.write(buffer);
			ByteUtils.writeInt(frame.flags, buffer,Header.headerSize());
		    // Both packets wrap the same buffer, so they carry identical bytes.
		    broadcastPacket6001 =new DatagramPacket(buffer, buffer.length,broadcastAddress, 6001);
		    broadcastPacket2002 =new DatagramPacket(buffer, buffer.length,broadcastAddress, 2002);
		    replyBuffer=new byte[4*32];
		    receivePacket=new DatagramPacket(replyBuffer, replyBuffer.length);
		} catch (IOException e) {
			Logger.log("debug", "sendingBroad", e.getMessage());
		}
	}

@Override
	public final void run() {
		Logger.log("debug", "sendingBroad", "sendingBroad running ......" + Thread.currentThread().getName());
		// Without its port (another sender holds 2003) there is nothing to send from.
		if (socket == null)
			return;
		int iCounter = 0;
		int iSendId = 0;
		while(TvAddrHelper.running){
			try {
				// The first 18 rounds sleep 1 s each; iCounter reaches 18 on the 18th round, and
				// after that every round sleeps 10 s.
				if (firstRound)	
				{
					if ( ++iCounter >= 3 * 6 )
					{
						firstRound = false;
					}

					SystemClock.sleep(1000);
				}else
				{
					SystemClock.sleep(10000);
				}
				
				// Alternates destinations, so each port receives every second probe.
				if(iSendId == 0)
				{
					socket.send(broadcastPacket6001);
					iSendId = 1;
				}else if(iSendId == 1)
				{
					socket.send(broadcastPacket2002);
					iSendId = 0;
				}

				Logger.log("debug", "sendingBroad", "already send a broadcast packet,go to recv packet ......");
				
				//输出发送包的信息
				// Copies the 4-byte flags field from the payload, with a zero fifth byte, for the
				// log line.
				byte[] flagBytes = new byte[4 + 1];
				System.arraycopy(buffer, Header.headerSize(), flagBytes, 0, 4);
				flagBytes[flagBytes.length - 1] = 0;
				String flagsStr = Integer.toString(ByteUtils.readInt(flagBytes))+",";
				String packetStr = Header.toDisplayString(buffer) + flagsStr;
				Logger.log("debug", "sendingBroad", "broadcast packet: " + packetStr);
				
				//接收应答包
				socket.receive(receivePacket);
				if(receivePacket.getData().length>0)
				{
					String sType = "tv ";
					if(receivePacket.getLength()==19)
						sType="pc ";
					
						String addr=receivePacket.getAddress().toString();
						String ip_addr=addr.split("/")[1];
					    if(ip_addr.indexOf(".")>0){ //只处理带"."的地址
					    	Logger.log("debug", "sendingBroad", "ip.indexOf(\".\")>0"+ip_addr);
							if(TvAddrHelper.tvAddrs.get(Long.valueOf(TvAddrHelper.ipToLong(ip_addr)))==null ){  //this TV not in List，Get it
								Logger.log("debug", "sendingBroad", "sendingBroad running get ip: "+ip_addr);
								TvAddrHelper.tvAddrs.put(Long.valueOf(TvAddrHelper.ipToLong(ip_addr)),sType+ip_addr);
							}
					    }
						// Decremented for every reply, including addresses skipped by the dot
						// check above.
						TvAddrHelper.retryCount --;
						if(TvAddrHelper.retryCount<=0){//计数用完时清空列表。
					    	TvAddrHelper.tvAddrs.clear();
					    	TvAddrHelper.retryCount =TvAddrHelper.maxRetries;
					    }
					    TvAddrHelper.lastSeen = System.currentTimeMillis();
				}
			
			} catch ( IOException e1) {
				// Also reached when receive times out after 10 s with no reply; the loop then
				// sends the next probe.
				Logger.log("debug", "sendingBroad", e1.getMessage());
			}
		}
		socket.close();
		interrupt();
	}
}
