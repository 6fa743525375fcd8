/*
 * Declares a single accessor returning an android.view.GestureDetector for gesture handling.
 */
package android.contract;

import android.view.GestureDetector;

public interface GestureHolder {

	/**
	 * @return the gesturedetector
	 */
	public GestureDetector getGestureDetector();
}
