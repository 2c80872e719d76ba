/*
 * Checks that Crypto.sendMessage opens an SMS connection to the number, sends the text, and then
 * calls the listener with event 1. The org.microemu.cldc.sms.Connection class collects what is
 * sent in its `sent` vector, which the test reads back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SmsTest {
	@Test
	public void sendMessageSendsTheTextToTheNumberThenNotifies() throws Exception {
		final BlockingQueue<Integer> notified = new ArrayBlockingQueue<Integer>(2);
		Crypto.sendMessage("Play Stronghold Defender!", "+421900123456", new ActionListener() {
			public void onNotify(int eventId) {
				notified.add(eventId);
			}
		});
		// The queue is polled for up to 10 seconds, which allows the notification to come from
		// another thread.
		assertEquals(Integer.valueOf(1), notified.poll(10, TimeUnit.SECONDS));
		assertEquals(1, org.microemu.cldc.sms.Connection.sent.size());
		assertArrayEquals(new String[] {"+421900123456", "Play Stronghold Defender!"}, (String[]) org.microemu.cldc.sms.Connection.sent.elementAt(0));
	}
}
