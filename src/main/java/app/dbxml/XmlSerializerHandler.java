package app.dbxml;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

/**
 * This <code>DefaultHandler</code> implementation essentially works as an
 * &quot;adapter&quot; from the SAX 2.0 content handler interface to the 
 * XmlSerializer.
 */
final class XmlSerializerHandler extends DefaultHandler {

	/** Output serializer to which SAX events can be forwarded. */
	private XmlSerializer serializer;
	/**
	 * True until the first start tag; used to skip the line break before the root element.
	 */
	private boolean first;

	/**
	 * XmlSerializerHandler Constructor.
	 * 
	 * @param serializer
	 *            Output writer to which SAX events are forwarded.
	 */
	XmlSerializerHandler(final XmlSerializer serializer) {
		this.serializer = serializer;
		this.first = true;
	}

	/**
	 * Receive character data within the current element.
	 */
	@Override
	public final void characters(final char[] ch, final int start,
			final int length) throws SAXException {
		try {
			this.serializer.text(ch, start, length);
		} catch (final IOException e) {
			// SAX handler methods may throw only SAXException, so the IOException is wrapped with
			// its cause kept.
			throw new SAXException(e.getMessage(), e);
		}
	}

	@Override
	public final void endElement(final String namespaceUri,
			final String localName, final String rawName) throws SAXException {
		try {
			// Closes with rawName, the same name startElement wrote, so the serializer's tag pairs
			// match.
			this.serializer.endTag(namespaceUri, rawName);
		} catch (final IOException e) {
			throw new SAXException(e.getMessage(), e);
		}
	}

	/**
	 * Forward ignorable whitespace to the serializer <b>unchanged</b>.
	 */
	@Override
	public final void ignorableWhitespace(final char[] ch, final int start,
			final int length) throws SAXException {
		try {
			this.serializer.ignorableWhitespace(new String(ch, start, length));
		} catch (final IOException e) {
			throw new SAXException(e.getMessage(), e);
		}
	}

	@Override
	public final void startElement(final String namespaceUri,
			final String localName, final String rawName,
			final Attributes atts) throws SAXException {
		// Each start tag after the first begins on a new line; end tags add no line break.
		try {
			// output a new line, unless this is the first tag in the file
			if (this.first)
				this.first = false;
			else
				this.serializer.ignorableWhitespace("\r\n");
			// write start tag
			this.serializer.startTag(namespaceUri, rawName);
			// Null attributes are accepted; exportXml passes null for the root element.
			if (atts != null) {
				for (int i = 0, l = atts.getLength(); i < l; ++i)
					this.serializer.attribute(atts.getURI(i), atts.getQName(i),
							atts.getValue(i));
			}
		} catch (final IOException e) {
			throw new SAXException(e.getMessage(), e);
		}
	}
}
