package android.common.pool;

public final class PoolEntry<T> {

	/**
	 * The value
	 */
	private T obj;

	/**
	 * Constructs the entry
	 * 
	 * @param value
	 *            The data
	 */
	PoolEntry( final T value ) {
		obj = value;
		next = null;
	}

	/**
	 * Gets the value stored in the entry
	 * 
	 * @return the stored value
	 */
	public final T getValue(){
		return obj;
	}

	/**
	 * Link to the next free entry; obtain clears it, so handed-out entries hold null.
	 */
	PoolEntry<T> next;
}
