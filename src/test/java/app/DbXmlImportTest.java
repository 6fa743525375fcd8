/*
 * Imports the same two-row XML into a database holding rows 1 and 2, once per ReplaceMode, and
 * compares the rows left behind. Row 1 clashes with the XML, row 2 is absent from it and row 3 is
 * new, so each mode leaves a different result.
 */
package app;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dbxml.DatabaseXmlIo;
import app.dbxml.ReplaceMode;

/** Each ReplaceMode's effect on rows that are already in the database. */
@RunWith(RobolectricTestRunner.class)
public class DbXmlImportTest {

	/** Imports rows 1 and 3 into a database holding rows 1 and 2; returns its rows. */
	private static String importOver(ReplaceMode mode) throws Exception {
		// create(null) opens a new in-memory database, so each call starts empty.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL(ReadmeExampleTest.SCHEMA);
		db.execSQL("INSERT INTO notes VALUES (1, 'old'), (2, 'two')");
		DatabaseXmlIo.importXml(db, new StringReader("<database>\n<table table_name=\"notes\">\n"
				+ "<row _id=\"1\" text=\"new\"/>\n<row _id=\"3\" text=\"three\"/>\n</table></database>"), mode);

		StringBuilder rows = new StringBuilder();
		// Ordering by _id keeps the result string stable whatever order the import inserts in.
		Cursor c = db.rawQuery("SELECT _id, text FROM notes ORDER BY _id", null);
		while (c.moveToNext()) {
			rows.append(c.getLong(0)).append('=').append(c.getString(1)).append(' ');
		}
		c.close();
		// trim drops the space left after the last row.
		return rows.toString().trim();
	}

	@Test
	public void replaceExistingOverwritesRowsWithTheSameKey() throws Exception {
		// Row 1 takes the XML text, row 2 survives because the XML never mentions it, and row 3 is
		// added.
		assertEquals("1=new 2=two 3=three", importOver(ReplaceMode.REPLACE_EXISTING));
	}

	@Test
	public void replaceNoneKeepsExistingRows() throws Exception {
		// A clashing row keeps its old text; only the new row 3 is added.
		assertEquals("1=old 2=two 3=three", importOver(ReplaceMode.REPLACE_NONE));
	}

	@Test
	public void replaceAllDropsOldRowsFirst() throws Exception {
		// Row 2 is gone because the table's old rows are removed before the XML rows go in.
		assertEquals("1=new 3=three", importOver(ReplaceMode.REPLACE_ALL));
	}
}
