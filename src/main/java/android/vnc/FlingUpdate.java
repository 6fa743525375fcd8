/*
 * Applies one fling step by panning the owning activity's canvas, with the float step cast to
 * whole pixels toward zero.
 */
package android.vnc;

/**
 * 惯性滑动的一步: 平移画布
 */
final class FlingUpdate {
	private final GestureInputHandler handler;

	FlingUpdate(GestureInputHandler handler) {
		this.handler = handler;
	}

	/**
	 * @return 画布是否移动了
	 */
	final boolean update(float dx, float dy) {
		return handler.owner.canvas.pan((int) dx, (int) dy);
	}
}
