/*
 * Handles the send button of a SendTextDialog. It passes true and the current contents of
 * textInput to the dialog's callback, then closes the dialog.
 */
package android.vnc;

import android.view.View;

/**
 * 点击发送按钮
 */
final class SendTextClickListener implements View.OnClickListener {
	// 关联的Dialog
	private SendTextDialog dialog;
	
	SendTextClickListener(SendTextDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// The text is read here, before dismiss, while the input view still holds what was typed.
		dialog.callback.onResult(true, dialog.textInput.getText().toString());
		dialog.dismiss();
	}
}
