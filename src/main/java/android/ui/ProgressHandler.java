package android.ui;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
	private SearchProgress owner;
	
	ProgressHandler(SearchProgress owner){
		super();
		this.owner = owner;
	}
    /**
     * Runs on the looper of the thread that created the handler, which is where SearchProgress was
     * constructed.
     */
    @Override
	public final void handleMessage(Message msg) {
			
		// Get the current value of the variable total from the message data
		// and update the progress bar.
		int total = msg.getData().getInt("total");
		owner.dialog.setProgress(total);
		// autoDismiss makes this shutdown happen once. Later messages only update the progress.
		if (total > 300 && owner.autoDismiss) {
			owner.dialog.dismiss();
			owner.thread.progress = 0;
			owner.remoteFace.showIpList();
			owner.autoDismiss=false;
		}
	}
}
