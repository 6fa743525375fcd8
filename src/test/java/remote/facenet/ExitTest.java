/*
 * Checks how BACK leaves the launcher: on a PC it exits at once, on a TV it asks first. Each test
 * launches RemoteFace through Launched and runs the key press inside exitOn. exitOn swaps in a
 * SecurityManager that records System.exit's status and throws DeadObjectException instead of
 * exiting, so the JVM survives and the test can still check isFinishing. ByteUtils.devType sets
 * the device kind: the TV test sets it to 100 and puts 300 back in finally.
 */
package remote.facenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.DeadObjectException;
import android.os.Looper;
import android.protocol.ByteUtils;
import android.view.KeyEvent;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest extends Launched {

	/**
	 * Set by checkExit and reset to null by each exitOn, so null means System.exit was never
	 * called during that action.
	 */
	private static Integer exitStatus;

	@Test
	public void backOnAPcSendsTheExitOrderAndFinishes() {
		RemoteFace face = launch().get();
		assertEquals(Integer.valueOf(0), exitOn(() -> back(face, 0)));
		assertTrue(face.isFinishing());
	}

	@Test
	public void backOnATvAsksFirstNoStaysYesExits() {
		RemoteFace face = launch().get();
		ByteUtils.devType = 100;
		try {
			assertNull(exitOn(() -> back(face, DialogInterface.BUTTON_NEGATIVE)));
			assertFalse(face.isFinishing());
			assertEquals(Integer.valueOf(0), exitOn(() -> back(face, DialogInterface.BUTTON_POSITIVE)));
			assertTrue(face.isFinishing());
		} finally {
			// devType is static and outlives the test, so the PC value is restored even when an
			// assertion fails.
			ByteUtils.devType = 300;
		}
	}

	/** Presses BACK and answers the question a TV asks with button (0: none). */
	private static void back(RemoteFace face, int button) {
		face.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		if (button != 0) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			// Android's dialog buttons deliver their click through a Handler, so the main looper
			// must run before the answer can lead to an exit.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs action, keeping the JVM alive: gives System.exit's status (or null), and the binder
	 * call that exits fails as when the service's process dies. */
	private static Integer exitOn(Runnable action) {
		exitStatus = null;
		SecurityManager before = System.getSecurityManager();
		// checkPermission is emptied so every other check passes, including the one that lets
		// finally set the old manager back. Only checkExit acts.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus = status;
				// DeadObjectException is checked, so fail rethrows it unchecked and System.exit
				// never ends the JVM. exitOn returns 0 only because this exception does not escape
				// action.run.
				ExitTest.<RuntimeException>fail(new DeadObjectException());
			}
		});
		try {
			action.run();
		} finally {
			System.setSecurityManager(before);
		}
		return exitStatus;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void fail(Throwable e) throws T {
		// The cast to T is erased, so a checked exception leaves a method that callers see as
		// throwing only RuntimeException.
		throw (T) e;
	}
}
