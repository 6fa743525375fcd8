/*
 * Checks the reuse order of ObjectPool and that SyncObjectPool locks on the pool instance.
 */
package android.common.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pool rules: recycled entries are reused last in, first out, before any new item; SyncObjectPool
 * serializes on the pool instance.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectPoolTest {

	@Test
	public void recycledEntriesComeBackLastInFirstOut() {
		ObjectPool<Object> pool = new ObjectPool<Object>() {
			@Override
			protected Object createItem() {
				return new Object();
			}
		};
		PoolEntry<Object> a = pool.obtain(), b = pool.obtain();
		assertNotSame(a.getValue(), b.getValue());
		pool.recycle(a);
		pool.recycle(b);
		// b was recycled last, so it comes back first; once both are taken again, the third obtain
		// creates a new entry.
		assertSame(b, pool.obtain());
		assertSame(a, pool.obtain());
		PoolEntry<Object> fresh = pool.obtain();
		assertNotSame(a, fresh);
		assertNotSame(b, fresh);
	}

	@Test
	public void syncPoolObtainAndRecycleWaitForThePoolsLock() throws Exception {
		final SyncObjectPool<Object> pool = new SyncObjectPool<Object>() {
			@Override
			protected Object createItem() {
				return new Object();
			}
		};
		final PoolEntry<Object> entry = pool.obtain();
		Thread recycler = new Thread(() -> pool.recycle(entry));
		Thread obtainer = new Thread(() -> pool.obtain());
		// Holding the pool's monitor here makes both threads wait if obtain and recycle
		// synchronize on the pool; a thread that finishes without blocking fails the assertion.
		synchronized (pool) {
			recycler.start();
			obtainer.start();
			for (Thread t : new Thread[] { recycler, obtainer }) {
				// Polls every 5 ms until the thread blocks or ends.
				while (t.isAlive() && t.getState() != Thread.State.BLOCKED)
					Thread.sleep(5);
				assertEquals(Thread.State.BLOCKED, t.getState());
			}
		}
		recycler.join(5000);
		obtainer.join(5000);
		// Once the lock is released, both calls must finish within five seconds.
		assertFalse(recycler.isAlive() || obtainer.isAlive());
	}
}
