/*
 * Checks that BillingManager.loadConfig consumes exactly the bd element of a larger document. It
 * also checks that toXml output, read back, gives the same carriers, services, keys and selection.
 * Finally it checks that a request which cannot reach its billing URL ends in event 2, using a
 * proxy Device that records the events the billing code reports.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import harness.Emulator;
import unnamed.BillingManager;
import unnamed.Carrier;
import unnamed.Device;
import unnamed.XmlEvent;
import unnamed.XmlParser;

/** The rules the jobs rest on: <bd> read up to its end tag and written back alike; no connection is not paid. */
public class BillingConfigTest {
	/**
	 * Two carriers: the first has an escaped ampersand, an optional paytype and one keyed service,
	 * and the second has two services, so resolveCarrier cannot pick one.
	 */
	private static final String BD = "<billing url=\"http://localhost:1/none\"/>"
			+ "<carrier mc=\"1\" name=\"A &amp; B\" currency=\"EUR\" paytype=\"SMS\">\n <service name=\"s\" price=\"0,99\"><key n=\"44\"/></service></carrier>"
			+ "<carrier mc=\"2\" name=\"C\" currency=\"USD\"><service name=\"t\" price=\"1\"/><service name=\"u\" price=\"2\"/></carrier>"
			+ "<product id=\"1\" name=\"0,99\" coins=\"500\" value=\"99\"/>";

	private static BillingManager read(String xml) throws Exception {
		// An element follows bd so the test can see where loadConfig left the parser.
		XmlParser parser = new XmlParser(new StringReader("<settings><bd>" + xml + "</bd><after/></settings>"));
		// Advances to the bd event, the point at which a caller hands the parser over.
		while (!"bd".equals(parser.next().getName())) {
		}
		BillingManager billing = new BillingManager();
		billing.loadConfig(parser);
		XmlEvent next = parser.next();
		// The next event must be the following element, showing the loop stopped at the end of bd.
		assertEquals("after", next.getName());
		assertEquals(64, next.getType());
		return billing;
	}

	@Test
	public void bdRoundTripKeepsSelectionAndStopsAtEndTag() throws Exception {
		BillingManager billing = read(BD);
		billing.resolveCarrier();
		assertFalse(billing.isResolved());
		Carrier carrier = (Carrier) billing.getCarriers().get("2");
		billing.setSelection(carrier, carrier.getService("u"));
		// The copy gets the selection only through the selection element that toXml writes.
		BillingManager copy = read(billing.toXml());
		assertTrue(copy.isResolved());
		assertEquals("u 2", copy.getCurrentService().toString());
		assertEquals("A & B", copy.getCarriers().get("1").toString());
		assertEquals("SMS", ((Carrier) copy.getCarriers().get("1")).getPaymentType());
		assertEquals("44", ((Carrier) copy.getCarriers().get("1")).getService("s").getKeys().nextElement());
		// Writing the copy again must give the same text as the original.
		assertEquals(billing.toXml(), copy.toXml());
	}

	@Test
	public void noConnectionIsNotPaid() throws Exception {
		Emulator.start("harness.BlankMidlet");
		BillingManager billing = read(BD + "<selection mc=\"1\" service=\"s\"/>");
		List<Integer> events = new ArrayList<>();
		// Every Device call returns null, or false for boolean methods, so all device fields are
		// left out of the query; onEvent calls are recorded.
		billing.setDevice((Device) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Device.class }, (proxy, method, args) -> {
					if (method.getName().equals("onEvent")) {
						events.add((Integer) args[0]);
					}
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				}));
		// The selection came from the XML, so sendRequest has carrier 1 and service s to send.
		billing.sendRequest(new java.util.Hashtable<Object, Object>());
		// The answer comes back asynchronously, so this waits until the listener reports an event.
		Emulator.waitFor("the billing answer", () -> !events.isEmpty());
		// Exactly one event is expected: 2, the not-paid code.
		assertEquals("[2]", events.toString());
	}
}
