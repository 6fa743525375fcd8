package app.common.data.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * An abstract class representing a single row in a database. Table columns are
 * mapped to object fields to represent the data model for one object.
 * 
 */
public abstract class DatabaseRecord extends RecordBase {
	/**
	 * Returns the unique id that is the primary key for this object.
	 * 
	 * @return the unique id for this object
	 */
	public abstract long getId();

	/**
	 * Sets the primary key for this object.
	 * 
	 * @param id
	 *            the new unique id for this object
	 */
	public abstract void setId(long id);

	/**
	 * Commits changes of an existing record to the database.
	 * 
	 * @param database
	 *            a writable database
	 * @return the number of rows affected
	 */
	public final int update(SQLiteDatabase database) {
		// The id is kept in the where clause but dropped from the values, so an update never
		// rewrites the primary key.
		String table = getTableName();
		ContentValues values = toContentValues();
		values.remove("_id");

		return database.update(table, values, "_id = ?", new String[] { Long.toString(getId()) });
	}

	/**
	 * Adds a new record to the database.
	 * 
	 * @param database
	 *            a writable database
	 * @return true if the record was added successfully, false otherwise
	 */
	public final boolean insert(SQLiteDatabase database) {
		String table = getTableName();
		ContentValues values = toContentValues();
		// Leaving out "_id" lets SQLite assign the key, which is then stored back through setId.
		values.remove("_id");

		long id = database.insert(table, null, values);
		// SQLiteDatabase.insert returns -1 when the row could not be added; the current id is then
		// left unchanged.
		if (id != -1) {
			setId(id);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Loads fields of the current object with the fields of a record in the
	 * database with the specified id.
	 * 
	 * @param database
	 *            a database
	 * @param id
	 *            id of the record to be loaded
	 * @return true if the record was retrieved, false otherwise
	 */
	public final boolean loadById(SQLiteDatabase database, long id) {
		Cursor cursor = database.query(getTableName(), null, "_id = ?", new String[] { Long.toString(id) }, null, null, null);
		// False when no row has this id. Only the first row is read, and the cursor is closed on
		// both paths.
		if (cursor.moveToFirst()) {
			readFields(cursor, readIndexes(cursor));
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	// Deletes the record from the database
	/**
	 * Deletes the row from the database that corresponds to this object.
	 * 
	 * @param database
	 *            a writable database
	 * @return the number of rows affected
	 */
	public final int delete(SQLiteDatabase database) {
		// Returns 0 when no row has the current id.
		return database.delete(getTableName(), "_id = ?", new String[] { Long.toString(getId()) });
	}
}
