package unnamed;

import java.util.Hashtable;

public final class HttpRequest {
	public HttpRequest(final String url) {
	}

	public final void setListener(final ProtocolListener listener) {
	}

	public final void setHeader(final String key, final String value) {
	}

	public final void send(final Hashtable params, final Hashtable data) {
	}
}
