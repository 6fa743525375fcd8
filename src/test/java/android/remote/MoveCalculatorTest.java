/*
 * Feeds synthetic MotionEvents to MoveCalculator.handleTouch, which writes a mouse message into
 * data. It returns 1 when a message is ready to send and 0 otherwise. The Robolectric clock stands
 * still, so timing only changes through ShadowSystemClock.advanceBy.
 */
package android.remote;

import static org.junit.Assert.assertEquals;

import android.protocol.Header;
import android.protocol.MixedMessage;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The app's clock stands still here unless a test moves it. */
@RunWith(RobolectricTestRunner.class)
public class MoveCalculatorTest {
	/**
	 * handleTouch reuses this one buffer on every call, so move() always reads the latest message.
	 */
	private final byte[] data = new byte[MixedMessage.bodySize()];

	private int touch(int action, float x, float y) {
		return MoveCalculator.handleTouch(MotionEvent.obtain(0, 0, action, x, y, 0), data);
	}

	// Returns the body after the opcode: x, y.
	private ByteBuffer move() {
		// The seven body bytes are the opcode byte followed by shorts, read from just after the
		// header.
		ByteBuffer body = ByteBuffer.wrap(data, Header.headerSize(), 7);
		assertEquals(1, body.get());
		return body;
	}

	// Each axis is divided by 2.1415925 and cut toward zero; small steps within 34 ms wait and are
	// added to the next step that goes.
	@Test
	public void movesAreScaledAndSmallQuickStepsAdded() {
		assertEquals(0, touch(MotionEvent.ACTION_DOWN, 100, 100));
		assertEquals(1, touch(MotionEvent.ACTION_MOVE, 121, 57));
		ByteBuffer body = move();
		// dx 21 / 2.1415925 = 9.8, which is cut to 9. dy −43 / 2.1415925 = −20.08, which is cut to
		// −20.
		assertEquals(9, body.getShort());
		assertEquals(-20, body.getShort());
		// A 10-pixel step gives only 4.67, and no time has passed, so the step is held.
		assertEquals(0, touch(MotionEvent.ACTION_MOVE, 131, 57));
		assertEquals(0, touch(MotionEvent.ACTION_MOVE, 141, 57));
		ShadowSystemClock.advanceBy(Duration.ofMillis(40));
		// After 40 ms the held 20 pixels and this 10 are sent together: 30 / 2.1415925 = 14.008,
		// which is cut to 14.
		assertEquals(1, touch(MotionEvent.ACTION_MOVE, 151, 57));
		assertEquals(14, move().getShort()); // 30 pixels
		assertEquals(0, touch(MotionEvent.ACTION_UP, 151, 57));
	}

	@Test
	public void aSecondCarriesAtMost28Moves() {
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		for (int i = 1; i <= 28; i++)
			assertEquals(1, touch(MotionEvent.ACTION_MOVE, 40 * i, 0));
		// The 29th 40-pixel move within the same second is refused, even though it is not small.
		assertEquals(0, touch(MotionEvent.ACTION_MOVE, 40 * 29, 0));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		assertEquals(1, touch(MotionEvent.ACTION_MOVE, 40 * 30, 0));
		// 18 comes from 40 pixels (40 / 2.1415925 = 18.7), so the refused 29th step is not carried
		// into this one.
		assertEquals(18, move().getShort());
		assertEquals(0, touch(MotionEvent.ACTION_MOVE, 40 * 30 + 10, 0)); // the new second holds small steps too
	}
}
