package android.common.pool;

/**
 * Serializes obtain and recycle on this pool instance; subclasses cannot override either.
 */
public abstract class SyncObjectPool extends ObjectPool {
	@Override
	public final synchronized PoolEntry obtain(){
		return super.obtain();
	}

	@Override
	public final synchronized void recycle( final PoolEntry obj ) {
		super.recycle(obj);
	}
}
