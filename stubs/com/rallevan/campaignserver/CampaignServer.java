package com.rallevan.campaignserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the appmessages campaign server (the config's serverUrl), which can't be had here.
 * It speaks the protocol as HttpRequests and AppMessagesHandler use it: a POST body is the JSON
 * request AES/ECB-encrypted with the app secret, the answer is the Base64 of the encrypted JSON
 * reply. It dispatches on "method", serves the campaigns and the installed and promotion lists of
 * its data file, keeps each device's history (first contact, sessions), hands out adjust URLs on
 * itself, and records and prints every request it gets, adjust hits included.
 *
 * Usage: CampaignServer [--port N] [--data FILE] [--secret S]; defaults: port 80, the data file
 * beside this class, the data file's "secret".
 */
public final class CampaignServer {

	static final String DEFAULT_DATA = "stubs/com/rallevan/campaignserver/campaigns.json";
	private static final long DAY_MS = 24L * 3600L * 1000L;

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final JSONObject data;
	private final SecretKeySpec key;
	private final List<JSONObject> received = new CopyOnWriteArrayList<>();
	/** Device → {first contact in ms, sessions (get_data requests)}. */
	private final Map<String, long[]> devices = new HashMap<>();

	public CampaignServer(int port, File dataFile, String secret) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		key = new SecretKeySpec((secret != null ? secret : data.getString("secret"))
				.getBytes(StandardCharsets.UTF_8), "AES");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The recorded requests with this method ("adjust" for hits on an adjust URL). */
	public List<JSONObject> received(String method) {
		List<JSONObject> result = new ArrayList<>();
		for (JSONObject request : received) {
			if (method.equals(request.optString("method"))) {
				result.add(request);
			}
		}
		return result;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body = readAll(exchange.getRequestBody());
			if ("GET".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().startsWith("/adjust/")) {
				record(new JSONObject().put("method", "adjust").put("url", exchange.getRequestURI().toString()));
				reply(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
				return;
			}
			JSONObject request;
			try {
				request = new JSONObject(new String(crypt(Cipher.DECRYPT_MODE, body), StandardCharsets.UTF_8));
			} catch (Exception e) {
				reply(exchange, 400, ("cannot decrypt: " + e).getBytes(StandardCharsets.UTF_8));
				return;
			}
			record(request);
			String answer = answer(request, exchange.getRequestHeaders().getFirst("Host")).toString();
			reply(exchange, 200, Base64.getEncoder().encode(crypt(Cipher.ENCRYPT_MODE, answer.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject answer(JSONObject request, String host) throws Exception {
		JSONObject result = new JSONObject().put("error", 0);
		long[] device = device(request);
		switch (request.optString("method")) {
			case "get_history":
				synchronized (devices) {
					return result.put("data", new JSONObject()
							.put("days", (int) ((System.currentTimeMillis() - device[0]) / DAY_MS))
							.put("runs", (int) device[1]));
				}
			case "get_service_info":
				return result.put("installed_list", data.getJSONArray("installed_list"))
						.put("promotion_list", data.getJSONArray("promotion_list"));
			case "get_data":
				synchronized (devices) {
					device[1]++;
				}
				return result.put("data", data.getJSONArray("campaigns"));
			case "add_impression":
			case "add_click":
			case "add_download":
				return result;
			case "get_adjust_url":
				return result.put("data", "http://" + host + "/adjust/"
						+ URLEncoder.encode(request.getString("promotion_app_sdk_key"), "UTF-8")
						+ "?campaign=" + request.optString("adjustCampaign")
						+ "&type=" + request.optString("adjustAdsType"));
			default:
				return new JSONObject().put("error", 1).put("message", "unknown method");
		}
	}

	private long[] device(JSONObject request) {
		String id = request.optString("applicationCode") + "/"
				+ request.optString("applicationOpenUDID", request.optString("adsIdentifier"));
		synchronized (devices) {
			long[] device = devices.get(id);
			if (device == null) {
				device = new long[] {System.currentTimeMillis(), 0};
				devices.put(id, device);
			}
			return device;
		}
	}

	private void record(JSONObject request) {
		received.add(request);
		System.out.println("campaign server: " + request);
	}

	private byte[] crypt(int mode, byte[] input) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher.doFinal(input);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		int port = 80;
		String dataFile = DEFAULT_DATA;
		String secret = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
				case "--port": port = Integer.parseInt(args[i + 1]); break;
				case "--data": dataFile = args[i + 1]; break;
				case "--secret": secret = args[i + 1]; break;
				default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		CampaignServer server = new CampaignServer(port, new File(dataFile), secret);
		System.out.println("campaign server on http://127.0.0.1:" + server.getPort() + " with " + dataFile);
		Thread.currentThread().join();
	}
}
