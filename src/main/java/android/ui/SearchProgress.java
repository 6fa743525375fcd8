/*
 * Shows a spinner dialog while RemoteFace searches for IPs and starts a ProgressThread.
 * ProgressHandler handles the thread's messages, closes the dialog and calls showIpList.
 */
package android.ui;

import android.app.ProgressDialog;
import android.os.Handler;

import remote.facenet.RemoteFace;

public final class SearchProgress {
	
	// Need handler for callbacks to the UI thread
    private Handler handler = new ProgressHandler(this);
    /**
     * The handler clears this after the first dismissal so that later ticks do not repeat it.
     */
    boolean autoDismiss=true;
	ProgressDialog dialog;
	ProgressThread thread;
	RemoteFace remoteFace;
	
	public SearchProgress(RemoteFace remoteFace){
		this.remoteFace=remoteFace;
		
		dialog = new ProgressDialog(this.remoteFace);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		  
		dialog.setMessage("IP正在搜索中...");
	    
		thread = new ProgressThread(this, handler);
	    thread.start();
	    dialog.show();
	}
}
