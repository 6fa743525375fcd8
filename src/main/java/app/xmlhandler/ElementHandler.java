/*
 * Handles one element during a SAX parse. startElement copies the attributes and clears the text
 * buffer. Character data then accumulates in that buffer. endElement hands the copied attributes
 * to the callback and pops the dispatcher's stack, so later events return to the handler beneath.
 * Pushing the handler is left to the caller, for example through pushElement.
 */
package app.xmlhandler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public final class ElementHandler extends DefaultHandler {

	private static AttributesImpl emptyAttributes = new AttributesImpl();
	private String elementName;
	private Attributes attributes;
	private ElementDispatcher listener;
	private ElementCallback callback;

	/** Current text being accumulated within the current element. */
	private StringBuffer text;

	public ElementHandler(ElementDispatcher listener, ElementCallback callback) {
		this.listener = listener;
		this.callback = callback;
		this.text = new StringBuffer();
	}

	/**
	 * Receive character data within the current element.
	 */
	@Override
	public final void characters(final char[] ch, final int start,
			final int length) {
		text.append(ch, start, length);
	}

	@Override
	public final void endElement(final String uri, final String localName,
			final String qName) {
		text.toString();
		// This receives the copy made in startElement, not the parser's attributes object, whose
		// contents the comment below says may be cleared.
		callback.onElementEnd(this.attributes);
		// With a null listener, nothing is popped and this handler keeps receiving events.
		if (listener != null) {
			listener.popElement();
		}
	}

	@Override
	public final void ignorableWhitespace(final char[] ch, final int start,
			final int length) {
		text.append(ch, start, length);
	}

	@Override
	public final void startElement(final String namespaceUri,
			final String localName, final String rawName,
			final Attributes atts) {
		elementName = localName;
		// Resetting here keeps text from an earlier element out of this one when the handler is
		// reused.
		text.setLength(0);
		// Copy the attributes, as they may be cleared at the end of the node
		AttributesImpl tempAtts = new AttributesImpl();
		this.attributes = tempAtts;
		final int attLength = atts.getLength();
		for (int i = 0; i < attLength; i++) {
			tempAtts.addAttribute(atts.getURI(i), atts.getLocalName(i),
					atts.getQName(i), atts.getType(i), atts.getValue(i));
		}
	}
}
