package app.xmlhandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <code>ElementDispatcher</code> keeps track of the handlers responsible for
 * XML elements during a SAX parse. A handler is made current with
 * {@link #pushElement(DefaultHandler, String, String, String, Attributes)}
 * and removed again with {@link #popElement()}.
 */
public interface ElementDispatcher {

	/**
	 * Pop last <code>DefaultHandler</code> implementation from stack.
	 * <p>
	 * The client application is responsible for popping elements from the
	 * stack; this is normally done during the processing of the
	 * <code>endElement()</code> SAX event.
	 */
	void popElement();

	/**
	 * Push a <code>DefaultHandler</code> implementation on stack.
	 * 
	 * @param handler
	 *            <code>DefaultHandler</code> implementation.
	 * @param namespaceUri
	 *            Namespace URI. See
	 *            {@link DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, Attributes)}.
	 * @param localName
	 *            Local name. See
	 *            {@link DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, Attributes)}
	 * @param rawName
	 *            Qualified name. See
	 *            {@link DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, Attributes)}
	 * @param atts
	 *            Attributes passed to
	 *            {@link DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, Attributes)}
	 */
	void pushElement(DefaultHandler handler, String namespaceUri,
			String localName, String rawName, Attributes atts)
			throws SAXException;
}
