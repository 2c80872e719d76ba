/*
 * With the server reporting version 1.1, connect ends on page 2/38, where key 69 asks the platform
 * to open the update link. The emulator is swapped for a dynamic proxy that records each
 * platformRequest argument and returns false without passing it on. Every other call goes on to
 * the real emulator.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import server.PortalServer;

/** A newer version on the server shows the update page, whose OK opens the update link. */
public class UpdateTest {
	@Test
	public void newVersionOpensUpdateLink() throws Exception {
		PortalServer server = PortalServer.start();
		server.setVersion("1.1");
		try {
			Portal p = new Portal(4);
			List<Object> opened = new ArrayList<>();
			MicroEmulator emulator = MIDletBridge.getMicroEmulator();
			// The proxy goes in before the portal runs, so the portal's request meets it.
			MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { MicroEmulator.class }, (proxy, method, args) -> {
						if (method.getName().equals("platformRequest")) {
							opened.add(args[0]);
							return false;
						}
						return method.invoke(emulator, args);
					}));
			p.connect();
			p.waitFor(2, 38);
			p.key(69);
			p.waitFor(1, 20);
			assertEquals(Arrays.asList("http://localhost:18080/portal?si=sd01&cf=midp2&req=update"), opened);
			assertEquals(Arrays.asList("opened", "closed"), p.events);
		} finally {
			server.stop();
		}
	}
}
