// Stand-in for the operator's billing (the <bd> billing address): answers NOT PAID unless a test calls setPaid(true).
package server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Answers a payment request with PAID or NOT PAID. */
public final class BillingServer {
	private final HttpServer http;
	private volatile boolean paid;

	private BillingServer(URI address) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", address.getPort()), 0);
		http.createContext(address.getPath(), this::handle);
		http.start();
	}

	/** Starts the server at the billing address of the shipped /config.cfg, not paying. */
	public static BillingServer start() throws IOException {
		return new BillingServer(URI.create(PortalServer.setting(PortalServer.config(), "<billing url=\"([^\"]*)\"")));
	}

	public void stop() {
		http.stop(0);
	}

	/** For tests only: whether the operator charges the next requests. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = PortalServer.form(exchange.getRequestURI().getRawQuery());
		PortalServer.readAll(exchange.getRequestBody());
		boolean charged = paid && query.containsKey("id") && query.containsKey("mc") && query.containsKey("sv");
		PortalServer.respond(exchange, (charged ? "PAID" : "NOT PAID").getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("billing stand-in running (answers NOT PAID)");
	}
}
