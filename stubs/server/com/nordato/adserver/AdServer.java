package com.nordato.adserver;

import com.android.kode_k.Kode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server, which is not to be had: a small HTTP server on loopback.
 * POST /ad?requestId=N&appCount=M with a Kode body answers a Kode(JSON) reply: requestId 2 pages
 * the apps and 3 the games of the data file, PAGE_SIZE from offset M, as
 * {"resultCode":R,"appCount":TOTAL,"ads":[...]}; 4 (reports) and 5 (feedback) answer
 * {"resultCode":R}. R comes from the data file. /files/NAME serves the files beside the data file
 * (icons, screenshots, apks), whatever the query. "{base}" in the data file becomes the server's
 * own address. Each request, with the body it sent, is logged on stdout and kept in requests.
 */
public class AdServer {
	public static final int PAGE_SIZE = 10;

	public final List<String> requests = new CopyOnWriteArrayList<String>();

	private final File filesDir;
	private final String data;
	private HttpServer server;
	private JSONObject ads;

	public AdServer(File dataFile) throws IOException {
		filesDir = new File(dataFile.getParentFile(), "files");
		data = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
	}

	public void start() throws IOException, JSONException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		ads = new JSONObject(data.replace("{base}", base()));
		server.createContext("/ad", this::answerAd);
		server.createContext("/files/", this::answerFile);
		server.start();
		System.out.println("adserver: listening on " + address());
	}

	public void stop() {
		server.stop(0);
	}

	/** The value for the SDK's adanim.server setting. */
	public String address() {
		return base() + "/ad";
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void answerAd(HttpExchange exchange) throws IOException {
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		String body;
		try {
			body = Kode.e(read(exchange.getRequestBody()));
		}
		catch (IllegalArgumentException e) {
			body = "(undecodable)";
		}
		log(exchange, query + " " + body);
		try {
			JSONObject reply = new JSONObject().put("resultCode", ads.getInt("resultCode"));
			int requestId = param(query, "requestId");
			if (requestId == 2 || requestId == 3) {
				JSONArray list = ads.getJSONArray(requestId == 2 ? "apps" : "games");
				JSONArray page = new JSONArray();
				for (int i = Math.max(param(query, "appCount"), 0); i < list.length() && page.length() < PAGE_SIZE; i++) {
					page.put(list.get(i));
				}
				reply.put("appCount", list.length()).put("ads", page);
			}
			else if (requestId != 4 && requestId != 5) {
				send(exchange, 400, "unknown requestId".getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(exchange, 200, Kode.a(reply.toString()).getBytes(StandardCharsets.UTF_8));
		}
		catch (JSONException e) {
			send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private void answerFile(HttpExchange exchange) throws IOException {
		String body = read(exchange.getRequestBody());
		File file = new File(filesDir, new File(exchange.getRequestURI().getPath()).getName());
		log(exchange, file.getName() + " " + body);
		if (file.isFile()) {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		}
		else {
			send(exchange, 404, new byte[0]);
		}
	}

	private void log(HttpExchange exchange, String what) {
		String line = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + what;
		requests.add(line);
		System.out.println("adserver: " + line);
	}

	private static int param(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				try {
					return Integer.parseInt(pair.substring(name.length() + 1));
				}
				catch (NumberFormatException e) {
					return -1;
				}
			}
		}
		return -1;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
