/*
 * Wraps a ContentValues map as one XML element. writeElement turns each entry whose key and value
 * are both non-null into an attribute of an empty element with the given name. onElementEnd puts
 * parsed attributes back into the same map, keyed by local name. The constructor keeps the
 * caller's map reference, so both directions act on that object.
 */
package app.dbxml;

import android.content.ContentValues;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

import app.xmlhandler.AttributeBuilder;
import app.xmlhandler.ElementCallback;

/**
 * This class represents a database row that can be written to an 
 * XML document.
 *
 */
public final class RowElement implements ElementCallback {

	private ContentValues values;
	private String elementName;

	public RowElement(ContentValues values, final String elementName) {
		this.values = values;
		this.elementName = elementName;
	}

	public final void onElementEnd(final Attributes attributes) {
		final int len = attributes.getLength();
		for (int i = 0; i < len; i++) {
			final String name = attributes.getLocalName(i);
			final String value = attributes.getValue(i);
			// Each value is stored as a String, and an attribute name seen twice keeps the later
			// value.
			this.values.put(name, value);
		}
	}

	public final void writeElement(ContentHandler handler) throws SAXException {
		AttributeBuilder builder = new AttributeBuilder();

		// write one row element
		Set entries = this.values.valueSet();
		Map.Entry entry = null;
		for (Iterator iter = entries.iterator(); iter.hasNext();) {
			entry = (Map.Entry) iter.next();
			// A NULL column produces no attribute at all, rather than an empty one.
			if (entry.getKey() != null && entry.getValue() != null)
				builder.addAttribute(entry.getKey(), entry.getValue());
		}
		// The element is closed right away with no text, so a row is only its attributes.
		handler.startElement("", "", elementName, builder.getAttributes());
		handler.endElement("", "", elementName);
	}
}
