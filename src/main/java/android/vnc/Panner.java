/*
 * Runs a fling on the main looper: fling posts this runnable, and each run moves a tenth of the
 * current velocity, decays the velocity and reposts until FlingUpdate reports that nothing moved.
 */
package android.vnc;

import android.os.Handler;
import android.os.Looper;

/**
 * 在 UI 线程上按衰减的速度一步步平移, 直到速度消失或画布不再移动
 */
final class Panner implements Runnable {
	// 每步间隔(毫秒)与每步的速度衰减; 一次惯性共平移约等于初速度的像素数
	private static final long STEP_MS = 20;
	private static final float DECAY = 0.9F, STEP_SHARE = 1 - DECAY;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private float velocityX, velocityY;
	private FlingUpdate update;

	final void fling(float vx, float vy, FlingUpdate update) {
		// Removes a still-pending step of an earlier fling, so two flings never run at once.
		stop();
		velocityX = vx;
		velocityY = vy;
		this.update = update;
		handler.post(this);
	}

	final void stop() {
		handler.removeCallbacks(this);
	}

	@Override
	public final void run() {
		// 不足一个像素的步子不移动画布, 惯性就此结束
		if (update.update(velocityX * STEP_SHARE, velocityY * STEP_SHARE)) {
			velocityX *= DECAY;
			velocityY *= DECAY;
			handler.postDelayed(this, STEP_MS);
		}
	}
}
