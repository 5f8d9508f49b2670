/*
 * Replacement for the app's server, which can't be had here (the README names it). It serves
 * on 127.0.0.1 the paths that the app asks for, computed from its data folder and the request:
 * kv.txt holds the config line, every NAME.png in the folder is a template, an uploaded photo is
 * drawn scaled under the named template and the result is kept (in memory) and served.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class TemplateServer {

	private static final String HOST = "http://apps.example";
	/** The push ids that /gcm/register.php has kept. */
	public static final List<String> registered = Collections.synchronizedList(new ArrayList<String>());
	private final File data;
	private final List<byte[]> results = Collections.synchronizedList(new ArrayList<byte[]>());

	private TemplateServer(File data) {
		this.data = data;
	}

	public static void start(File data, int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		TemplateServer server = new TemplateServer(data);
		http.createContext("/", server::handle);
		http.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		try {
			if (path.equals("/new/kv.php")) {
				send(exchange, "text/plain", read(new File(data, "kv.txt")));
			} else if (path.equals("/blue/iapp.php")) {
				send(exchange, "application/json", templateList().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/tpl/")) {
				send(exchange, "image/png", read(new File(data, new File(path).getName())));
			} else if (path.equals("/blue/upload.php")) {
				send(exchange, "application/json", upload(query.get("title"), body).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/result/")) {
				send(exchange, "image/png", result(path.substring(8).replace(".png", "")));
			} else if (path.startsWith("/share/")) {
				String id = path.substring(7);
				result(id);
				send(exchange, "text/html", page("<img src=\"" + resultUrl(id) + "\">"));
			} else if (path.equals("/more")) {
				StringBuilder images = new StringBuilder();
				for (int i = 0; i < results.size(); i++) {
					images.append("<img src=\"" + resultUrl(String.valueOf(i)) + "\">\n");
				}
				send(exchange, "text/html", page(images.toString()));
			} else if (path.equals("/gcm/register.php") && query.get("regId") != null) {
				registered.add(query.get("regId"));
				send(exchange, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, "text/plain", null);
			}
		} catch (IOException | RuntimeException e) {
			send(exchange, "text/plain", null);
		}
	}

	/** {"cont":[{"img":…,"name":…,"url":…}]}, one entry per template, by name. */
	private String templateList() throws IOException {
		File[] files = data.listFiles((dir, name) -> name.endsWith(".png"));
		Arrays.sort(files);
		StringBuilder json = new StringBuilder("{\"cont\":[");
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName().replace(".png", "");
			String title = URLEncoder.encode(name, "UTF-8");
			json.append(i == 0 ? "" : ",")
					.append("{\"img\":\"" + HOST + "/tpl/" + title + ".png\",")
					.append("\"name\":\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\",")
					.append("\"url\":\"" + HOST + "/blue/pic.php?id=" + (i + 1) + "&title=" + title
							+ "&tag=" + (i + 1) + "&upload_url=" + HOST + "/blue/upload.php\"}");
		}
		return json.append("]}").toString();
	}

	/** Draws the photo scaled to the template's size, then the template over it. */
	private String upload(String title, byte[] photo) throws IOException {
		BufferedImage picture = ImageIO.read(new ByteArrayInputStream(photo));
		File template = new File(data, new File(title + ".png").getName());
		if (picture == null || !template.isFile()) {
			return "{\"result\":\"NO\"}";
		}
		BufferedImage frame = ImageIO.read(template);
		BufferedImage composed = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = composed.createGraphics();
		graphics.drawImage(picture, 0, 0, frame.getWidth(), frame.getHeight(), null);
		graphics.drawImage(frame, 0, 0, null);
		graphics.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(composed, "png", png);
		int id;
		synchronized (results) {
			id = results.size();
			results.add(png.toByteArray());
		}
		return "{\"result\":\"YES\",\"img\":\"" + resultUrl(String.valueOf(id)) + "\",\"share\":\"" + HOST
				+ "/share/" + id + "\",\"more\":\"" + HOST + "/more\"}";
	}

	private static String resultUrl(String id) {
		return HOST + "/result/" + id + ".png";
	}

	private byte[] result(String id) {
		return results.get(Integer.parseInt(id));
	}

	private static byte[] read(File file) throws IOException {
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	private static byte[] page(String content) {
		return ("<html><body>\n" + content + "</body></html>\n").getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return values;
	}

	/** A null body answers 404. */
	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
