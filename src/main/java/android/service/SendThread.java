/*
 * Drains queued packets onto the socket and sends a heartbeat after 30 idle 50 ms sleeps. A failed
 * write closes the socket and reports error 2. A failed heartbeat allows one reconnect before
 * reporting error 1 and ending. threadCount counts live threads, so TcpConnectionBase.start
 * refuses to launch a second one.
 */
package android.service;

import android.common.log.Logger;
import android.os.SystemClock;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

final class SendThread extends Thread {
	private TcpConnectionBase  owner;
	private Queue<Packet> sendQueue;
	public boolean running = true;
	public SendThread(TcpConnectionBase owner)
	{
		// Binder threads offer while this thread polls.
		sendQueue=new ConcurrentLinkedQueue<Packet>();
		this.owner = owner;
	}

	/**
	 * Every exit path decrements this count.
	 */
	public static int threadCount = 0;
	/**
	 * Static so that the 5000 ms window spans threads: a reconnect within it of the last failure
	 * or success does not announce onConSucc again.
	 */
	private static long lastReconnectTime = 0;
	public final void enqueue(byte[] data)
	{
		Packet packet = new Packet();
		packet.data = data;
		sendQueue.offer(packet);
	}

	public final void run() {
		Logger.log("info", "SndThread","SndThread enter");
		int beatCount = 0;
		// After a failed write this stays false, so queued packets wait while the idle path leads
		// to a heartbeat and a reconnect.
		boolean connected  = true;
		boolean reconnectTried  = false;
		while(running) {			
			if((sendQueue.size() != 0) && connected) {
					if (!SocketHelper.sendPacket(sendQueue.poll())) {
						SocketHelper.closeConnect();
						owner.onConError(2); 
						connected = false;
					}
			}
			else
			{
				SystemClock.sleep(50L);
				// Only idle sleeps count, so 30 means about 1.5 s without sending; steady sending
				// delays the heartbeat.
				beatCount++;				
			}
			if( beatCount == 30 ) {

					if( !SocketHelper.sendBeat() ) {
						SocketHelper.closeConnect();
						if( reconnectTried ) {
							threadCount--;
							super.interrupt();
							owner.onConError(1);
							lastReconnectTime = System.currentTimeMillis();
							return;
						}else {
							reconnectTried = true;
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
									connected = true;
								}
								else {
									connected = true;
								}
							}
						}
					}else {
						// A successful beat re-arms the single reconnect attempt.
						reconnectTried = false;
					}
			
				beatCount = 0;
			}
		}
		Logger.log("info", "SndThread","SndThread quit");
		threadCount--;
	}

}
