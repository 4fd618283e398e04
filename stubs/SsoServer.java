/*
 * Stand-in for the SSO server (a sign-in service that cannot be had here): not the real server, only
 * the calls that the client library makes, with tickets kept in memory and no password asked.
 * Start: java stubs/SsoServer.java [port]   (default 8090, as sso.properties says)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SsoServer {

	/** ticket -> user */
	static final Map<String, String> TICKETS = new ConcurrentHashMap<>();
	/** ticket -> when it was last seen, in milliseconds */
	static final Map<String, Long> SEEN = new ConcurrentHashMap<>();
	/** temporary ticket -> ticket */
	static final Map<String, String> TMP_TICKETS = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/sso/", SsoServer::handle);
		server.start();
		System.out.println("SSO server stand-in at http://localhost:" + port + "/sso");
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = parse((query == null ? "" : query) + "&" + body);
		int status = 200;
		String answer = "";
		String change = "nothing";
		String ticket = p.get("ticket");
		switch (path) {
		case "/sso/login":
			String sign = md5(p.get("appUUID") + p.get("state") + p.get("random"));
			if (!sign.equals(p.get("sign"))) {
				status = 403;
				change = "refused: sign is not MD5(appUUID + state + random)";
			} else if (p.get("user") == null || p.get("user").isEmpty()) {
				status = 400;
				change = "refused: no user";
			} else {
				ticket = issue(p.get("user"));
				String tmpTicket = issueTmp(ticket);
				String rurl = p.get("rurl");
				exchange.getResponseHeaders().set("Location", rurl + (rurl.contains("?") ? "&" : "?")
						+ "tmpTicket=" + tmpTicket + "&state=" + URLEncoder.encode(p.get("state"), StandardCharsets.UTF_8));
				status = 302;
				change = "signed in " + p.get("user") + ": ticket " + ticket + ", temporary ticket " + tmpTicket;
			}
			break;
		case "/sso/getUserInfo":
			String live = ticket == null ? null : TMP_TICKETS.get(ticket);
			if (live == null) {
				status = 404;
			} else {
				answer = "ticket=" + live + "&user=" + TICKETS.get(live);
			}
			break;
		case "/sso/delTmpTicket":
			change = forget(TMP_TICKETS, ticket, "temporary ticket");
			break;
		case "/sso/getTmpTicket":
			if (ticket == null || !TICKETS.containsKey(ticket)) {
				status = 404;
			} else {
				answer = issueTmp(ticket);
				change = "temporary ticket " + answer + " for ticket " + ticket;
			}
			break;
		case "/sso/delTicket":
			SEEN.remove(String.valueOf(ticket));
			change = forget(TICKETS, ticket, "ticket");
			break;
		case "/sso/heartBeat":
			StringBuilder seen = new StringBuilder("seen now:");
			for (String t : p.getOrDefault("tickets", "").split(",")) {
				if (TICKETS.containsKey(t)) {
					SEEN.put(t, System.currentTimeMillis());
					seen.append(' ').append(t);
				}
			}
			change = seen.toString();
			break;
		default:
			status = 404;
		}
		System.out.println(path + " " + p + " -> " + status + ", " + change);
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String issue(String user) {
		String ticket = UUID.randomUUID().toString();
		TICKETS.put(ticket, user);
		SEEN.put(ticket, System.currentTimeMillis());
		return ticket;
	}

	static String issueTmp(String ticket) {
		String tmpTicket = UUID.randomUUID().toString();
		TMP_TICKETS.put(tmpTicket, ticket);
		return tmpTicket;
	}

	static String forget(Map<String, String> map, String key, String what) {
		return key != null && map.remove(key) != null ? "forgot " + what + " " + key : "nothing";
	}

	static Map<String, String> parse(String form) {
		Map<String, String> parameters = new LinkedHashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				parameters.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return parameters;
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
