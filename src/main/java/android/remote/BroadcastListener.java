/*
 * Background thread that waits for UDP datagrams on port 2001 and records each sender's address in
 * TvAddrHelper's shared tvAddrs map, keyed by ipToLong. It loops while TvAddrHelper.running is
 * true. It shares the retryCount countdown and the lastSeen timestamp with BroadcastSender, and
 * refreshTvList reads them.
 */
package android.remote;

import android.common.log.Logger;
import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/***** 监听2001端口接收tv客户端的IP ***********************************************/
final class BroadcastListener extends Thread{
	private DatagramSocket r_socket;
	private byte[] recv_buffer;
	private DatagramPacket r_packet;
	private TvAddrHelper owner;
	public BroadcastListener(TvAddrHelper owner){
		// Datagrams longer than 32 bytes are truncated; only the sender address is used.
		recv_buffer = new byte[  32 ];
		this.owner = owner;
		Logger.log("debug", "listeningBroad", "listeningBroad");
		try {
			// Listens on UDP port 2001; if binding fails, the error is logged and run ends at once.
			r_socket = new DatagramSocket(2001);
			r_packet = new DatagramPacket(recv_buffer,recv_buffer.length);
		} catch ( IOException e) {
			Logger.log("debug", "listeningBroad", e.getMessage());
		}
	}
	@Override
	public final void run(){
		
		Logger.log("debug", "listeningBroad", "listeningBroad running ......" + Thread.currentThread().getName());
		// Without its port (another listener holds 2001) there is nothing to listen on.
		if (r_socket == null)
			return;
		while(TvAddrHelper.running){
			try {
				Logger.log("debug", "listeningBroad", "running try to get ipaddr......");
				// Blocks until a datagram arrives, because no timeout is set on this socket.
				r_socket.receive(r_packet);
				String addr=r_packet.getAddress().toString();
				String ip_addr=addr.split("/")[1];
				Logger.log("debug", "listeningBroad", ip_addr);
				Logger.log("debug", "listeningBroad", "running ......" + ip_addr);
				if(TvAddrHelper.tvAddrs.get(Long.valueOf(TvAddrHelper.ipToLong(ip_addr)))==null ){  //this TV not in List，Get it
					Logger.log("debug", "listeningBroad", "listeningBroad running get ip: "+ip_addr);
					TvAddrHelper.tvAddrs.put(Long.valueOf(TvAddrHelper.ipToLong(ip_addr)),ip_addr);
				}
			    SystemClock.sleep(2*1000);
			    // The countdown is shared with BroadcastSender: after maxRetries (300) decrements
			    // from both threads combined, the map is emptied and the count restarts.
			    TvAddrHelper.retryCount --;
			    if(TvAddrHelper.retryCount<=0){//计数用完时清空列表。
			    	TvAddrHelper.tvAddrs.clear();
			    	TvAddrHelper.retryCount = TvAddrHelper.maxRetries;
			    }
			    TvAddrHelper.lastSeen = System.currentTimeMillis();
			    Logger.log("debug", "listeningBroad", ip_addr);
			
			} catch ( IOException e) {
				e.printStackTrace();
				Logger.log("debug", "listeningBroad", e.getMessage());
			}
		}
		r_socket.close();
		interrupt();
	
	} 
}
