// Stand-in for the Wireless Messaging API (JSR-120) type, which no registry serves: only what the portal calls.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Unlike the JSR-120 interface, this has no receive, listener or binary type.
 */
public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message message) throws IOException;
}
