package app.xmlhandler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Collects attributes for one output element; each instance starts empty.
 */
public final class AttributeBuilder {
	private int count = 0;
	private String label = "";
	private double weight = 0;
	private Attributes attributes;

	/**
	 * Get the current output attributes.
	 * 
	 * @return The SAX attributes collected so far.
	 */
	public final Attributes getAttributes() {
		// This is the live collection, so later addAttribute calls show up in it.
		return this.attributes;
	}

	public AttributeBuilder() {
		// initialize to empty attributes "box"
		this.attributes = new AttributesImpl();
	}

	/**
	 * Add an attribute to output attributes, using the string forms of the
	 * given name and value.
	 * 
	 * @param name
	 *            Name of the attribute.
	 * @param value
	 *            Attribute value.
	 */
	public final void addAttribute(final Object name, final Object value) {
		((AttributesImpl) this.attributes).addAttribute("", "", name.toString(), "",
				value.toString());
	}
}
