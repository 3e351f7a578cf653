// A stand-in for the institute's feed and push server, for development and tests. It serves the
// JSON feeds (/MobileAppData/<Name>.ashx) from data files, with every {BASE} replaced by its own
// address, serves the media and pages those feeds link to from the same data folder, and records
// the device ids sent to the push endpoint (/MobileAppService.ashx?dto=<id>&dty=<n>).
// Run alone from the project root: java stubs/server/feedserver/FeedServer.java [port]
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedServer {

	private final HttpServer server;
	private final ExecutorService executor;
	private final Path data;
	private final Set<String> deviceIds = new LinkedHashSet<>();

	private FeedServer(HttpServer server, ExecutorService executor, Path data) {
		this.server = server;
		this.executor = executor;
		this.data = data;
	}

	/**
	 * Binds 127.0.0.1 on the given port (0 picks a free one) and starts serving. The data folder is
	 * stubs/server/data under the working directory, or the system property feedserver.data.
	 */
	public static FeedServer start(int port) throws IOException {
		Path data = Paths.get(System.getProperty("feedserver.data", "stubs/server/data")).toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		ExecutorService executor = Executors.newCachedThreadPool();
		FeedServer feedServer = new FeedServer(server, executor, data);
		server.createContext("/", feedServer::handle);
		server.setExecutor(executor);
		server.start();
		return feedServer;
	}

	/** The server's own address, ending in a slash, e.g. "http://127.0.0.1:8080/". */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Stops at once and releases the port. */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Device ids received so far, each once, in order of first arrival. */
	public List<String> deviceIds() {
		synchronized (deviceIds) {
			return new ArrayList<>(deviceIds);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/MobileAppService.ashx")) {
				register(exchange);
			} else if (path.matches("/MobileAppData/\\w+\\.ashx")) {
				feed(exchange, path.substring("/MobileAppData/".length(), path.length() - ".ashx".length()));
			} else {
				file(exchange, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (exchange.getResponseCode() == -1) {
				send(exchange, 500, "text/plain", "Server error\n".getBytes(StandardCharsets.US_ASCII));
			}
		} finally {
			exchange.close();
		}
	}

	private void register(HttpExchange exchange) throws IOException {
		String id = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals("dto")) {
				id = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		if (id == null || id.isEmpty()) {
			send(exchange, 400, "text/plain", "Missing dto\n".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		synchronized (deviceIds) {
			deviceIds.add(id);
		}
		send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.US_ASCII));
	}

	private void feed(HttpExchange exchange, String name) throws IOException {
		Path file = data.resolve(name + ".json");
		if (!Files.isRegularFile(file)) {
			send(exchange, 404, "text/plain", "No such feed\n".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		String json = Files.readString(file, StandardCharsets.UTF_8).replace("{BASE}", baseUrl());
		send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange exchange, String path) throws IOException {
		Path file;
		try {
			file = data.resolve(path.replaceFirst("^/+", "")).normalize();
		} catch (InvalidPathException e) {
			file = null;
		}
		if (file == null || !file.startsWith(data)) {
			send(exchange, 403, "text/plain", "Forbidden\n".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		if (!Files.isRegularFile(file)) {
			send(exchange, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		send(exchange, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
	}

	/** Sends a whole body with its exact length. */
	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
	}

	private static String contentType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
			case "mp3": return "audio/mpeg";
			case "mp4": return "video/mp4";
			case "png": return "image/png";
			case "jpg": case "jpeg": return "image/jpeg";
			case "pdf": return "application/pdf";
			case "html": case "htm": return "text/html; charset=utf-8";
			case "json": return "application/json; charset=utf-8";
			default: return "application/octet-stream";
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
	}
}
