package android.common.pool;

public final class PoolEntry {

	/**
	 * The value
	 */
	private Object obj;

	/**
	 * Constructs the entry
	 * 
	 * @param value
	 *            The data
	 */
	PoolEntry( final Object value ) {
		obj = value;
		next = null;
	}

	/**
	 * Gets the value stored in the entry
	 * 
	 * @return the stored value
	 */
	public final Object getValue(){
		return obj;
	}

	/**
	 * Link to the next free entry; obtain clears it, so handed-out entries hold null.
	 */
	PoolEntry next;
}
