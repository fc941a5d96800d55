// Stand-in for the app's backend (POST /dta/servicefun): a small working replacement on loopback,
// JDK HTTP server and Gson only. This file: HTTP, the {apicode, token, deviceinfo, args} envelope,
// the {retcode, msg{prompt, error}, data} answer, and the pictures and pages the data links to.
// The apicodes themselves are in Api.java; the catalogue is backend-data.json on the class path.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	/** Starts a fresh backend (its own state) on 127.0.0.1; port 0 = any free port. Returns "http://127.0.0.1:<port>/". */
	public static String start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
			JsonObject data;
			try (InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json")) {
				if (in == null) throw new IOException("backend-data.json not on the class path");
				Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
				data = JsonParser.parseReader(r).getAsJsonObject();
			}
			Api api = new Api(data, base);
			http.createContext("/", ex -> handle(api, ex));
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend-stand-in");
				t.setDaemon(true);
				return t;
			}));
			// The server's dispatcher thread inherits the daemon flag of the thread that starts it.
			Thread starter = new Thread(http::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			return base;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 8182);
		System.out.println("backend stand-in on " + base + "dta/servicefun");
		Thread.currentThread().join();
	}

	private static void handle(Api api, HttpExchange ex) throws IOException {
		try {
			// The raw target: a path such as "//dta/servicefun" would otherwise read as a host name.
			String path = ex.getRequestURI().toString();
			if (path.startsWith("http")) path = ex.getRequestURI().getPath();
			if (path.indexOf('?') >= 0) path = path.substring(0, path.indexOf('?'));
			path = path.replaceAll("/+", "/");
			String method = ex.getRequestMethod();
			if (path.equals("/dta/servicefun") && method.equals("POST")) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				send(ex, 200, "application/json; charset=utf-8", answer(api, body).getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("GET") && path.startsWith("/dta/image/")) {
				byte[] img;
				synchronized (api) {
					img = api.avatar(path.substring("/dta/image/".length()));
				}
				if (img == null) send(ex, 404, "text/plain; charset=utf-8", "no image".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, imageType(img), img);
			} else if (method.equals("GET") && path.startsWith("/dta/img/")) {
				send(ex, 200, "image/png", png(path.substring("/dta/img/".length())));
			} else if (method.equals("GET") && path.startsWith("/dta/page/")) {
				String html = api.page(path.substring("/dta/page/".length()));
				if (html == null) send(ex, 404, "text/plain; charset=utf-8", "no page".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	/** One envelope in, one answer out; msg always carries both strings. */
	static String answer(Api api, String body) {
		int retcode;
		String prompt = "", error = "";
		JsonElement data = JsonNull.INSTANCE;
		try {
			JsonObject req;
			try {
				req = JsonParser.parseString(body).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new Api.Fail("请求格式错误");
			}
			String code = Api.s(req, "apicode");
			JsonElement a = req.get("args");
			JsonObject args = a != null && a.isJsonObject() ? a.getAsJsonObject() : new JsonObject();
			synchronized (api) {
				api.prompt = "";
				data = api.call(code == null ? "" : code, args, Api.s(req, "token"));
				prompt = api.prompt;
			}
			retcode = 1;
		} catch (Api.Fail f) {
			retcode = -1;
			prompt = error = f.getMessage();
			data = JsonNull.INSTANCE;
		} catch (RuntimeException e) {
			retcode = -1;
			prompt = "服务器内部错误";
			error = String.valueOf(e);
			data = JsonNull.INSTANCE;
		}
		JsonObject out = obj("retcode", retcode, "msg", obj("prompt", prompt, "error", error));
		out.add("data", data == null ? JsonNull.INSTANCE : data);
		return GSON.toJson(out);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	private static String imageType(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
		return "application/octet-stream";
	}

	/** A plain picture for any /dta/img/ name: one solid colour taken from the name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A JSON object from key/value pairs; null values are left out. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], json(kv[i + 1]));
		return o;
	}

	static JsonElement json(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof String) return new JsonPrimitive((String) v);
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object o : (Collection<?>) v) a.add(json(o));
			return a;
		}
		throw new IllegalArgumentException("not JSON: " + v);
	}
}
