// Stand-in for the portal's server (the settings' updatelink): plain HTTP on this machine, for tests and manual runs.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import unnamed.Crypto;

/** Answers the portal's update, login and registration requests in the format AppController parses. */
public final class PortalServer {
	private static final String[][] GAMES = { { "Castle Siege", "5" }, { "Dragon Keep", "3" } };
	private static final String NEWS = "Stronghold Defender has new stages.";
	private final HttpServer http;
	private final String secret, link;
	private final Map<String, String[]> users = new HashMap<>();
	private final Map<String, Integer> scores = new TreeMap<>();
	private volatile String version;

	private PortalServer(URI address, String secret, String version) throws IOException {
		this.secret = secret;
		this.version = version;
		link = address.toString();
		http = HttpServer.create(new InetSocketAddress("localhost", address.getPort()), 0);
		http.createContext(address.getPath(), this::handle);
		http.start();
	}

	/** Starts the server at the updatelink of the shipped /config.cfg. */
	public static PortalServer start() throws IOException {
		String config = config();
		return new PortalServer(URI.create(setting(config, "<updatelink>([^<]*)<")), setting(config, "<secretkey>([^<]*)<"),
				setting(config, "<version>([^<]*)<"));
	}

	static String config() {
		return new String(Crypto.decrypt(Crypto.readResource("/config.cfg"), Crypto.getKey()), StandardCharsets.UTF_8);
	}

	static String setting(String config, String pattern) {
		Matcher m = Pattern.compile(pattern).matcher(config);
		if (!m.find()) {
			throw new IllegalStateException("config.cfg has no " + pattern);
		}
		return m.group(1).replace("&amp;", "&");
	}

	public void stop() {
		http.stop(0);
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public synchronized void addScore(String name, int points) {
		scores.merge(name, points, Math::max);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		Map<String, String> data = json(form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).get("enc"));
		byte[] body;
		if (!"news".equals(query.get("req"))) {
			body = plain("<error code=\"400\"/>");
		} else {
			String user = null, path = null;
			if (data.containsKey("ud")) {
				String[] login = new String(Base64.getDecoder().decode(data.get("ud")), StandardCharsets.UTF_8).split(":", 2);
				synchronized (this) {
					String[] known = users.get(login[0]);
					if (known == null) {
						known = new String[] { login[1], "u" + (users.size() + 1) };
						users.put(login[0], known);
						path = "G6";
					} else if (!known[0].equals(login[1])) {
						known = null;
					}
					user = known == null ? null : known[1];
				}
				if (user == null) {
					respond(exchange, plain("<error code=\"101\"/>"));
					return;
				}
			}
			String[] langs = data.getOrDefault("lang", "en").split(",");
			body = Crypto.encrypt(update(langs, user, path).getBytes(StandardCharsets.UTF_8), Crypto.deriveKey(secret));
		}
		respond(exchange, body);
	}

	private String update(String[] langs, String user, String path) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><update><settings><version>")
				.append(version).append("</version>");
		if (user != null) {
			xml.append("<usid>").append(user).append("</usid>");
		}
		xml.append("</settings>");
		if (user != null) {
			xml.append("<path seq=\"").append(path == null ? "L1" : path).append("\"/>");
		}
		xml.append("<news>").append(item(langs, NEWS, null, "news")).append("</news><games>");
		for (int i = 0; i < GAMES.length; i++) {
			xml.append(item(langs, GAMES[i][0], GAMES[i][1], "game" + (i + 1)));
		}
		xml.append("</games><ranking><table size=\"10\">").append(texts("title", langs, "Top players"));
		List<Map.Entry<String, Integer>> ranking;
		synchronized (this) {
			ranking = new ArrayList<>(scores.entrySet());
		}
		ranking.sort((a, b) -> b.getValue() - a.getValue());
		for (int i = 0; i < ranking.size() && i < 10; i++) {
			xml.append("<result rank=\"").append(i + 1).append("\" name=\"").append(escape(ranking.get(i).getKey()))
					.append("\">").append(ranking.get(i).getValue()).append("</result>");
		}
		return xml.append("</table></ranking></update>").toString();
	}

	private String item(String[] langs, String text, String weight, String id) {
		return "<item type=\"0\"" + (weight == null ? "" : " weight=\"" + weight + "\"") + "><img></img>"
				+ texts("title", langs, text) + texts("text", langs, text)
				+ "<url>" + escape(link + "?req=get&id=" + id) + "</url></item>";
	}

	private static String texts(String tag, String[] langs, String text) {
		StringBuilder xml = new StringBuilder("<").append(tag).append(">");
		for (String lang : langs) {
			xml.append("<lang name=\"").append(lang).append("\">").append(escape(text)).append("</lang>");
		}
		return xml.append("</").append(tag).append(">").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static byte[] plain(String element) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><update>" + element + "</update>").getBytes(StandardCharsets.UTF_8);
	}

	private Map<String, String> json(String enc) {
		Map<String, String> values = new HashMap<>();
		if (enc != null) {
			byte[] plain = Crypto.decrypt(Base64.getMimeDecoder().decode(enc), Crypto.deriveKey(secret));
			Matcher m = Pattern.compile("\"([^\"]*)\":\"([^\"]*)\"").matcher(new String(plain, StandardCharsets.UTF_8));
			while (m.find()) {
				values.put(m.group(1), m.group(2));
			}
		}
		return values;
	}

	static Map<String, String> form(String text) throws IOException {
		Map<String, String> values = new HashMap<>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return values;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void respond(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("portal server stand-in running at " + setting(config(), "<updatelink>([^<]*)<"));
	}
}
