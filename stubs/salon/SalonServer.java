/*
 * Stand-in for the salon's server, which can't be had here: a small HTTP server that computes the
 * app's answers from a JSON data file (stubs/salon.json) and records appointment requests.
 * Run it alone with: java stubs/salon/SalonServer.java [port] [data file] (org.json on the class path).
 */
package salon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalonServer {
	public final JSONObject data;
	/** Each appointment request received: its appt id, service, name and phone. */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	final HttpServer server;

	public SalonServer(int port, String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		});
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException, JSONException {
		String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		Object answer = null;
		switch (path[0]) {
		case "menu_category":
			answer = new JSONArray();
			JSONArray categories = categories(path[1]);
			for (int i = 0; i < categories.length(); i++) {
				JSONObject c = categories.getJSONObject(i);
				((JSONArray) answer).put(new JSONObject().put("menu_id", c.get("menu_id")).put("menu_title", c.get("menu_title")));
			}
			break;
		case "menu_details":
			JSONArray menu = categories(path[1]);
			for (int i = 0; i < menu.length(); i++) {
				JSONObject c = menu.getJSONObject(i);
				if (path.length > 2 && c.getString("menu_id").equals(path[2])) {
					answer = new JSONArray();
					JSONArray items = c.getJSONArray("items");
					for (int j = 0; j < items.length(); j++) {
						JSONObject item = items.getJSONObject(j);
						((JSONArray) answer).put(new JSONObject().put("sub_menu_title", item.getString("title"))
								.put("sub_menu_description", item.optString("description"))
								.put("sub_menu_price", item.optString("price"))
								.put("sub_menu_file", item.optString("file"))
								.put("sub_menu_externallink", item.optString("link"))
								.put("menu_id", c.get("menu_id")));
					}
				}
			}
			break;
		case "check_version":
			answer = new JSONObject().put("status", true).put("current_version", data.getString("current_version"));
			break;
		case "specials":
			JSONObject special = data.getJSONObject("specials").optJSONObject(path[1]);
			if (special != null) {
				answer = new JSONObject(special.toString()).put("image", base + "images/" + special.getString("image"));
			}
			break;
		case "staff":
			JSONArray staff = data.getJSONObject("staff").optJSONArray(path[1]);
			if (staff != null) {
				answer = new JSONArray();
				for (int i = 0; i < staff.length(); i++) {
					JSONObject member = staff.getJSONObject(i);
					((JSONArray) answer).put(new JSONObject(member.toString()).put("image", base + "images/" + member.getString("image")));
				}
			}
			break;
		case "appt_request":
			Map<String, String> request = query(exchange.getRequestURI().getRawQuery());
			request.put("appt_id", path[1]);
			requests.add(request);
			boolean complete = !request.getOrDefault("service", "").isEmpty()
					&& !request.getOrDefault("name", "").isEmpty() && !request.getOrDefault("phone", "").isEmpty();
			answer = new JSONObject().put("status", complete);
			break;
		case "images":
			send(exchange, 200, "image/png", image(path[1]));
			return;
		}
		if (answer == null) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	JSONArray categories(String module) throws JSONException {
		JSONArray categories = data.getJSONObject("menus").optJSONArray(module);
		return categories == null ? new JSONArray() : categories;
	}

	static Map<String, String> query(String rawQuery) {
		Map<String, String> values = new HashMap<>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] kv = pair.split("=", 2);
			values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return values;
	}

	/** A small PNG of one solid colour, picked from the image's name. */
	static byte[] image(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		SalonServer server = new SalonServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/salon.json");
		System.out.println("Salon server stand-in at " + server.url());
	}
}
