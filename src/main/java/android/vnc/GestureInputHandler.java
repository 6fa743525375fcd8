/*
 * Base class for the canvas input modes: it registers itself as the listener of its own
 * GestureDetector, so gesture callbacks a subclass overrides fire from handleTouch, while keys and
 * trackball motion go to its abstract methods.
 */
package android.vnc;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 输入模式的基类: 触屏事件交给手势识别器, 手势回调由子类实现
 */
abstract class GestureInputHandler extends GestureDetector.SimpleOnGestureListener {
	protected final GestureDetector gestures;
	protected boolean scrollDisabled;
	// 所属的画布活动 (FlingUpdate 用它平移画布)
	final VncCanvasActivity owner;

	GestureInputHandler(VncCanvasActivity activity) {
		owner = activity;
		gestures = new GestureDetector(activity, this);
	}

	public boolean handleTouch(MotionEvent evt) {
		return gestures.onTouchEvent(evt);
	}

	public abstract String getModeName();

	public abstract CharSequence getTitle();

	public abstract boolean handleKeyDown(int keyCode, KeyEvent evt);

	public abstract boolean handleKeyUp(int keyCode, KeyEvent evt);

	public abstract boolean handleMotion(MotionEvent evt);
}
