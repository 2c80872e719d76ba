package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class XmlParserTest {
	private static XmlParser parser(String xml) throws IOException {
		return new XmlParser(new StringReader(xml));
	}

	@Test
	public void whitespaceIsItsOwnEventSoOneNextAfterAStartTagDoesNotEatTheChild() throws IOException {
		XmlParser p = parser("<?xml version=\"1.0\"?><update>\n <x>\n  <translation/></x><v>a &amp; b</v></update>");
		assertEquals("update", p.next().getName());
		assertEquals(256, p.next().getType());
		assertEquals("x", p.next().getName());
		XmlEvent ws = p.next();
		assertEquals(256, ws.getType());
		assertNull(ws.getName());
		XmlEvent child = p.next();
		assertEquals(64, child.getType());
		assertEquals("translation", child.getName());
		assertEquals(16, p.next().getType());
		assertEquals("x", p.next().getName());
		assertEquals("v", p.next().getName());
		XmlEvent text = p.next();
		assertEquals(128, text.getType());
		assertNull(text.getName());
		assertEquals("a & b", text.getText());
		assertEquals(16, p.next().getType());
		assertEquals(16, p.next().getType());
		assertEquals(8, p.next().getType());
		assertEquals(8, p.next().getType());
		assertEquals(8, p.next().getType());
	}

	@Test
	public void startEventKeepsItsAttributesAfterItsSubtreeIsRead() throws IOException {
		XmlParser p = parser("<news><item weight=\"5\" type=\"2\"><img src=\"no\">x</img></item></news>");
		p.next();
		XmlEvent item = p.next();
		while (p.next().getType() != 8) {
		}
		assertEquals("5", item.getAttribute("weight").getValue());
		assertEquals("2", item.getAttribute("type").getValue());
		assertNull(item.getAttribute("date"));
	}

	@Test
	public void garbageThrowsButAnEmptyDocumentJustEnds() throws IOException {
		assertEquals(8, parser("").next().getType());
		for (String bad : new String[] {"\u0001\u00ffabc", "<a><b></a>"}) {
			XmlParser p = parser(bad);
			try {
				while (p.next().getType() != 8) {
				}
				fail("no error for " + bad);
			} catch (RuntimeException expected) {
			}
		}
	}
}
