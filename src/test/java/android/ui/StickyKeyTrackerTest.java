/*
 * Checks StickyKeyTracker's five slots and how it sets the on flag of keys in SelectableKeyboard's
 * static keysByCode map.
 */
package android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import remote.facenet.R;

@RunWith(RobolectricTestRunner.class)
public class StickyKeyTrackerTest {

	// A press holds a key and marks it, the next press of it lets it go; five keys at most; the
	// end of a session lets every key go.
	@Test
	public void keysToggle() {
		// Building the keyboard fills SelectableKeyboard.keysByCode, which the assertions read.
		new SelectableKeyboard(RuntimeEnvironment.getApplication(), R.xml.mobilepckeyboard1);
		StickyKeyTracker tracker = new StickyKeyTracker();
		// reset makes the tracker active.
		tracker.reset();
		assertTrue(tracker.isActive());
		for (int code : new int[] { 'a', 'b', 'c', 'd', 'e' })
			assertTrue(tracker.toggleSticky(code));
		// A sixth distinct key finds no free slot, so the toggle returns false.
		assertFalse(tracker.toggleSticky('f'));
		assertTrue(SelectableKeyboard.keysByCode.get((int) 'a').on);
		// A second press of 'a' also returns true but clears its on flag.
		assertTrue(tracker.toggleSticky('a'));
		assertFalse(SelectableKeyboard.keysByCode.get((int) 'a').on);
		assertTrue(tracker.toggleSticky('b'));
		// Released slots hold −65535 in place; the remaining keys keep their positions and are not
		// shifted down.
		assertArrayEquals(new int[] { -65535, -65535, 'c', 'd', 'e' }, tracker.stickyKeys);
		tracker.endSession();
		assertFalse(tracker.isActive());
		assertFalse(SelectableKeyboard.keysByCode.get((int) 'c').on);
		assertArrayEquals(new int[] { -65535, -65535, -65535, -65535, -65535 }, tracker.stickyKeys);
	}
}
