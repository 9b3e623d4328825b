/*
 * Backend stand-in: a small working replacement for the app's server, which can't be had here.
 * It serves HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80 for every host the app names; the
 * test JVM resolves those hosts here (stubs/hosts) and trusts its certificate (truststore.p12).
 * Tips, tip details, history and news are read from data.json beside this file, images from
 * images/; one user store, seeded from data.json, serves every host.
 *
 *   POST /backend/login.php  login_id, password  {"status":"success","id":"N"} or {"status":"fail"}
 *   POST /ws/common/fblogin  email               the id of the user with that email as a JSON
 *                                                string ("7"); an unknown email gets a new user
 *   POST /ws/common/reg      login_id, email, pwd a code, checked in this order:
 *        8 login id not 4 to 20 characters, 9 login id not letters, digits and '_',
 *        7 login id taken, 6 email not name@domain.tld, 4 email already registered,
 *        2 password not 6 to 20 characters, 3 password without both a letter and a digit,
 *        1 account created
 *   GET  /ws/common/get-tips-list                [[id, text, country], ...]
 *   POST /ws/common/get-tip-details  tid         that tip's object; 404 for an unknown tid
 *   POST /ws/common/tips-score       index       [{country, date, horse_name, earning}, ...]
 *   POST /backend/index.php                      [{title, icon, content}, ...]
 *   GET  /images/NAME                            the image file
 *
 * Start it alone (as root, for the ports):
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar stubs/backend/BackendStandIn.java
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStandIn {

	private static final File DIR = new File("stubs/backend");
	private static final char[] PASSWORD = "changeit".toCharArray();

	/** data.json as loaded: users, tips, history and news; a test may change it in place. */
	public static JsonObject data;
	private static boolean started;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Backend stand-in on 127.0.0.1:443 (HTTPS) and 127.0.0.1:80 (HTTP)");
	}

	/** Loads data.json and starts both servers, once. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		try (Reader reader = new FileReader(new File(DIR, "data.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(new File(DIR, "backend.p12"))) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		for (HttpServer server : new HttpServer[] { https, http }) {
			server.createContext("/", BackendStandIn::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		started = true;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String answer;
		synchronized (BackendStandIn.class) {
			switch (path) {
			case "/backend/login.php":
				answer = login(form.get("login_id"), form.get("password"));
				break;
			case "/ws/common/fblogin":
				answer = "\"" + facebookUser(form.get("email")) + "\"";
				break;
			case "/ws/common/reg":
				answer = String.valueOf(register(form.get("login_id"), form.get("email"), form.get("pwd")));
				break;
			case "/ws/common/get-tips-list":
				JsonArray list = new JsonArray();
				for (JsonElement tip : data.getAsJsonArray("tips")) {
					JsonArray row = new JsonArray();
					for (String field : new String[] { "id", "text", "country" }) {
						row.add(tip.getAsJsonObject().get(field));
					}
					list.add(row);
				}
				answer = list.toString();
				break;
			case "/ws/common/get-tip-details":
				JsonObject tip = find("tips", "id", form.get("tid"));
				answer = tip == null ? null : tip.toString();
				break;
			case "/ws/common/tips-score":
				answer = data.getAsJsonArray("history").toString();
				break;
			case "/backend/index.php":
				answer = data.getAsJsonArray("news").toString();
				break;
			default:
				answer = null;
			}
		}
		File image = new File(DIR, path);
		if (answer != null) {
			send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/images/") && !path.contains("..") && image.isFile()) {
			send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
		} else {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String login(String loginId, String password) {
		JsonObject user = find("users", "login_id", loginId);
		JsonObject answer = new JsonObject();
		if (user == null || password == null || !password.equals(user.get("password").getAsString())) {
			answer.addProperty("status", "fail");
		} else {
			answer.addProperty("status", "success");
			answer.addProperty("id", user.get("id").getAsString());
		}
		return answer.toString();
	}

	private static String facebookUser(String email) {
		JsonObject user = find("users", "email", email);
		return (user != null ? user : addUser(null, email, null)).get("id").getAsString();
	}

	private static int register(String loginId, String email, String password) {
		if (loginId == null || loginId.length() < 4 || loginId.length() > 20) return 8;
		if (!loginId.matches("\\w+")) return 9;
		if (find("users", "login_id", loginId) != null) return 7;
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return 6;
		if (find("users", "email", email) != null) return 4;
		if (password == null || password.length() < 6 || password.length() > 20) return 2;
		if (!password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*")) return 3;
		addUser(loginId, email, password);
		return 1;
	}

	private static JsonObject addUser(String loginId, String email, String password) {
		JsonArray users = data.getAsJsonArray("users");
		JsonObject user = new JsonObject();
		user.addProperty("id", String.valueOf(users.size() + 1));
		user.addProperty("login_id", loginId);
		user.addProperty("email", email);
		user.addProperty("password", password);
		users.add(user);
		return user;
	}

	/** The row whose field equals value, in any case (login ids and emails are not case-sensitive). */
	private static JsonObject find(String table, String field, String value) {
		for (JsonElement row : data.getAsJsonArray(table)) {
			JsonElement cell = row.getAsJsonObject().get(field);
			if (value != null && cell != null && !cell.isJsonNull() && value.equalsIgnoreCase(cell.getAsString())) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
