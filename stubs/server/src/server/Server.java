// Stand-in for the app's backend server (not rebuilt): answers GET/POST
// /api/<servlet>.sp?<action>&k=v from the state in Db, serves images at /api/<path> and the
// privacy agreement page at /exemption.html.
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Server {

	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final Db db = new Db();
	private HttpServer http;

	private Server() {
		// one line per group of calls
		Accounts.register(this);
		Points.register(this);
		People.register(this);
		Books.register(this);
		Posts.register(this);
		Home.register(this);
	}

	public static Server start(int port) {
		Server s = new Server();
		try {
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		s.http.createContext("/api/", s::serve);
		s.http.createContext("/exemption.html", ex -> {
			reply(ex, 200, "text/html; charset=UTF-8", Files.readAllBytes(Paths.get("stubs/server/exemption.html")));
			ex.close();
		});
		s.http.start();
		return s;
	}

	public static void main(String[] args) {
		Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
		System.out.println(s.url());
	}

	/** Registers a call such as "user.sp?userLogin". */
	public void on(String call, Handler h) {
		routes.put(call, h);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
	}

	public Db db() {
		return db;
	}

	public void reset() {
		db.reset();
	}

	/** {"state": s}, the answer most calls start from. */
	public static JsonObject state(int s) {
		JsonObject o = new JsonObject();
		o.addProperty("state", s);
		return o;
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath().substring("/api/".length());
			byte[] body = ex.getRequestBody().readAllBytes();
			if (!path.endsWith(".sp")) {
				byte[] img = db.file(URLDecoder.decode(path, "UTF-8"));
				reply(ex, img == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", img);
				return;
			}
			String query = ex.getRequestURI().getRawQuery();
			String[] pairs = query == null ? new String[] { "" } : query.split("&");
			Handler h = routes.get(path + "?" + pairs[0].split("=")[0]);
			if (h == null) {
				reply(ex, 404, "text/plain", null);
				return;
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (int i = 1; i < pairs.length; i++) {
				decodePair(pairs[i], params);
			}
			byte[][] file = new byte[1][];
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, file);
			}
			Object answer;
			synchronized (this) {
				answer = h.handle(new Request(params, file[0], db));
			}
			reply(ex, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(ex, 500, "text/plain", null);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void decodePair(String pair, Map<String, String> params) throws Exception {
		if (pair.isEmpty()) {
			return;
		}
		int eq = pair.indexOf('=');
		String k = eq < 0 ? pair : pair.substring(0, eq);
		String v = eq < 0 ? "" : pair.substring(eq + 1);
		params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
	}

	/** Text parts go to params; the bytes of a part with a filename go to file[0]. */
	private static void multipart(byte[] body, String boundary, Map<String, String> params, byte[][] file) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, crlf2, start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int end = next - 2; // the CRLF before the next delimiter
			byte[] content = new byte[Math.max(0, end - headEnd - 4)];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName != null) {
				if (content.length > 0) {
					file[0] = content;
				}
			} else if (name != null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attr(String head, String key) {
		for (String line : head.split("\r\n")) {
			for (String part : line.split(";")) {
				String p = part.trim();
				int eq = p.indexOf('=');
				if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
					return p.substring(eq + 1).trim().replace("\"", "");
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
