package app.dbxml;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

import app.xmlhandler.AttributeBuilder;

/**
 * This class provides the logic for importing from XML to a SQLiteDatabase
 * object as well as exporting from a SQLiteDatabase to XML.
 */
public final class DatabaseXmlIo {
	/** Value to use in call to SQLiteDatabase.query() to request the name column. */
	private static String[] nameColumns = { "name" };

	/** Destination, and origin of data. */
	SQLiteDatabase database;
	/** A list of table names. */
	private ArrayList tableNames;
	/** Name value to use as document root element. */
	private String rootName;
	/** Mode for replacing existing rows. */
	private ReplaceMode replaceMode;

	/**
	 * An instance used only by the static methods.
	 */
	private DatabaseXmlIo(final SQLiteDatabase database, final String rootName) {
		this.database = database;
		this.tableNames = new ArrayList();
		this.rootName = rootName;
		// This is the default mode. importXml overwrites it with the caller's choice, and
		// exportXml never reads it.
		this.replaceMode = ReplaceMode.REPLACE_EXISTING;
	}

	/**
	 * Read XML data from a Reader object and import it to a database.
	 * 
	 * @param database The database to import into.
	 * @param reader The reader to read from (a database XML file).
	 * @param replaceMode How rows that already exist are handled.
	 * @throws IOException If an I/O error occurs.
	 * @throws SAXException If the reader could not be parsed.
	 */
	public static void importXml(final SQLiteDatabase database,
			final Reader reader, final ReplaceMode replaceMode)
			throws IOException, SAXException {
		final DatabaseXmlIo xmlIo = new DatabaseXmlIo(database, "database");
		xmlIo.replaceMode = replaceMode;

		// implement the XML document handler which handles all the SAX events
		final DispatchingContentHandler mainHandler = new DispatchingContentHandler();
		// Pushed before parsing, so it is current for setDocumentLocator, startDocument and the
		// root element.
		mainHandler.pushHandler(new DatabaseImportHandler(xmlIo, mainHandler));

		// parse the XML
		Xml.parse(reader, mainHandler);
	}

	/**
	 * Export XML data from a database to a Writer object.
	 * 
	 * @param database The database to export.
	 * @param writer The writer to write an XML database representation to.
	 * @throws IOException If an I/O error occurs.
	 * @throws SAXException If the data cannot be written as XML.
	 */
	public static void exportXml(final SQLiteDatabase database,
			final Writer writer) throws IOException, SAXException {
		final XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(writer);

		final DatabaseXmlIo xmlIo = new DatabaseXmlIo(database, "database");

		// No parser is involved here. The handler is driven directly: the root element, then one
		// table element per table, each holding one row element per row.
		final ContentHandler handler = new XmlSerializerHandler(serializer);

		// write root element
		handler.startElement("", "", xmlIo.rootName, null);
		// write each table
		final ArrayList tableNames = xmlIo.getTableNames();
		for (final Iterator iter = tableNames.iterator(); iter.hasNext();) {
			final String tableName = (String) iter.next();

			// write one table element
			AttributeBuilder builder = new AttributeBuilder();
			builder.addAttribute("table_name", tableName);
			handler.startElement("", "", "table", builder.getAttributes());

			// write all rows in the table
			final Cursor c = xmlIo.database.query(tableName, null, null, null,
					null, null, null);
			try {
				// An empty table still gets its table element, with no rows.
				if (c.moveToFirst()) {
					// one ContentValues object is reused for all rows of the table
					final ContentValues values = new ContentValues();

					do {
						DatabaseUtils.cursorRowToContentValues(c, values);
						// RowElement keeps a reference to values, so it must be written before the
						// next row is read into the same object.
						final RowElement item = new RowElement(values, "row");
						item.writeElement(handler);
					} while (c.moveToNext());
				}
			} finally {
				// Closed in finally so that a SAXException while writing still releases the
				// cursor.
				c.close();
			}

			handler.endElement("", "", "table");
		}
		// write close root element
		handler.endElement("", "", xmlIo.rootName);

		// Pushes buffered output to the writer; the writer stays open for the caller.
		serializer.flush();
	}

	public final ReplaceMode getReplaceMode() {
		return this.replaceMode;
	}

	/**
	 * Returns the names of all tables in the database, except
	 * <code>android_metadata</code> and <code>sqlite_sequence</code>.
	 * The names are read once and then cached.
	 * 
	 * @return The names of all tables in the database.
	 */
	final ArrayList getTableNames() {

		// An empty list is not cached, so a database with no user tables is queried again on every
		// call.
		if (this.tableNames.size() == 0) {
			// List all tables in the database
			String criterion = "type = 'table'";
			final String name = "sqlite_master";
			String[] projection = nameColumns; // "name"
			final Cursor c = this.database.query(name, projection, criterion,
					null, null, null, null);
			try {
				while (c.moveToNext()) {
					String tableName = c.getString(0);
					// Android's metadata table and SQLite's autoincrement counter table are
					// internal and are left out of import and export.
					if (tableName.toLowerCase().equals("android_metadata"))
						continue;
					if (tableName.toLowerCase().equals("sqlite_sequence"))
						continue;
					this.tableNames.add(tableName);
				}
			} finally {
				c.close();
			}
		}
		return this.tableNames;
	}
}
