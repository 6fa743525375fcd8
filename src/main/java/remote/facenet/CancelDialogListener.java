/*
 * Handles the negative button of the exit confirmation. It only cancels the dialog, no request is
 * sent, and the activity keeps running.
 */
package remote.facenet;

import android.content.DialogInterface;

/**
 * 对话框中的取消按钮点击监听
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {

	private RemoteFace face;

	CancelDialogListener(RemoteFace face) {
		this.face = face;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
