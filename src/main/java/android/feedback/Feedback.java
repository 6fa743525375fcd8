/*
 * Plays a 30 ms vibration on trigger through one shared instance; nothing vibrates until
 * setVibrator supplies a vibrator, or after setEnabled(false).
 */
package android.feedback;

import android.os.Vibrator;

/**
 * 触觉反馈: 开启且有振动器时短振一下
 */
public final class Feedback {
	// 振动时长(毫秒)
	private static final long VIBRATE_MS = 30;
	private static final Feedback instance = new Feedback();

	private Vibrator vibrator;
	private boolean enabled = true;

	public static Feedback getInstance() {
		return instance;
	}

	public void setVibrator(Vibrator v) {
		vibrator = v;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void trigger() {
		if (vibrator != null && enabled)
			vibrator.vibrate(VIBRATE_MS);
	}
}
