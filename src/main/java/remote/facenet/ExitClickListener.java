/*
 * Handles the positive button of the exit confirmation. It sends an exit TvRequest through
 * RemoteFace and then finishes the given activity.
 */
package remote.facenet;

import android.app.Activity;
import android.content.DialogInterface;
import android.remote.command.TvRequest;

/**
 * 对话框确认Listener
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
	// 关联的Activity
	private final Activity activity;

	private RemoteFace face;
	
	ExitClickListener(RemoteFace face, Activity activity) {
		this.face = face;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// 发送退出请求
		TvRequest com = new TvRequest();
		com.setExit();
		// The exit request goes out before finish, while the activity and its connection service
		// are still alive.
		face.sendData(com);// EXIT
		activity.finish();
	}
}
