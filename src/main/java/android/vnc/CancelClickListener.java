/*
 * Handles the cancel button of a SendTextDialog. It reports a false result with empty text to the
 * dialog's callback, then closes the dialog.
 */
package android.vnc;

import android.view.View;

/**
 * 点击取消按钮
 */
final class CancelClickListener implements View.OnClickListener {
	// 关联的对话框
	private SendTextDialog dialog;

	CancelClickListener(SendTextDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// The callback runs before dismiss, so it sees the dialog still open.
		dialog.callback.onResult(false, "");
		dialog.dismiss();
	}
}
