package app.common.data.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;

/**
 * An abstract class representing an ORM entity that can load data from a
 * database.
 * 
 */
public abstract class RecordBase {

	/**
	 * Reads field indexes from a cursor.
	 * 
	 * 从游标中读取字段索引。
	 * 
	 * @param cursor
	 *            the cursor the data will be read from
	 * @return index array
	 * @see #readFields(Cursor, int[])
	 */
	public abstract int[] readIndexes(Cursor cursor);

	/**
	 * Loads the data fields of the object from the cursor. The cursor passed in
	 * must be the same one that was used to read field indexes. The indexes
	 * array should not be modified.
	 * 
	 * 从指针中加载对象的数据字段。进入时必须使用的一个是，用于读字段的索引相同。该索引数组不应进行修饰。
	 * 
	 * @param cursor
	 *            the cursor the data will be read from
	 * @param indexes
	 *            field indexes calculated in {@link #readIndexes(Cursor)}
	 */
	public abstract void readFields(Cursor cursor, int[] indexes);

	/**
	 * Converts the object to an Android ContentValues object that can be used
	 * for insert and update operations.
	 * 
	 * * 转换对象到Android的ContentValues对象，这可用于插入和更新操作。
	 * 
	 * @return the ContentValues object the data can be inserted into
	 */
	public abstract ContentValues toContentValues();

	/**
	 * Returns the table name for the object.
	 * 
	 * @return the table name for the object
	 */
	public abstract String getTableName();

	/**
	 * Reads a bunch of entities into a collection from the specified database
	 * by querying all rows from a specified table.
	 * 
	 * 通过查询从指定的表的所有行的读取一堆实体到集合中。
	 * 
	 * @param database
	 *            a database to query
	 * 
	 * @param table
	 *            the table to query
	 * @param collection
	 *            the collection to add loaded entities to
	 * @param factory
	 *            a factory that creates the entities
	 */
	public static void queryAll(SQLiteDatabase database, String table,
			Collection collection, RecordFactory factory) {

		// Null projection, selection and ordering select every column of every row, in the order
		// the database returns them.
		Cursor cursor = database.query(table, null, null, null, null, null,
				null);

		// The cursor is closed even if reading or the factory throws.
		try {
			readAll(cursor, collection, factory);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Adds one record per cursor row, starting from the first; an empty cursor adds nothing.
	 * Column indexes are read once from the first record and reused for every row, so every record
	 * the factory creates must share that column layout.
	 */
	public static void readAll(Cursor cursor, Collection collection,
			RecordFactory factory) {
		if (!cursor.moveToFirst()) {
			return;
		}

		RecordBase entity = factory.createRecord();
		int[] indexes = entity.readIndexes(cursor);

		do {
			if (entity == null) {
				entity = factory.createRecord();
			}

			entity.readFields(cursor, indexes);
			collection.add(entity);
			// Clearing the reference makes the next row get a fresh record, so each collection
			// element is a distinct object.
			entity = null;
		} while (cursor.moveToNext());
	}
}
