/*
 * Shows a caller's DatabaseRecord subclass and the round trip from insert to XML export to import
 * into a second database. Note maps its fields to columns both ways. toContentValues gives the
 * values to write, and readIndexes with readFields reads a row back. SCHEMA is shared with the
 * other app tests.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.data.orm.DatabaseRecord;
import app.dbxml.DatabaseXmlIo;
import app.dbxml.ReplaceMode;

/** The README example: a caller's record, inserted, exported to XML and imported elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExampleTest {

	/** A caller's record: one row of its own table "notes". */
	public static class Note extends DatabaseRecord {
		/**
		 * Holds the _id column; setId lets the record code fill it in.
		 */
		long id;
		String text;

		public long getId() { return id; }
		public void setId(long id) { this.id = id; }
		public String getTableName() { return "notes"; }

		public ContentValues toContentValues() {
			ContentValues values = new ContentValues();
			// Both columns are written, including _id.
			values.put("_id", id);
			values.put("text", text);
			return values;
		}

		public int[] readIndexes(Cursor cursor) {
			// Column positions are looked up once per cursor, and getColumnIndexOrThrow throws if
			// either column is missing. readFields relies on this order: index 0 is _id and index
			// 1 is text.
			return new int[] { cursor.getColumnIndexOrThrow("_id"), cursor.getColumnIndexOrThrow("text") };
		}

		public void readFields(Cursor cursor, int[] indexes) {
			// Reads the current cursor row only; moving the cursor is left to the caller.
			id = cursor.getLong(indexes[0]);
			text = cursor.getString(indexes[1]);
		}
	}

	/**
	 * The _id column is an INTEGER PRIMARY KEY, so SQLite can assign it on insert.
	 */
	static final String SCHEMA = "CREATE TABLE notes (_id INTEGER PRIMARY KEY, text TEXT)";

	@Test
	public void noteGoesToXmlAndIntoAnotherDatabase() throws Exception {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL(SCHEMA);
		Note note = new Note();
		note.text = "buy milk";
		note.insert(db); // SQLite assigns the id: note.getId() == 1

		StringWriter xml = new StringWriter();
		DatabaseXmlIo.exportXml(db, xml);
		// The export puts CRLF after the database and table tags, writes attributes in column
		// order, closes each row with " />", and closes the table and database tags on the same
		// line.
		assertEquals("<database>\r\n<table table_name=\"notes\">\r\n<row _id=\"1\" text=\"buy milk\" /></table></database>",
				xml.toString());

		SQLiteDatabase copy = SQLiteDatabase.create(null);
		copy.execSQL(SCHEMA);
		// The copy has the same schema but no rows, so REPLACE_EXISTING here just inserts.
		DatabaseXmlIo.importXml(copy, new StringReader(xml.toString()), ReplaceMode.REPLACE_EXISTING);

		Note loaded = new Note();
		// The row keeps id 1 in the copy, so loading by the original id finds it.
		assertTrue(loaded.loadById(copy, note.getId()));
		assertEquals("buy milk", loaded.text);
	}
}
