/*
 * Wraps ObjectPool's obtain and recycle in methods synchronized on the pool instance, and makes
 * them final against further override.
 */
package android.common.pool;

public abstract class SyncObjectPool<T> extends ObjectPool<T> {
	@Override
	public final synchronized PoolEntry<T> obtain(){
		return super.obtain();
	}

	@Override
	public final synchronized void recycle( final PoolEntry<T> obj ) {
		super.recycle(obj);
	}
}
