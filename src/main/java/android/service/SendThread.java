package android.service;

import android.common.log.Logger;
import android.os.SystemClock;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

final class SendThread extends Thread {
	private TcpConnectionBase  owner;
	private Queue sendQueue;
	public boolean running = true;
	public SendThread(TcpConnectionBase owner)
	{
		// Binder threads offer while this thread polls.
		sendQueue=new ConcurrentLinkedQueue();
		this.owner = owner;
	}

	public static int threadCount = 0;
	private static long lastReconnectTime = 0;
	public final void enqueue(byte[] data)
	{
		Packet oPkt = new Packet();
		oPkt.data = data;
		sendQueue.offer(oPkt);
	}

	public final void run() {
		Logger.log("info", "SndThread","SndThread enter");
		int beat_count = 0;
		boolean conne_  = true;
		boolean reconne_  = false;
		while(running) {			
			if((sendQueue.size() != 0) && conne_) {
					if (!SocketHelper.sendPacket((Packet)sendQueue.poll())) {
						SocketHelper.closeConnect();
						owner.onConError(2); 
						conne_ = false;
					}
			}
			else
			{
				SystemClock.sleep(50L);
				beat_count++;				
			}
			if( beat_count == 30 ) {

					if( !SocketHelper.sendBeat() ) {
						SocketHelper.closeConnect();
						if( reconne_ ) {
							threadCount--;
							super.interrupt();
							owner.onConError(1);
							lastReconnectTime = System.currentTimeMillis();
							return;
						}else {
							reconne_ = true;
							if ( !SocketHelper.reConnect() ) {
								threadCount--;
								super.interrupt();
								owner.onConError(1);
								lastReconnectTime = System.currentTimeMillis(); 
								return;
							}else {
								long currentTime = System.currentTimeMillis();
								if( ( currentTime-lastReconnectTime ) > 5000 ) {
									owner.onConSucc();
									lastReconnectTime = System.currentTimeMillis();
									conne_ = true;
								}
								else {
									conne_ = true;
								}
							}
						}
					}else {
						reconne_ = false;
					}
			
				beat_count = 0;
			}
		}
		Logger.log("info", "SndThread","SndThread quit");
		threadCount--;
	}

}
