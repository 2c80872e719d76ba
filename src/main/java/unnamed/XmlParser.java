/*
 * Wraps a kxml2 pull parser so each next call returns one XmlEvent; setup failures surface as
 * IOException and parse failures as RuntimeException carrying the cause's text.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/** kXML 1 style events (8 end document, 16 end tag, 64 start tag, 128 text, 256 whitespace) read with kxml2. */
public final class XmlParser {
	private static final XmlAttribute[] NO_ATTRIBUTES = new XmlAttribute[0];
	private final KXmlParser parser;
	/**
	 * Set once the input is exhausted, after which next keeps returning code 8 without reading
	 * again.
	 */
	private boolean done;

	public XmlParser(final Reader reader) throws IOException {
		parser = new KXmlParser();
		try {
			parser.setInput(reader);
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}

	public final XmlEvent next() {
		if (done) {
			return new XmlEvent(8, null, null, NO_ATTRIBUTES);
		}
		try {
			switch (parser.next()) {
			case XmlPullParser.START_TAG:
				XmlAttribute[] attributes = new XmlAttribute[parser.getAttributeCount()];
				for (int i = 0; i < attributes.length; i++) {
					attributes[i] = new XmlAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				return new XmlEvent(64, parser.getName(), null, attributes);
			case XmlPullParser.END_TAG:
				return new XmlEvent(16, parser.getName(), null, NO_ATTRIBUTES);
			case XmlPullParser.TEXT:
				if (parser.isWhitespace()) {
					return new XmlEvent(256, null, parser.getText(), NO_ATTRIBUTES);
				}
				// Non-whitespace text at depth 0 lies outside the root element and is rejected.
				if (parser.getDepth() == 0) {
					throw new RuntimeException("text outside the root element");
				}
				return new XmlEvent(128, null, parser.getText(), NO_ATTRIBUTES);
			default:
				done = true;
				return new XmlEvent(8, null, null, NO_ATTRIBUTES);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
}
