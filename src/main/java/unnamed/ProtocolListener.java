/*
 * Receives a request id and its response; HttpRequest passes 0 and bytes or null.
 */
package unnamed;

public interface ProtocolListener {
	void onResponse(int requestId, Object response);
}
