/*
 * Collects host, port and password, and on each connect click starts VncCanvasActivity with them
 * as extras.
 */
package android.vnc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import remote.facenet.R;

/**
 * 远程桌面的连接表单: 主机, 端口(默认 5900), 密码
 */
public final class androidVNC extends Activity implements View.OnClickListener {
	private EditText host, port, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vnc_form);
		host = (EditText) findViewById(R.id.vnc_host);
		port = (EditText) findViewById(R.id.vnc_port);
		password = (EditText) findViewById(R.id.vnc_password);
		findViewById(R.id.vnc_connect).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String p = port.getText().toString();
		Intent intent = new Intent(this, VncCanvasActivity.class);
		intent.putExtra(VncCanvasActivity.EXTRA_HOST, host.getText().toString());
		// An empty port field sends 5900, the same port VncCanvasActivity assumes when the extra
		// is missing; the host and password go as typed.
		intent.putExtra(VncCanvasActivity.EXTRA_PORT, p.length() == 0 ? 5900 : Integer.parseInt(p));
		intent.putExtra(VncCanvasActivity.EXTRA_PASSWORD, password.getText().toString());
		startActivity(intent);
	}
}
