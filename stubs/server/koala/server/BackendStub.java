// Stand-in for the app's backend server: a small in-memory replacement of the API that
// koala.core.communication.ServerCommunication talks to, on a loopback port, for tests and the start.
package koala.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * POST /api/&lt;function&gt; with the form field {@code code} = Base64 of {@code |key:value|...};
 * answers Base64 of the JSON the client parses. GET /images/products/&lt;id&gt;.png serves a shop image.
 * Requests for the image hosts (Host header, see Store.pictures) get the pictures the state names, else 404.
 */
public final class BackendStub {

	private static final Pattern PRODUCT_IMAGE = Pattern.compile("/images/products/(-?\\d+)\\.png");

	final Store store;
	private final Map<String, Api.Handler> handlers = new HashMap<>();
	private final Map<String, Integer> calls = new HashMap<>();
	private String lastImei;
	private HttpServer server;
	private ExecutorService executor;

	private BackendStub(String seedJson) {
		store = new Store(JsonParser.parseString(seedJson).getAsJsonObject());
		Api.register(this, handlers);
	}

	/** Starts a stand-in holding the default seed (Seed.JSON) on a free loopback port. */
	public static BackendStub start() throws IOException {
		return start(Seed.JSON);
	}

	/** Starts a stand-in holding the given seed (same shape as Seed.JSON) on a free loopback port. */
	public static BackendStub start(String seedJson) throws IOException {
		BackendStub stub = new BackendStub(seedJson);
		stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stub.server.createContext("/", stub::serve);
		stub.executor = Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "backend-stub");
			thread.setDaemon(true);
			return thread;
		});
		stub.server.setExecutor(stub.executor);
		stub.server.start();
		return stub;
	}

	/** The value for the "serverAdress" preference: http://127.0.0.1:PORT/api/ */
	public String apiAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	// ----- test helpers (what the admin panel and the parents' website would do) -----

	/** Answers one API call in process, as if the device {@code imei} had sent {@code params}; returns the JSON text. */
	public synchronized String call(String function, String imei, String params) {
		return dispatch(function, params("|imei:" + imei + (params == null ? "" : "|" + params))).toString();
	}

	/** How many times the client called {@code function}. */
	public synchronized int count(String function) {
		return calls.getOrDefault(function, 0);
	}

	/** The imei of the last request that came over HTTP, or null. */
	public synchronized String lastImei() {
		return lastImei;
	}

	/** The progress the device {@code imei} last sent for a word (wordsProgress), or null. */
	public synchronized Float progress(String imei, long wordId) {
		return store.device(imei).progress.get(wordId);
	}

	/** Queues coins for a device; getnewcoins delivers them once. */
	public synchronized void queueCoins(String imei, int value) {
		store.device(imei).coins.add(value);
	}

	/** A parent invites the device to a track; returns the track id. */
	public synchronized long addTrack(String imei, String parentName) {
		return store.addTrack(imei, parentName);
	}

	/** A parent sets a goal (learn these decks, win the prize) on a track; returns the goal id. */
	public synchronized long addGoal(long trackId, String title, String prize, String picture, long... deckIds) {
		return store.addGoal(trackId, title, prize, picture, deckIds);
	}

	/** Closes the current round of a trip: ranks the signed-up players and queues their results. */
	public synchronized void finishTrip(int tripId) {
		store.closeTrip(store.trips.get(tripId));
	}

	// ----- transport -----

	private void serve(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			Set<String> pictures;
			synchronized (this) {
				pictures = store.pictures(String.valueOf(ex.getRequestHeaders().getFirst("Host")));
			}
			if (pictures != null && pictures.contains(path.substring(1)) && "GET".equals(ex.getRequestMethod())) {
				send(ex, 200, "image/png", image(path.hashCode()));
				return;
			}
			Matcher image = PRODUCT_IMAGE.matcher(path);
			if (pictures == null && image.matches() && "GET".equals(ex.getRequestMethod())) {
				send(ex, 200, "image/png", image(Integer.parseInt(image.group(1))));
				return;
			}
			int api = path.indexOf("/api/");
			if (pictures != null || api < 0 || !"POST".equals(ex.getRequestMethod())) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String function = path.substring(api + 5);
			String plain = decodeCode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Map<String, String> p = params(plain);
			JsonElement answer;
			synchronized (this) {
				lastImei = p.get("imei");
				answer = dispatch(function, p);
			}
			byte[] body = Base64.getEncoder().encode(answer.toString().getBytes(StandardCharsets.UTF_8));
			send(ex, handlers.containsKey(function) ? 200 : 404, "text/plain", body);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The form body holds one field, code: Base64 (maybe with line breaks) of the plain parameters. */
	static String decodeCode(String form) {
		for (String field : form.split("&")) {
			int eq = field.indexOf('=');
			if (eq > 0 && field.substring(0, eq).equals("code")) {
				String b64 = URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8).replaceAll("\\s", "");
				try {
					return new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
				} catch (IllegalArgumentException e) {
					return "";
				}
			}
		}
		return "";
	}

	private JsonElement dispatch(String function, Map<String, String> p) {
		calls.merge(function, 1, Integer::sum);
		Api.Handler handler = handlers.get(function);
		if (handler == null) {
			return reply("status", 0);
		}
		try {
			return handler.handle(new Req(function, p, store.device(p.getOrDefault("imei", "null"))));
		} catch (RuntimeException e) {
			// malformed parameters (e.g. JSON of the wrong shape): an API error, as a real server would answer
			return reply("status", 0);
		}
	}

	/**
	 * Splits {@code |key:value|...}: empty segments are skipped, a key ends at the first ':'. A value
	 * starting with '[' or '{' runs to its closing bracket, one starting with '"' to a '"' followed by
	 * '|' or the end (the client does not escape '|' inside them). The last of repeated keys wins.
	 */
	static Map<String, String> params(String s) {
		Map<String, String> p = new HashMap<>();
		int i = 0, n = s.length();
		while (i < n) {
			int bar = s.indexOf('|', i);
			if (bar < 0) {
				bar = n;
			}
			int colon = s.indexOf(':', i);
			if (colon < 0 || colon > bar) {
				i = bar + 1;
				continue;
			}
			int end = valueEnd(s, colon + 1);
			p.put(s.substring(i, colon), s.substring(colon + 1, end));
			i = end + 1;
		}
		return p;
	}

	private static int valueEnd(String s, int v) {
		int n = s.length();
		char first = v < n ? s.charAt(v) : ' ';
		if (first == '[' || first == '{') {
			int depth = 0;
			boolean inString = false;
			for (int j = v; j < n; j++) {
				char c = s.charAt(j);
				if (inString) {
					if (c == '\\') {
						j++;
					} else if (c == '"') {
						inString = false;
					}
				} else if (c == '"') {
					inString = true;
				} else if (c == '[' || c == '{') {
					depth++;
				} else if ((c == ']' || c == '}') && --depth == 0) {
					v = j;
					break;
				}
			}
		} else if (first == '"') {
			for (int j = v + 1; j < n; j++) {
				if (s.charAt(j) == '"' && s.charAt(j - 1) != '\\' && (j + 1 == n || s.charAt(j + 1) == '|')) {
					return j + 1;
				}
			}
		}
		int bar = s.indexOf('|', v);
		return bar < 0 ? n : bar;
	}

	/** A plain square in a colour picked from the product id (or the picture's path). */
	private static byte[] image(int id) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((id * 37 % 360) / 360f, 0.5f, 0.9f);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ----- request and JSON helpers for the handlers -----

	static final class Req {
		final String function;
		final Map<String, String> p;
		final Store.Device d;

		Req(String function, Map<String, String> p, Store.Device d) {
			this.function = function;
			this.p = p;
			this.d = d;
		}

		String s(String key, String def) {
			String v = p.get(key);
			return v == null ? def : v;
		}

		double f(String key, double def) {
			try {
				return Double.parseDouble(s(key, "").trim().replace(',', '.'));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		long l(String key, long def) {
			return (long) f(key, def);
		}

		int i(String key, int def) {
			return (int) l(key, def);
		}

		/** A JSON value (array or object); a value wrapped in quotes is unwrapped first; null if unreadable. */
		JsonElement json(String key) {
			String v = s(key, "").trim();
			if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) {
				v = v.substring(1, v.length() - 1);
			}
			try {
				return JsonParser.parseString(v);
			} catch (RuntimeException e) {
				return null;
			}
		}

		JsonArray array(String key) {
			JsonElement e = json(key);
			return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
		}
	}

	/** An object from key/value pairs; values: JsonElement, Number, Boolean, Collection or text. */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	static JsonElement el(Object v) {
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		} else if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v) {
				a.add(el(x));
			}
			return a;
		}
		return v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString());
	}

	/** The usual reply: an array whose element 0 carries the status and the data. */
	static JsonArray reply(Object... kv) {
		JsonArray a = new JsonArray();
		a.add(o(kv));
		return a;
	}
}
