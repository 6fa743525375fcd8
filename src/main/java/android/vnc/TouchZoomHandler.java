/*
 * Touch input mode for the VNC canvas. Single and double taps become press/release pointer pairs,
 * drags pan the canvas, and flings hand scaled velocities to the activity's panner. A long press
 * shows the zoomer and gives feedback. It also sets zoomMode, so every following raw touch goes
 * straight to the canvas as a pointer event until the finger lifts. Key events are delegated to a
 * KeyInputHandler bound to the canvas connection, and generic motion goes to the activity.
 */
package android.vnc;

import android.feedback.Feedback;
import android.view.KeyEvent;
import android.view.MotionEvent;

import remote.facenet.R;

final class TouchZoomHandler extends GestureInputHandler {

	private KeyInputHandler keyHandler;

	private boolean zoomMode;
	private VncCanvasActivity activity;

	TouchZoomHandler(VncCanvasActivity activity) {
		super(activity);
		this.activity = activity;
		// The key handler is built from activity.canvas.connection, so the canvas and its
		// connection must exist when this handler is created.
		keyHandler = new KeyInputHandler(activity, activity.canvas.connection);
	}

	@Override
	public final String getModeName() {
		return "TOUCH_ZOOM_MODE";
	}

	@Override
	public final CharSequence getTitle() {
		return activity.getResources().getString(
				R.string.input_mode_touch_pan_zoom_mouse);
	}

	@Override
	public final boolean handleKeyDown(int keyCode, KeyEvent evt) {
		return keyHandler.onKeyDown(keyCode, evt);
	}

	@Override
	public final boolean handleKeyUp(int keyCode, KeyEvent evt) {
		return keyHandler.onKeyUp(keyCode, evt);
	}

	@Override
	public final boolean handleMotion(MotionEvent evt) {
		return activity.handleMotionEvent(evt);
	}

	@Override
	public final boolean handleTouch(MotionEvent evt) {
		// While zoomMode is set, gesture detection is skipped entirely. The ACTION_UP event is
		// still sent with the flag true, after zoomMode has been cleared, so the next touch goes
		// back to gesture handling.
		if (zoomMode) {
			activity.canvas.toCanvasEvent(evt);
			if (evt.getAction() == MotionEvent.ACTION_UP)
				zoomMode = false;
			return activity.canvas.sendPointerEvent(evt, true);
		}
		return super.handleTouch(evt);
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		activity.canvas.toCanvasEvent(e);
		activity.canvas.sendPointerEventWithButton(e, true, true);
		// The same event object is reused for the release by rewriting its action to ACTION_UP.
		e.setAction(MotionEvent.ACTION_UP);
		return activity.canvas.sendPointerEventWithButton(e, false, true);
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// Stops any running fling, so touching the screen halts panning at once.
		activity.panner.stop();
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		activity.showZoomer(false);
		// Velocities are negated and divided by 8 before the fling. For example, a velocityX of
		// 800 becomes -100.
		activity.panner.fling(
				-(velocityX / 8.0F),
				-(velocityY / 8.0F),
				new FlingUpdate(this));
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		activity.showZoomer(true);
		Feedback.getInstance().trigger();
		zoomMode = true;
		// The press is sent immediately, so the zoom drag that follows in handleTouch continues an
		// already-started pointer interaction.
		activity.canvas.sendPointerEvent(activity.canvas.toCanvasEvent(e), true);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// scrollDisabled comes from GestureInputHandler. When it is set, drags neither pan nor
		// hide the zoomer.
		if (scrollDisabled) {
			return false;
		}
		activity.showZoomer(false);
		// Distances are truncated toward zero: 3.7 pixels pans 3, and -0.9 pans 0.
		return activity.canvas.pan((int) distanceX, (int) distanceY);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		activity.canvas.toCanvasEvent(e);
		activity.canvas.sendPointerEvent(e, true);
		e.setAction(MotionEvent.ACTION_UP);
		return activity.canvas.sendPointerEvent(e, false);
	}

}
