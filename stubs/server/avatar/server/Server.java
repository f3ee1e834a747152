/* Backend stand-in (test code, not the app): one JDK HttpServer on 127.0.0.1:80 that plays every server the app
 * calls (stubs/hosts maps their names here). It answers from data/ beside it and from what earlier calls stored. */
package avatar.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Each request runs on a daemon pool thread: handle parses it into a Req (query, urlencoded or
 * multipart body, then the JSON param field), and route picks the answer by path, asking Browse
 * and then Social on the api paths and turning a RuntimeException there into a code -1 reply,
 * while any other failure ends as an empty 500.
 */
public class Server {
	static final String BASE = "http://server.example";
	private static HttpServer server;
	private static ExecutorService pool;
	private static File dataDir;

	public static synchronized void start() {
		if (server != null)
			return;
		System.setProperty("java.awt.headless", "true");
		try {
			// listens where the hosts file points the app's server name (127.0.0.1 in stubs/hosts)
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("server.example"), 80), 50);
			pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in");
				t.setDaemon(true);
				return t;
			});
			s.setExecutor(pool);
			s.createContext("/", Server::handle);
			Social.reset();
			// the dispatcher thread takes the daemon flag of the thread that starts it
			Thread t = new Thread(s::start);
			t.setDaemon(true);
			t.start();
			t.join();
			server = s;
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server cannot start", e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in server on port 80");
		Thread.currentThread().join();
	}

	/** Makes the update stand-in serve this versionCode for the app id (tests of the new-version prompt). */
	public static void appVersion(int id, int versionCode) {
		Browse.app(id).put("versionCode", versionCode);
	}

	/** A file of data/: stubs/server/data under the working directory (the project's root), or -Davatar.server.data. */
	static synchronized String data(String name) {
		try {
			if (dataDir == null)
				dataDir = new File(System.getProperty("avatar.server.data", "stubs/server/data"));
			return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** One request: its query, form or multipart fields, its uploaded files and its parsed param. */
	static final class Req {
		final HttpExchange exchange;
		final String path, host;
		final Map<String, String> fields = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		Map<String, Object> param = new HashMap<>();

		Req(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			path = exchange.getRequestURI().getPath();
			String h = exchange.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceFirst(":.*", "");
			form(exchange.getRequestURI().getRawQuery());
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int k; (k = exchange.getRequestBody().read(buf)) > 0;)
				bo.write(buf, 0, k);
			byte[] body = bo.toByteArray();
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.startsWith("multipart/") && m.find())
				multipart(body, m.group(1));
			else
				form(new String(body, StandardCharsets.UTF_8));
			if (fields.containsKey("param"))
				try {
					param = Json.m(Json.parse(fields.get("param")));
				} catch (RuntimeException e) {
				}
		}

		private void form(String q) {
			if (q != null && q.length() > 0)
				for (String kv : q.split("&")) {
					int e = kv.indexOf('=');
					if (e > 0)
						fields.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
				}
		}

		private void multipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			for (int pos = find(body, delim, 0), next; pos >= 0; pos = next) {
				int start = pos + delim.length + 2;
				next = find(body, delim, start);
				int head = find(body, crlf2, start);
				if (next < 0 || head < 0 || head > next)
					break;
				String h = new String(body, start, head - start, StandardCharsets.UTF_8);
				Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h);
				if (!n.find())
					continue;
				byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
				if (h.contains("filename="))
					files.put(n.group(1), content);
				else
					fields.put(n.group(1), new String(content, StandardCharsets.UTF_8));
			}
		}

		/** A field from param, else from the form, query or multipart fields. */
		String s(String k) {
			Object v = param.get(k);
			return v != null ? v.toString() : fields.getOrDefault(k, "");
		}

		double d(String k) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		int n(String k) {
			return (int) d(k);
		}

		/** The device: key = IMEI_IMSI, or imei and imsi fields; "0" for a missing part. */
		String device() {
			String k = fields.get("key");
			return k != null && k.length() > 0 ? k : part(s("imei")) + "_" + part(s("imsi"));
		}

		private static String part(String v) {
			return v.isEmpty() || v.equals("null") ? "0" : v;
		}

		/** A multipart text field sent as Base64 of UTF-8. */
		String b64(String k) {
			try {
				return new String(Base64.getMimeDecoder().decode(s(k)), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return s(k);
			}
		}

		boolean compress() {
			return s("compress").equals("1");
		}

		void send(int status, String type, byte[] body) throws IOException {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
		}

		void text(String t) throws IOException {
			send(200, "text/plain; charset=UTF-8", t.getBytes(StandardCharsets.UTF_8));
		}

		void json(Object o, boolean compress) throws IOException {
			byte[] b = Json.write(o).getBytes(StandardCharsets.UTF_8);
			if (!compress) {
				send(200, "application/json; charset=UTF-8", b);
				return;
			}
			Deflater d = new Deflater();
			d.setInput(b);
			d.finish();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			while (!d.finished())
				out.write(buf, 0, d.deflate(buf));
			send(200, "text/plain; charset=US-ASCII", Base64.getEncoder().encode(out.toByteArray()));
		}

		void html(String title, String body) throws IOException {
			send(200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
					+ title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
		}
	}

	static String dec(String v) {
		try {
			return URLDecoder.decode(v, "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	private static int find(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static void handle(HttpExchange exchange) {
		try {
			Req r = new Req(exchange);
			route(r);
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (IOException ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static void route(Req r) throws Exception {
		String p = r.path;
		switch (p) {
		case "/matrix/avatar":
		case "/avatarsns/snsapi":
		case "/avatarsns/api":
			Object res;
			try {
				res = Browse.api(r);
				if (res == null)
					res = Social.api(r);
				if (res == null)
					res = Json.o("code", -1, "message", "unknown api " + r.s("api"));
			} catch (RuntimeException e) {
				res = Json.o("code", -1, "message", e.getMessage() == null ? e.toString() : e.getMessage());
			}
			r.json(res, r.compress());
			return;
		case "/avatarsns/getshare":
			r.json(Social.getShare(r), false);
			return;
		case "/avatarsns/getprofile":
			r.json(Social.snsProfile(r), false);
			return;
		case "/avatarsns/share":
			r.json(Social.share(r), false);
			return;
		case "/matrix/SetProfileServletBAK":
			r.text(Social.setProfile(r));
			return;
		case "/matrix/UploadGreetingPic":
			r.text(Social.upload(r, "greeting"));
			return;
		case "/avatarsns/share/getShortUrl.jsp":
			r.text(Social.shortUrl(r));
			return;
		case "/getgoodlist.php":
		case "/tp.php":
		case "/lbs.php":
			r.json(Browse.deals(r), false);
			return;
		case "/getinfolbs.php":
			r.json(Browse.deal(r), false);
			return;
		case "/market/api":
			Object app = Browse.app(r.n("applicationId"));
			if (app == null)
				r.send(404, "application/json; charset=UTF-8", "{}".getBytes());
			else
				r.json(app, false);
			return;
		case "/market/download.jsp":
			if (Browse.app(r.n("id")) == null)
				r.send(404, "text/plain", new byte[0]);
			else
				r.send(200, "application/vnd.android.package-archive", apk(Json.s(Browse.app(r.n("id")), "packageName")));
			return;
		}
		if (p.startsWith("/s/")) {
			String to = Social.longUrl(p.substring(3));
			r.exchange.getResponseHeaders().set("Location", to == null ? BASE + "/" : to);
			r.send(to == null ? 404 : 302, "text/plain", new byte[0]);
		} else if (Social.file(p) != null)
			r.send(200, "image/jpeg", Social.file(p));
		else if (p.matches(".*\\.(?i)(png|jpe?g|gif|bmp)$"))
			r.send(200, "image/" + type(p), image(p));
		else if (p.endsWith(".xml") && data("pages" + p.substring(p.lastIndexOf('/'))) != null)
			r.send(200, "text/xml; charset=UTF-8", data("pages" + p.substring(p.lastIndexOf('/'))).getBytes(StandardCharsets.UTF_8));
		else if (p.startsWith("/video/"))
			r.send(200, "video/mp4", video(p));
		else if (p.endsWith(".apk"))
			r.send(200, "application/vnd.android.package-archive", apk(r.host));
		else if (!Browse.page(r))
			r.send(404, "text/plain", new byte[0]);
	}

	private static String type(String p) {
		String t = p.substring(p.lastIndexOf('.') + 1).toLowerCase();
		return t.startsWith("jp") ? "jpeg" : t;
	}

	/** A solid picture whose colour follows the path; splash pictures are screen-sized. */
	static byte[] image(String path) throws IOException {
		boolean splash = path.contains("splash");
		BufferedImage img = new BufferedImage(splash ? 320 : 120, splash ? 480 : 120, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, type(path).equals("jpeg") ? "jpg" : type(path), out);
		return out.toByteArray();
	}

	/** Bytes standing for a video: an MP4 file-type box followed by the path. */
	private static byte[] video(String path) {
		byte[] head = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' };
		byte[] tail = path.getBytes(StandardCharsets.UTF_8);
		byte[] b = Arrays.copyOf(head, head.length + tail.length);
		System.arraycopy(tail, 0, b, head.length, tail.length);
		return b;
	}

	/** A zip standing for a package download, naming the package it stands for. */
	private static byte[] apk(String name) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			z.write(("Manifest-Version: 1.0\r\nName: " + name + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	/** Local wall-clock time as the app parses it (yyyy-MM-dd HH:mm:ss). */
	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	/** Start of today plus days and an "HH:mm" time, in ms. */
	static long day(int days, String hm) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		String[] t = (hm.isEmpty() ? "00:00" : hm).split(":");
		c.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
		c.set(java.util.Calendar.MINUTE, Integer.parseInt(t[1]));
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		c.add(java.util.Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	/** Distance in metres. */
	static double dist(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
	}
}
