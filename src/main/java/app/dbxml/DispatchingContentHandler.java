package app.dbxml;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.xmlhandler.ElementDispatcher;

/**
 * <code>DispatchingContentHandler</code> is a multiplexer/dispatcher for
 * several <code>ContentHandler</code> objects.
 * <p>
 * SAX events relative to this object are routed exclusively to the most
 * recently registered ContentHandler (which is removed from the stack by
 * {@link #popElement()}).
 */
public final class DispatchingContentHandler implements ElementDispatcher, ContentHandler {

	/**
	 * Holds only DefaultHandler objects, which implement ContentHandler, so the casts below hold.
	 * Every event goes to the top entry. An event with the stack empty throws EmptyStackException.
	 */
	private Stack handlerStack;

	public DispatchingContentHandler() {
		this.handlerStack = new Stack();
	}

	/**
	 * Pop last <code>DefaultHandler</code> implementation from stack.
	 */
	public final void popElement() {
		// Each pop must match an earlier push. ElementHandler pops in its own endElement, after
		// its callback has run.
		this.handlerStack.pop();
	}

	/**
	 * Push a <code>DefaultHandler</code> implementation on stack.
	 * 
	 * @param handler
	 *            <code>DefaultHandler</code> implementation.
	 */
	public final void pushHandler(final DefaultHandler handler) {
		// Unlike pushElement, this sends no start event. A handler must be pushed this way before
		// parsing, because setDocumentLocator and startDocument arrive first and also go to the
		// top.
		this.handlerStack.push(handler);
	}

	public final void pushElement(DefaultHandler handler, String namespaceUri,
			String localName, String rawName, Attributes atts)
			throws SAXException {
		// Once pushed, the handler receives the element's characters and end event, and its
		// endElement pops it. It is pushed before its start event is forwarded, so it is already
		// current for that call.
		this.handlerStack.push(handler);
		// give the element handler (which is also a ContentHandler) a chance
		// to react to the event itself
		handler.startElement(namespaceUri, localName, rawName, atts);
	}

	// ========================================================================
	// org.xml.sax.ContentHandler implementation
	// ========================================================================

	/**
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public final void characters(char[] ch, int start, int length)
			throws SAXException {
		((ContentHandler) this.handlerStack.peek()).characters(ch, start,
				length);
	}

	/**
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public final void endDocument() throws SAXException {
		((ContentHandler) this.handlerStack.peek()).endDocument();
	}

	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public final void endElement(String uri, String localName, String name)
			throws SAXException {
		((ContentHandler) this.handlerStack.peek()).endElement(uri, localName,
				name);
	}

	/**
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
	 */
	public final void endPrefixMapping(String prefix) throws SAXException {
		((ContentHandler) this.handlerStack.peek()).endPrefixMapping(prefix);
	}

	/**
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public final void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
		((ContentHandler) this.handlerStack.peek())
				.ignorableWhitespace(ch, start, length);
	}

	/**
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String,
	 *      java.lang.String)
	 */
	public final void processingInstruction(String target, String data)
			throws SAXException {
		((ContentHandler) this.handlerStack.peek())
				.processingInstruction(target, data);
	}

	/**
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public final void setDocumentLocator(Locator locator) {
		((ContentHandler) this.handlerStack.peek()).setDocumentLocator(locator);
	}

	/**
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public final void skippedEntity(String name) throws SAXException {
		((ContentHandler) this.handlerStack.peek()).skippedEntity(name);
	}

	/**
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public final void startDocument() throws SAXException {
		((ContentHandler) this.handlerStack.peek()).startDocument();
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, Attributes)
	 */
	public final void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		((ContentHandler) this.handlerStack.peek()).startElement(uri,
				localName, name, atts);
	}

	/**
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String,
	 *      java.lang.String)
	 */
	public final void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		((ContentHandler) this.handlerStack.peek())
				.startPrefixMapping(prefix, uri);
	}
}
