// Replacement for the app's back end (a.aspx), which can't be had here: a plain HTTP server for
// this machine. Run from the project's folder: java stubs/backend/Server.java [port]
// It reads its settings and data from stubs/backend/, prints each complaint it takes and writes
// the photos into target/backend/<TouSuID>/.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class Server {

	static final Path Dir = Paths.get("stubs", "backend");
	static final Path Store = Paths.get("target", "backend");

	final Map<String, String> Types = new LinkedHashMap<>();
	final Properties Updates = new Properties();
	final Map<Integer, Integer> Photos = new HashMap<>();
	int LastID = 0;

	public static void main(String[] args) throws IOException {
		Start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("Back end listening on port " + (args.length > 0 ? args[0] : "8088"));
	}

	public static HttpServer Start(int port) throws IOException {
		Server server = new Server();
		for (String line : Files.readAllLines(Dir.resolve("types.txt"))) {
			String[] row = line.split("\t");
			server.Types.put(row[0], row[1]);
		}
		server.Updates.load(Files.newBufferedReader(Dir.resolve("update.properties")));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			try {
				server.Handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				Send(exchange, 500, "text/plain", new byte[0]);
			}
		});
		http.start();
		return http;
	}

	synchronized void Handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!path.equals("/a.aspx")) {
			// The update packages named in the settings, and nothing else.
			for (String name : Updates.stringPropertyNames()) {
				if (path.equals("/" + Updates.getProperty(name).split(",")[1])) {
					Send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(Dir.resolve(path.substring(1))));
					return;
				}
			}
			Send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int at = pair.indexOf('=');
			if (at > 0) {
				query.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
			}
		}
		String reply = "{\"Status\":\"Err\"}";
		switch (query.getOrDefault("a", "")) {
			case "cu": {
				String update = Updates.getProperty(query.getOrDefault("Type", ""));
				if (update != null) {
					String[] parts = update.split(",");
					String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + parts[1];
					reply = "{\"Status\":\"OK\",\"Content\":{\"Version\":\"" + parts[0] + "\",\"Url\":\"" + url + "\"}}";
				}
				break;
			}
			case "gtstl": {
				StringBuilder rows = new StringBuilder();
				for (Map.Entry<String, String> type : Types.entrySet()) {
					rows.append(rows.length() == 0 ? "" : ",").append("{\"ID\":").append(type.getKey()).append(",\"Name\":\"").append(type.getValue()).append("\"}");
				}
				reply = "{\"Status\":\"OK\",\"rows\":[" + rows + "]}";
				break;
			}
			case "ats": {
				if (!query.getOrDefault("Mobile", "").isEmpty() && !query.getOrDefault("Content", "").isEmpty() && Types.containsKey(query.getOrDefault("Type", ""))) {
					int id = ++LastID;
					Photos.put(id, 0);
					System.out.println("Complaint " + id + ": type " + Types.get(query.get("Type")) + ", company " + query.get("CompanyID") + ", at " + query.get("DBLat") + "," + query.get("DBLon") + ", mobile " + query.get("Mobile") + ", address " + query.get("Address") + ": " + query.get("Content"));
					SavePhoto(exchange, id);
					reply = "{\"Status\":\"OK\",\"TouSuID\":" + id + "}";
				}
				break;
			}
			case "upts": {
				Integer id = Integer.valueOf(query.getOrDefault("TouID", "0"));
				if (Photos.containsKey(id) && SavePhoto(exchange, id)) {
					reply = "{\"Status\":\"OK\"}";
				}
				break;
			}
		}
		Send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	/** Stores the file part of a multipart/form-data body under the complaint; false when there is none. */
	boolean SavePhoto(HttpExchange exchange, int id) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			return false;
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		int name = text.indexOf("filename=\"");
		if (start < 4 || end < 0 || name < 0) {
			return false;
		}
		String fileName = new String(text.substring(name + 10, text.indexOf('"', name + 10)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		int count = Photos.get(id) + 1;
		Photos.put(id, count);
		Path file = Store.resolve(String.valueOf(id)).resolve(count + "_" + Paths.get(fileName).getFileName());
		Files.createDirectories(file.getParent());
		Files.write(file, Arrays.copyOfRange(body, start, end));
		System.out.println("Complaint " + id + ": photo " + file);
		return true;
	}

	static void Send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
