/*
 * Exercises Crypto's static helpers (cipher, base64, XML escaping, line splitting, placeholder
 * replacing, day comparison, sorting), using XmlParser to reparse escaped output.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.StringReader;
import java.util.Calendar;

import org.junit.Test;

public class CryptoTest {
	@Test
	public void cipherRoundTripsAndIsSafeOnNullOrEmpty() throws Exception {
		byte[] plain = "<settings>žluťoučký</settings>".getBytes("UTF-8");
		byte[] key = Crypto.deriveKey("secret");
		byte[] enc = Crypto.encrypt(plain, key);
		// ISO-8859-1 maps each byte to one char, so any plain run of the tag bytes in the output
		// would show up as "settings".
		assertFalse(new String(enc, "ISO-8859-1").contains("settings"));
		assertArrayEquals(plain, Crypto.decrypt(enc, key));
		// A key from getKey differs from the derived one here, and decrypting with it must not
		// give the plain text back.
		assertFalse(java.util.Arrays.equals(plain, Crypto.decrypt(enc, Crypto.getKey())));
		assertEquals(0, Crypto.decrypt(null, Crypto.getKey()).length);
		assertEquals(0, Crypto.decrypt(new byte[0], Crypto.getKey()).length);
	}

	@Test
	public void base64AndItsInverse() throws Exception {
		assertEquals("dXNlcjpwYXNz", Crypto.encodeString("user:pass"));
		assertEquals("YWI=", Crypto.encodeBase64(new byte[] {'a', 'b'}));
		String xml = "<shdata><usid>ä1</usid></shdata>";
		assertEquals(xml, new String(Crypto.decodeBase64(Crypto.encodeString(xml).getBytes()), "UTF-8"));
	}

	@Test
	public void xmlEscapingSurvivesAReparse() throws Exception {
		assertEquals("", Crypto.encode((String) null));
		String value = "a<b>&\"c'";
		// encode is used for the attribute value and escapeXml for the element text; both must
		// come back unchanged after parsing.
		XmlParser p = new XmlParser(new StringReader("<r n=\"" + Crypto.encode(value) + "\">" + Crypto.escapeXml(value) + "</r>"));
		XmlEvent start = p.next();
		assertEquals(value, start.getAttribute("n").getValue());
		assertEquals(value, p.next().getText());
	}

	@Test
	public void textHelpers() {
		// "\r\n" counts as one break, the blank line gives an empty string, and the final "\n"
		// leaves a trailing empty string: four entries.
		assertArrayEquals(new String[] {"a", "", "b", ""}, Crypto.splitLines("a\r\n\nb\n"));
		assertEquals("1 EUR, 1", Crypto.replace("[price] [currency], [price]", "[currency]", "EUR").replace("[price]", "1"));
		// A null replacement removes the placeholder and keeps the space before it.
		assertEquals("x ", Crypto.replace("x [currency]", "[currency]", null));
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.MARCH, 9, 23, 50);
		long late = c.getTimeInMillis();
		c.set(2024, Calendar.MARCH, 10, 0, 10);
		// 23:50 and 00:10 the next day are 20 minutes apart, yet the result is 1, so compareDays
		// counts calendar days. Twenty hours before 23:50 is 03:50 the same day, which gives 0.
		assertEquals(1, Crypto.compareDays(late, c.getTimeInMillis()));
		assertEquals(0, Crypto.compareDays(late - 3600000L * 20, late));
		assertEquals(2, Crypto.compareDays(late, late + 86400000L * 2));
	}

	@Test
	public void sortArrayIsAscendingByTheComparatorAndStable() {
		// The comparator looks only at the first char, so ties keep their input order: a1 before
		// a2 and b1 before b2 proves the sort is stable.
		String[] a = {"b1", "a1", "c", "b2", "a2"};
		Crypto.sortArray(a, new ItemComparator() {
			public int compare(Object o1, Object o2) {
				return ((String) o1).charAt(0) - ((String) o2).charAt(0);
			}
		});
		assertArrayEquals(new String[] {"a1", "a2", "b1", "b2", "c"}, a);
	}
}
