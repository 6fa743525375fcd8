package stubs;

import android.util.Xml;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Stand-in for the native Expat parser behind android.util.Xml.parse(Reader, ContentHandler),
 * which Robolectric does not have (the call fails with UnsatisfiedLinkError). The JDK's SAX
 * parser does the parse instead, namespace-aware like Expat on a device, so handlers get local
 * names for elements and attributes.
 */
@Implements(value = Xml.class, isInAndroidSdk = false)
public class ShadowXml {

	@Implementation
	public static void parse(Reader in, ContentHandler handler) throws IOException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
		factory.setNamespaceAware(true);
		XMLReader reader;
		try {
			reader = factory.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		reader.setContentHandler(handler);
		reader.parse(new InputSource(in));
	}
}
