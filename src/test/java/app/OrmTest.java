/*
 * Exercises the DatabaseRecord methods through the Note record from ReadmeExampleTest: insert,
 * loadById, update, delete and RecordBase.queryAll. Each test uses a fresh in-memory database with
 * the notes schema, so ids start at 1.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ReadmeExampleTest.Note;
import app.common.data.orm.RecordBase;

/** The orm through a caller's record class (the README's Note). */
@RunWith(RobolectricTestRunner.class)
public class OrmTest {
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		// A new in-memory database for each test keeps ids and rows from leaking between tests.
		db = SQLiteDatabase.create(null);
		db.execSQL(ReadmeExampleTest.SCHEMA);
	}

	private Note insert(String text) {
		Note note = new Note();
		note.text = text;
		// insert returns true on success; the id assigned shows up through getId.
		assertTrue(note.insert(db));
		return note;
	}

	@Test
	public void insertAssignsIdsAndLoadByIdFindsOnlyThem() {
		Note a = insert("a");
		Note b = insert("b");
		assertEquals(1, a.getId());
		assertEquals(2, b.getId());

		Note loaded = new Note();
		assertTrue(loaded.loadById(db, 2));
		assertEquals("b", loaded.text);
		// A missing id makes loadById return false and leaves the fields as they were, so text is
		// still "b".
		assertFalse(loaded.loadById(db, 3));
		assertEquals("b", loaded.text);
	}

	@Test
	public void updateAndDeleteTouchOnlyTheirRow() {
		Note a = insert("a");
		insert("b");
		a.text = "changed";
		// update returns the number of rows changed, which is 1 for one matching id.
		assertEquals(1, a.update(db));

		Note loaded = new Note();
		assertTrue(loaded.loadById(db, a.getId()));
		assertEquals("changed", loaded.text);
		assertTrue(loaded.loadById(db, 2));
		assertEquals("b", loaded.text);

		assertEquals(1, a.delete(db));
		assertFalse(loaded.loadById(db, a.getId()));
		// Deleting the same row again matches nothing and returns 0, while row 2 is still there.
		assertEquals(0, a.delete(db));
		assertTrue(loaded.loadById(db, 2));
	}

	@Test
	public void queryAllReadsEveryRowIntoItsOwnRecord() {
		insert("a");
		insert("b");
		ArrayList<Note> all = new ArrayList<>();
		// Note::new supplies one record per row, and queryAll adds each to the list.
		RecordBase.queryAll(db, "notes", all, Note::new);

		assertEquals(2, all.size());
		// Two different objects prove that rows are not read into one shared record.
		assertNotSame(all.get(0), all.get(1));
		assertEquals("a", all.get(0).text);
		assertEquals(2, all.get(1).getId());
		assertEquals("b", all.get(1).text);
	}
}
