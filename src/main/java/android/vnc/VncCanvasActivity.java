/*
 * Hosts the VNC canvas. onCreate builds the RfbConnection from the intent extras, picks
 * TouchZoomHandler as the input mode and starts the canvas reader thread last, once connection is
 * set. Touch, trackball and key events go to the input handler, and key events fall back to the
 * activity's own handling when the handler declines them. The zoom overlay changes the scale or
 * opens SendTextDialog, whose result is typed on the remote side.
 */
package android.vnc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.zoomer.ZoomControls;

import remote.facenet.R;

/**
 * 远程桌面画面: 画布, 缩放蒙层, 触屏/按键/轨迹球输入
 */
public final class VncCanvasActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, SendTextDialog.Callback {
	static final String EXTRA_HOST = "host", EXTRA_PORT = "port", EXTRA_PASSWORD = "password";
	// 缩放蒙层显示时长, 缩放步长, 轨迹球移动倍数
	private static final long ZOOMER_MS = 3000;
	private static final float ZOOM_STEP = 1.25F, TRACKBALL_SPEED = 8F;

	VncCanvas canvas;
	Panner panner;
	private ZoomControls zoomer;
	private GestureInputHandler inputHandler;

	private final Runnable hideZoomer = new Runnable() {
		public void run() {
			zoomer.hide();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vnc_canvas);
		canvas = (VncCanvas) findViewById(R.id.vnc_canvas);
		zoomer = (ZoomControls) findViewById(R.id.zoomer);
		// 不在布局里设 gone: 构造时 ZoomControls.hasFocus 的按钮还没找到
		zoomer.setVisibility(View.GONE);
		Intent intent = getIntent();
		canvas.connection = new RfbConnection(intent.getStringExtra(EXTRA_HOST),
				intent.getIntExtra(EXTRA_PORT, 5900), intent.getStringExtra(EXTRA_PASSWORD));
		panner = new Panner();
		inputHandler = new TouchZoomHandler(this);
		setTitle(inputHandler.getTitle());
		canvas.setOnTouchListener(this);
		zoomer.setZoomInListener(this);
		zoomer.setZoomOutListener(this);
		zoomer.setZoomKeysListener(this);
		canvas.start();
	}

	@Override
	protected void onDestroy() {
		// Stops any fling, drops the pending hide and closes the connection, which makes the
		// reader thread end without an error toast.
		panner.stop();
		zoomer.removeCallbacks(hideZoomer);
		canvas.close();
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		return inputHandler.handleTouch(evt);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent evt) {
		return inputHandler.handleMotion(evt);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		return inputHandler.handleKeyDown(keyCode, evt) || super.onKeyDown(keyCode, evt);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent evt) {
		return inputHandler.handleKeyUp(keyCode, evt) || super.onKeyUp(keyCode, evt);
	}

	/**
	 * 按轨迹球的相对移动移动远端指针, 按下轨迹球即按下左键
	 */
	final boolean handleMotionEvent(MotionEvent evt) {
		// The trackball gives relative moves, so they are scaled and added to the last pointer
		// position: from (100, 100), a move of 0.5 goes to 104, and sendPointerEvent clamps the
		// result.
		evt.setLocation(canvas.pointerX + evt.getX() * TRACKBALL_SPEED,
				canvas.pointerY + evt.getY() * TRACKBALL_SPEED);
		return canvas.sendPointerEvent(evt, evt.getAction() == MotionEvent.ACTION_DOWN);
	}

	/**
	 * 显示缩放蒙层, 几秒后隐藏; 已显示时只有 force 才重新计时
	 */
	final void showZoomer(boolean force) {
		if (zoomer.getVisibility() != View.VISIBLE)
			zoomer.show();
		else if (!force)
			return;
		// Restarting the timer keeps the hide at three seconds after the last zoom.
		zoomer.removeCallbacks(hideZoomer);
		zoomer.postDelayed(hideZoomer, ZOOMER_MS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zoomIn:
			canvas.setScale(canvas.scale * ZOOM_STEP);
			break;
		case R.id.zoomOut:
			canvas.setScale(canvas.scale / ZOOM_STEP);
			break;
		case R.id.zoomKeys:
			new SendTextDialog(this, this).show();
			// Returns before the zoom-button updates below, which apply only after a zoom.
			return;
		}
		// setScale clamps, so e.g. 3.2 × 1.25 lands on MAX_SCALE and zoom in is disabled.
		zoomer.setZoomInEnabled(canvas.scale < VncCanvas.MAX_SCALE);
		zoomer.setZoomOutEnabled(canvas.scale > VncCanvas.MIN_SCALE);
		showZoomer(true);
	}

	/**
	 * 发送文本对话框的结果: 在远端键入
	 */
	@Override
	public void onResult(boolean sent, String text) {
		if (sent)
			canvas.connection.typeText(text);
	}
}
