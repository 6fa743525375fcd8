/*
 * Receives an element's saved attributes once its end tag arrives.
 */
package app.xmlhandler;

import org.xml.sax.Attributes;

public interface ElementCallback {
	void onElementEnd(Attributes attributes);
}
