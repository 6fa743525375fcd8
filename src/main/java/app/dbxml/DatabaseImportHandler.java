/*
 * Imports rows from a database XML document into SQLite through SAX. In REPLACE_ALL mode
 * startDocument first clears every table; startElement tracks the current table and pushes a row
 * handler. insertRow writes each row's values on the next event that reaches this handler, with
 * the conflict rule chosen by the replace mode.
 */
package app.dbxml;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.xmlhandler.ElementHandler;

/**
 * Reads <code>&lt;database&gt;</code>, <code>&lt;table table_name="…"&gt;</code> and
 * <code>&lt;row column="value" …/&gt;</code> elements into the tables of the database.
 * <p>
 * Each row is handed to an ElementHandler pushed on the dispatcher, with a RowElement filling
 * the row's ContentValues. That handler pops itself when the row ends, so the row is inserted
 * here on the next event that reaches this handler: the next row's start or the table's end.
 */
final class DatabaseImportHandler extends DefaultHandler {

	private final DatabaseXmlIo xmlIo;
	private final DispatchingContentHandler dispatcher;
	/** Table of the current <code>table</code> element. */
	private String tableName;
	/** Values of the row read last and not yet inserted, or null. */
	private ContentValues row;

	DatabaseImportHandler(final DatabaseXmlIo xmlIo,
			final DispatchingContentHandler dispatcher) {
		this.xmlIo = xmlIo;
		this.dispatcher = dispatcher;
	}

	@Override
	public final void startDocument() {
		// REPLACE_ALL: the old rows of every table go once, before anything is imported.
		if (xmlIo.getReplaceMode() == ReplaceMode.REPLACE_ALL) {
			for (final Iterator iter = xmlIo.getTableNames().iterator(); iter.hasNext();) {
				xmlIo.database.delete((String) iter.next(), null, null);
			}
		}
	}

	@Override
	public final void startElement(final String namespaceUri,
			final String localName, final String rawName,
			final Attributes atts) throws SAXException {
		// Flushing before table_name is read sends a pending row to the table it was read in, not
		// to the table that starts now.
		insertRow();
		if ("table".equals(localName)) {
			tableName = atts.getValue("table_name");
		} else if ("row".equals(localName)) {
			row = new ContentValues();
			dispatcher.pushElement(new ElementHandler(dispatcher, new RowElement(row, "row")),
					namespaceUri, localName, rawName, atts);
		}
	}

	@Override
	public final void endElement(final String namespaceUri,
			final String localName, final String rawName) {
		// The end of a table or of the database flushes the last row read.
		insertRow();
	}

	/**
	 * Inserts the pending row, if any: an existing row with the same key is replaced unless the
	 * mode is REPLACE_NONE, which keeps it.
	 */
	private void insertRow() {
		if (row == null) {
			return;
		}
		final int conflict = xmlIo.getReplaceMode() == ReplaceMode.REPLACE_NONE
				? SQLiteDatabase.CONFLICT_IGNORE : SQLiteDatabase.CONFLICT_REPLACE;
		xmlIo.database.insertWithOnConflict(tableName, null, row, conflict);
		// Clearing the row keeps the next event from inserting the same values again.
		row = null;
	}
}
