package app.core;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** With no server the update ends on the error page, which closes the portal. */
public class NoServerTest {
	@Test
	public void errorPageWithoutServer() {
		Portal p = new Portal(1);
		p.connect();
		// With no server the update ends on page 2/33 with error code 14. Key 69 then closes the
		// portal at state 1/20.
		p.waitFor(2, 33);
		assertEquals(14, p.pm().getErrorCode());
		p.key(69);
		p.waitFor(1, 20);
		assertEquals(Arrays.asList("opened", "closed"), p.events);
	}
}
