/*
 * Background ticker behind SearchProgress. Every 50 ms it posts a growing tick count to
 * ProgressHandler, which dismisses the dialog once the count passes 300 and sets progress to 0,
 * ending this loop.
 */
package android.ui;

import android.common.log.Logger;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import remote.facenet.RemoteFace;

final class ProgressThread extends Thread {
	private SearchProgress owner;
	private Handler handler;
	int progress;
	private int tick;
	
	ProgressThread(SearchProgress owner, Handler handler){
		super();
		this.owner = owner;
		this.handler = handler;
	}
	
    public final void run(){
    	progress = 1;
    	tick = 0;
		while(progress == 1) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Logger.log("error", "ProgressThread", "error:Thread Interrupted");
			}
			
			// If the IP list is ready after at least 19 ticks (about one second), the count jumps
			// to 301 so the next message closes the dialog. Otherwise tick 301 arrives on its own
			// after roughly 15 seconds.
			if (RemoteFace.ipListReady && tick > 18)
			{
				RemoteFace.ipListReady=false;
				tick=301;
			}
			
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("total", tick);msg.setData(b);
			handler.sendMessage(msg);
			
			tick++;
		}
    }
}
