/*
 * Runs a JDK HttpServer on a free local port; its handler answers with the method, raw query, body
 * and Content-Type it received. send() makes an HttpRequest, whose listener feeds a queue, and
 * waits on that queue for the one response.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpRequestTest {
	/**
	 * The listener puts "null" in place of a null response, because ArrayBlockingQueue does not
	 * accept null elements; send() maps it back.
	 */
	private final BlockingQueue<Object> responses = new ArrayBlockingQueue<Object>(4);

	private Object send(String url, Hashtable<String, String> plain, Hashtable<String, String> data) throws Exception {
		HttpRequest request = new HttpRequest(url);
		request.setListener(new ProtocolListener() {
			public void onResponse(int requestId, Object response) {
				responses.add(response == null ? "null" : response);
			}
		});
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");
		request.send(plain, data);
		// The wait is at most 10 seconds. The extra 200 ms gives a second callback time to arrive,
		// so the empty-queue check catches a listener called twice.
		Object response = responses.poll(10, TimeUnit.SECONDS);
		Thread.sleep(200);
		assertTrue("listener called exactly once", responses.isEmpty());
		return "null".equals(response) ? null : response;
	}

	@Test
	public void queryAndFormBodyArriveAndTheBodyComesBack() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/u", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0;) {
				body.write(b);
			}
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " | " + body + " | "
					+ exchange.getRequestHeaders().getFirst("Content-Type")).getBytes("UTF-8");
			// The /u/fail path answers 500, which the second send uses to show that a non-200
			// status gives a null response.
			int code = exchange.getRequestURI().getPath().equals("/u/fail") ? 500 : 200;
			exchange.sendResponseHeaders(code, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://localhost:" + server.getAddress().getPort() + "/u";
			Hashtable<String, String> plain = new Hashtable<String, String>();
			plain.put("req", "news & more");
			Hashtable<String, String> data = new Hashtable<String, String>();
			data.put("enc", "a+b/c=");
			Object response = send(base, plain, data);
			// The plain table ends up in the query, form-encoded (space as +, & as %26); the data
			// table ends up in the POST body, with +, / and = percent-encoded.
			assertEquals("POST req=news+%26+more | enc=a%2Bb%2Fc%3D | application/x-www-form-urlencoded", new String((byte[]) response, "UTF-8"));
			assertNull(send(base + "/fail", plain, data));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void refusedConnectionGivesNull() throws Exception {
		int port;
		// The port comes from a socket that is closed at once, so nothing listens there and the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		assertNull(send("http://localhost:" + port + "/u", new Hashtable<String, String>(), new Hashtable<String, String>()));
	}
}
