/*
 * Checks the settings screen, IPAddressActivity, that RemoteFace opens on H. Connecting with the
 * field as laid out only toasts; a typed address is saved and reconnects; the vibration button
 * flips VIBRATORSTATE; close finishes with RESULT_CANCELED. A second test opens Help from the
 * menu. open builds the requested activity, since Robolectric only records the intent, and answer
 * passes its result back through receiveResult, so each step goes open, click, answer.
 */
package remote.facenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.facenet.Help;
import android.facenet.IPAddressActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Launched {

	@Test
	public void settingsStoreTheIpAndReconnectFlipVibrationAndClose() throws Exception {
		RemoteFace face = launch().get();
		// Waits out the start-up connect toast so it does not mix with the settings' toasts.
		awaitToast("CONNECT");
		SharedPreferences prefs = face.getSharedPreferences("andriod.tv.PrefsFile", 0);
		try (Device pc = new Device(false)) {
			IPAddressActivity settings = open(face);
			settings.findViewById(R.id.conn_button).performClick();
			// its toast, 100 px up (Robolectric's makeText gives no view, so its text is not seen)
			assertEquals(-100, ShadowToast.getLatestToast().getYOffset());
			assertFalse(settings.isFinishing());
			((EditText) settings.findViewById(R.id.ipaddress_text)).setText("127.0.0.1");
			settings.findViewById(R.id.conn_button).performClick();
			// Removed so the answer must save it again.
			prefs.edit().remove("IPADDR").commit();
			RemoteFace.lastToastTime = 0;
			// The result reaches RemoteFace only through answer, which then reconnects and stores
			// IPADDR.
			answer(face, settings);
			assertEquals("127.0.0.1", prefs.getString("IPADDR", null));
			assertTrue(awaitToast("重连成功").endsWith(": 127.0.0.1"));
			pc.awaitLink();
		}
		// The first round expects the text "已开启", and each click flips the state. So round one
		// expects false stored and round two expects true.
		for (String state : new String[] { "已开启", "已关闭" }) {
			IPAddressActivity settings = open(face);
			assertTrue(((TextView) settings.findViewById(R.id.view_info)).getText().toString().contains(state + "震动"));
			settings.findViewById(R.id.vibrator_button).performClick();
			answer(face, settings);
			assertEquals(state.equals("已关闭"), prefs.getBoolean("VIBRATORSTATE", true));
		}
		IPAddressActivity settings = open(face);
		settings.findViewById(R.id.close_button).performClick();
		assertTrue(settings.isFinishing());
		// close leaves the result unset, which Android reports as RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
	}

	@Test
	public void helpOpensFromTheMenuAndItsExitButtonCloses() {
		RemoteFace face = launch().get();
		shadowOf(face).clickMenuItem(2);
		// The recorded intent is handed to buildActivity so Help starts with what the menu asked
		// for.
		Help help = Robolectric.buildActivity(Help.class, shadowOf(face).getNextStartedActivity()).setup().get();
		help.findViewById(R.id.help_exit).performClick();
		assertTrue(help.isFinishing());
	}

	/** Presses H and opens the settings screen it asks for. */
	private static IPAddressActivity open(RemoteFace face) {
		face.onKeyDown(KeyEvent.KEYCODE_H, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H));
		// peek leaves the request queued, so answer can still take it with
		// getNextStartedActivityForResult.
		Intent request = shadowOf(face).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(IPAddressActivity.class, request).setup().get();
	}

	/** Hands the finished settings screen's result to RemoteFace, as Android does. */
	private static void answer(RemoteFace face, IPAddressActivity settings) {
		assertTrue(settings.isFinishing());
		// The request's own intent is passed so Robolectric can match the result to its request
		// code.
		shadowOf(face).receiveResult(shadowOf(face).getNextStartedActivityForResult().intent,
				shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
	}
}
