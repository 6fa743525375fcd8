package android.common.pool;

public abstract class ObjectPool {
	/**
	 * Linked list of resources
	 */
	private PoolEntry head;

	public ObjectPool(){
		head = null;
	}

	/**
	 * @return an item from a pool
	 */
	public PoolEntry obtain() {
		// An empty pool never fails: it makes one fresh entry and hands it out at once.
		if (null == head) {
			head = new PoolEntry( createItem());
		}

		final PoolEntry entry = head;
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
	public void recycle( final PoolEntry obj )
	{
		// Pushes onto the head, so the most recently recycled entry comes out next.
		obj.next = head;
		head = obj;
	}

	/**
	 * @return a new instance of the stored class
	 */
	protected abstract Object createItem();
}
