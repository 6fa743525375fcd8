/*
 * Shows a text field with send and cancel buttons whose listeners are given this dialog; callback
 * and textInput are package-visible for them, and VncCanvasActivity implements Callback to type
 * the text remotely.
 */
package android.vnc;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import remote.facenet.R;

/**
 * 输入一段文本, 发送后在远端键入
 */
final class SendTextDialog extends Dialog {
	interface Callback {
		void onResult(boolean sent, String text);
	}

	final Callback callback;
	final EditText textInput;

	SendTextDialog(Context context, Callback callback) {
		super(context);
		this.callback = callback;
		setContentView(R.layout.send_text);
		setTitle("发送文本(Send text)");
		textInput = (EditText) findViewById(R.id.send_text_input);
		findViewById(R.id.send_text_send).setOnClickListener(new SendTextClickListener(this));
		findViewById(R.id.send_text_cancel).setOnClickListener(new CancelClickListener(this));
	}
}
