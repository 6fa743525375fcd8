package app.common.data.orm;

/**
 * Interface for classes capable of creating record objects.
 * 
 */
public interface RecordFactory {
	/**
	 * Creates a new record. The {@link RecordBase#readFields} method will be
	 * called on the returned object.
	 * 
	 * 创建一个新的
	 * 
	 * @return the new object the data will be loaded into
	 */
	RecordBase createRecord();
}
