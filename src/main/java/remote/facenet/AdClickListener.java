/*
 * Answers each click on the ad line by writing an info log entry tagged RemoteFace; nothing else
 * is done with the click.
 */
package remote.facenet;

import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad service's click handling on the ad line: the ad service is not part of
 * this build, so a click is only logged.
 */
final class AdClickListener implements View.OnClickListener {
	private RemoteFace face;

	AdClickListener(RemoteFace face) {
		this.face = face;
	}

	@Override
	public final void onClick(View v) {
		Log.i("RemoteFace", "onClick ad line");
	}
}
