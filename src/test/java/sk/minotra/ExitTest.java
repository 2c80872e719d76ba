/*
 * Starts the game MIDlet, reaches the menu with Play.toMenu and quits by the right soft key. The
 * form's listener is fetched by reflection through Displayable's getCommandListener and handed a
 * Cancel command directly. The test then waits, up to 15 s, for MIDletBridge to drop the MIDlet's
 * context.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Emulator;

public class ExitTest {
	/** Quit from the menu opens the portal's closing page, the recommend form (state 5); leaving it by Cancel destroys the MIDlet. */
	@Test
	public void exitThroughRecommendForm() {
		MIDlet midlet = Emulator.start("sk.minotra.GameMidlet");
		Play.toMenu(0, false);
		Emulator.key(Play.RIGHT_SOFT);
		Emulator.waitFor("the recommend form", () -> Emulator.current() instanceof Form);
		Form form = (Form) Emulator.current();
		assertEquals(5, (int) (Integer) Play.get(Play.get(MainCanvas.billing, "portal"), "loadedState"));
		// The context is checked beforehand, so the later null shows that Cancel destroyed the
		// MIDlet.
		assertNotNull(MIDletBridge.getMIDletContext(midlet));
		((CommandListener) Play.call(form, "getCommandListener")).commandAction(new Command("", Command.CANCEL, 1), form);
		Emulator.waitFor("the MIDlet to be destroyed", () -> MIDletBridge.getMIDletContext(midlet) == null);
		assertFalse(MIDletBridge.getCurrentMIDlet() == midlet);
	}
}
