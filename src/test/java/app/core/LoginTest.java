/*
 * Runs a register-then-login cycle against a local PortalServer. After connect, join opens the
 * form at 2/34. A two-letter name leaves the substate at 34 behind an Alert. "anna" reaches 2/36,
 * a wrong password reaches 2/35 over the main screen, and the right one reaches 2/37.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.junit.Test;

import harness.Emulator;
import server.PortalServer;

/** The join item opens the login form; a bad input shows the alert, a new user is registered, a known one welcomed. */
public class LoginTest {
	@Test
	public void registerThenLogin() throws Exception {
		PortalServer server = PortalServer.start();
		try {
			Portal p = new Portal(1);
			p.connect();
			p.waitFor(2, 23);
			join(p);
			p.submit(Command.OK, "ab", "secret");
			p.shown(Alert.class);
			assertEquals(34, p.pm().getSubState());
			// The form is put back by hand because submit waits for a current Form, and the Alert
			// is the one shown.
			Display.getDisplay(p.midlet).setCurrent(p.pm().getForm());
			p.submit(Command.OK, "anna", "secret");
			p.waitFor(2, 36);
			p.key(69);
			p.waitFor(2, 23);
			join(p);
			p.submit(Command.OK, "anna", "wrong1");
			p.waitFor(2, 35);
			assertTrue(Emulator.current() == p.pm().getMainScreen());
			p.key(69);
			p.waitFor(2, 34);
			p.submit(Command.OK, "anna", "secret");
			p.waitFor(2, 37);
		} finally {
			server.stop();
		}
	}

	private static void join(Portal p) {
		while (p.item().getType() != 1) {
			p.key(67);
		}
		p.key(69);
		p.waitFor(2, 34);
	}
}
