package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class XmlParser {
	public XmlParser(final Reader reader) throws IOException {
	}

	public final XmlEvent next() {
		return new XmlEvent();
	}
}
