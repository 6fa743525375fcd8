/*
 * Pairs the static SocketHelper link with one SendThread. start connects and launches the thread,
 * send queues bytes on it, and stop ends it and closes the socket. Subclasses receive the thread's
 * success and error callbacks.
 */
package android.service;

import android.common.log.Logger;

public abstract class TcpConnectionBase 
{

	private SendThread thread;
	public final void stop()
	{
		Logger.log("info", "TcpCon","batman stop enter");
		thread.running = false;
		// Closing the socket makes a blocked heartbeat read fail, so join need not wait out the
		// read timeout.
		SocketHelper.closeConnect();
		try
		{
			thread.join();
		}
		catch (Exception e) { e.printStackTrace(); }
		Logger.log("info", "TcpCon","batman stop!");
	}
	public abstract void onConSucc();
	public abstract void onConError(int error);
	public final void send(byte[] data)
	{
		Logger.log("warn", "tcpconn", "sendData!");
		thread.enqueue(data);
	}
	public final boolean start(String host, int port)
	{
		Logger.log("info", "TcpCon","start");
		// Refuses while any send thread is still counted, even one started by another instance.
		if (SendThread.threadCount>0)
		{
			Logger.log("info", "TcpCon","have a thread is run, return...");
			return false;
		}
		if(!SocketHelper.connect(host, port))
		{
			return false;
		}
		else
		{
			thread = new SendThread(this);
			thread.start();
			SendThread.threadCount++;
			Logger.log("info", "TcpCon","batman start!");
			return true;
		}
		
	}
}
