/*
 * Sends one POST per send call on a new thread: plain parameters are URL-encoded into the query
 * string, data parameters into a UTF-8 body, with the headers set beforehand. When the thread
 * finishes it calls the listener, on that thread, with request id 0 and either the response bytes
 * or null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/** An HTTP POST in its own thread: plain parameters in the query string, data parameters as the form body. */
public final class HttpRequest implements Runnable {
	private final String url;
	private final Hashtable headers = new Hashtable();
	private ProtocolListener listener;
	private String target;
	private String body;

	public HttpRequest(final String url) {
		this.url = url;
	}

	public final void setListener(final ProtocolListener listener) {
		this.listener = listener;
	}

	public final void setHeader(final String key, final String value) {
		headers.put(key, value);
	}

	public final void send(final Hashtable params, final Hashtable data) {
		String query = urlEncode(params);
		target = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		body = urlEncode(data);
		new Thread(this).start();
	}

	public final void run() {
		byte[] response = null;
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open(target, Connector.READ_WRITE);
			connection.setRequestMethod(HttpConnection.POST);
			for (Enumeration keys = headers.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				connection.setRequestProperty(key, (String) headers.get(key));
			}
			OutputStream out = connection.openOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 leaves the response null.
			if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
				InputStream in = connection.openInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int n;
				while ((n = in.read(buffer)) > 0) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				response = bytes.toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closing sits in its own try so that a failed open, which leaves connection null, or a
		// close error still lets the listener be called.
		try {
			connection.close();
		} catch (Exception e) {
		}
		listener.onResponse(0, response);
	}

	private static String urlEncode(final Hashtable params) {
		StringBuffer buffer = new StringBuffer();
		for (Enumeration keys = params.keys(); keys.hasMoreElements();) {
			String key = keys.nextElement().toString();
			if (buffer.length() > 0) {
				buffer.append('&');
			}
			buffer.append(urlEncode(key)).append('=').append(urlEncode(params.get(key).toString()));
		}
		return buffer.toString();
	}

	/**
	 * Letters, digits and - _ . * pass through, a space becomes +, every other UTF-8 byte becomes
	 * %XX in upper-case hex, e.g. "é" gives "%C3%A9"; the platform encoding is used only if UTF-8
	 * is unavailable.
	 */
	private static String urlEncode(final String s) {
		StringBuffer buffer = new StringBuffer();
		byte[] b;
		try {
			b = s.getBytes("UTF-8");
		} catch (Exception e) {
			b = s.getBytes();
		}
		for (int i = 0; i < b.length; i++) {
			int c = b[i] & 0xFF;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.' || c == '*') {
				buffer.append((char) c);
			} else if (c == ' ') {
				buffer.append('+');
			} else {
				buffer.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
			}
		}
		return buffer.toString();
	}
}

