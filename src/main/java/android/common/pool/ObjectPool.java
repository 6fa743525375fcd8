package android.common.pool;

public abstract class ObjectPool<T> {
	/**
	 * Linked list of resources
	 */
	private PoolEntry<T> head;

	public ObjectPool(){
		head = null;
	}

	/**
	 * @return an item from a pool
	 */
	public PoolEntry<T> obtain() {
		// An empty pool never fails: it makes one fresh entry and hands it out at once.
		if (null == head) {
			head = new PoolEntry<T>( createItem());
		}

		final PoolEntry<T> entry = head;
		head = entry.next;
		entry.next = null;

		return entry;
	}


	/**
	 * Recycles a PoolEntry
	 * 
	 * @param obj
	 *            back to the pool
	 */
	public void recycle( final PoolEntry<T> obj )
	{
		// Pushes onto the head, so the most recently recycled entry comes out next.
		obj.next = head;
		head = obj;
	}

	/**
	 * @return a new instance of the stored class
	 */
	protected abstract T createItem();
}
