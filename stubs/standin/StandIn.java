// Stand-in for the outside HTTP(S) services that this program calls and that cannot be reached from
// here: the WeChat API, OAuth and pay hosts (api/open/api.mch.weixin.qq.com), WeiFuTong pay
// (pay.swiftpass.cn), Tenpay (gw.tenpay.com), Alipay (mapi.alipay.com), PayPal (www.paypal.com),
// QQ sign-in (graph.qq.com), Weibo (api.weibo.com), Apple's receipt check (buy/sandbox.itunes.apple.com),
// Datagrand (searchapi/recapi/datareportapi/textapi.datagrand.com), Aliyun OSS, OpenSearch and content
// scan (green), JPush (api/device.jpush.cn), the content providers' book APIs, the own analytics host
// (spread visits, book sales, weidu reports) and the own fetch server's CP-book compare on 203.0.113.10:8080
// (bound once that address is on this machine). One JDK-only program, run with the single-file launcher:
//
//   java stubs/standin/StandIn.java <port-http> <port-https> <keystore> <storepass> [data-dir]
//
// It dispatches by the Host header, logs every request (host, method, path) to stdout and answers
// from what it was sent or stored: OSS keeps the objects put into it (under data-dir), search answers
// from the documents pushed to it, OAuth hands out a code and then a token and a user for it, pay and
// receipt checks answer "unpaid"/invalid until a test marks the order paid; the own hosts also read the
// program's database (mysql client), as they share it. Test control lives under
// /__standin/ on any host (see Control below).
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StandIn {

	/** All state lives behind this lock; requests are answered one at a time. */
	static final Object LOCK = new Object();
	static final SecureRandom RND = new SecureRandom();
	static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);
	static final ZoneId ZONE = ZoneId.systemDefault(); // the program reads pay times in its own (this machine's) zone
	static Path dataDir;
	/** The fixed address of the own fetch server that the code names (compareCpBook), served on its port 8080. */
	static final String REMOTE = "203.0.113.10";

	/** The last requests, for tests that check what the program sent. */
	static final Deque<Map<String, Object>> REQUESTS = new ArrayDeque<>();
	static final int MAX_REQUESTS = 2000;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		if (args.length < 4) {
			System.err.println("usage: java StandIn.java <port-http> <port-https> <keystore> <storepass> [data-dir]");
			System.exit(2);
		}
		int httpPort = Integer.parseInt(args[0]);
		int httpsPort = Integer.parseInt(args[1]);
		dataDir = Paths.get(args.length > 4 ? args[4] : "target/standin/data").toAbsolutePath();
		Files.createDirectories(dataDir);
		String bind = System.getenv().getOrDefault("STANDIN_BIND", "127.0.0.1");

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(args[2]))) {
			ks.load(in, args[3].toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, args[3].toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpServer http = HttpServer.create(new InetSocketAddress(bind, httpPort), 256);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 256);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/", ex -> serve(ex, "http"));
		https.createContext("/", ex -> serve(ex, "https"));
		http.setExecutor(Executors.newCachedThreadPool());
		https.setExecutor(Executors.newCachedThreadPool());
		http.start();
		https.start();
		Thread remote = new Thread(() -> {
			// the own fetch server's fixed address, once stubs/standin.sh block-fixed-ip has put it on this machine
			while (true) {
				try {
					HttpServer s = HttpServer.create(new InetSocketAddress(REMOTE, 8080), 64);
					s.createContext("/", ex -> serve(ex, "http"));
					s.setExecutor(Executors.newCachedThreadPool());
					s.start();
					System.out.println("[standin] listening on " + REMOTE + ":8080 (http)");
					return;
				} catch (IOException e) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException x) {
						return;
					}
				}
			}
		});
		remote.setDaemon(true);
		remote.start();
		System.out.println("[standin] listening on " + bind + ":" + httpPort + " (http) and " + bind + ":" + httpsPort
				+ " (https), data in " + dataDir);
	}

	// ------------------------------------------------------------------ plumbing

	static final class Req {
		String scheme, host, method, path, rawQuery;
		Headers headers;
		byte[] body;
		final Map<String, List<String>> params = new LinkedHashMap<>();

		String p(String name) {
			List<String> v = params.get(name);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		String p(String name, String def) {
			String v = p(name);
			return v == null || v.isEmpty() ? def : v;
		}

		String header(String name) {
			return headers.getFirst(name);
		}

		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> jsonBody() {
			try {
				Object o = Json.parse(text());
				return o instanceof Map ? (Map<String, Object>) o : null;
			} catch (RuntimeException e) {
				return null;
			}
		}
	}

	static final class Resp {
		int status = 200;
		String type = "text/plain; charset=utf-8";
		byte[] body = new byte[0];
		final Map<String, String> headers = new LinkedHashMap<>();

		Resp header(String k, String v) {
			headers.put(k, v);
			return this;
		}
	}

	static Resp json(Object o) {
		return json(200, o);
	}

	static Resp json(int status, Object o) {
		Resp r = new Resp();
		r.status = status;
		r.type = "application/json; charset=utf-8";
		r.body = Json.write(o).getBytes(StandardCharsets.UTF_8);
		return r;
	}

	static Resp text(int status, String type, String s) {
		Resp r = new Resp();
		r.status = status;
		r.type = type;
		r.body = s.getBytes(StandardCharsets.UTF_8);
		return r;
	}

	static Resp text(String s) {
		return text(200, "text/plain; charset=utf-8", s);
	}

	static Resp xml(String s) {
		return text(200, "text/xml; charset=utf-8", s);
	}

	static Resp bytes(String type, byte[] b) {
		Resp r = new Resp();
		r.type = type;
		r.body = b;
		return r;
	}

	static Resp redirect(String location) {
		Resp r = text(302, "text/html; charset=utf-8", "<a href=\"" + location + "\">" + location + "</a>");
		r.headers.put("Location", location);
		return r;
	}

	static Resp notFound(Req r) {
		return json(404, map("error", "standin: no endpoint for " + r.method + " " + r.host + r.path));
	}

	static void serve(HttpExchange ex, String scheme) {
		try {
			Req r = new Req();
			r.scheme = scheme;
			r.headers = ex.getRequestHeaders();
			String host = r.header("Host");
			if (host == null) {
				host = "";
			}
			host = host.trim().toLowerCase(Locale.ROOT);
			if (host.startsWith("[")) {
				host = host.substring(0, host.indexOf(']') + 1);
			} else if (host.indexOf(':') >= 0) {
				host = host.substring(0, host.indexOf(':'));
			}
			r.host = host;
			r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			r.path = ex.getRequestURI().getPath();
			if (r.path == null || r.path.isEmpty()) {
				r.path = "/";
			}
			r.rawQuery = ex.getRequestURI().getRawQuery();
			try (InputStream in = ex.getRequestBody()) {
				r.body = in.readAllBytes();
			}
			parseParams(r.rawQuery, r.params);
			String ct = r.header("Content-Type");
			if (r.body.length > 0 && (ct == null || ct.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))) {
				parseParams(new String(r.body, StandardCharsets.UTF_8), r.params);
			} else if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
				for (Part part : multipart(r)) {
					if (part.filename == null && part.name != null) {
						r.params.computeIfAbsent(part.name, x -> new ArrayList<>()).add(part.text());
					}
				}
			}
			System.out.println("[standin] " + LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("HH:mm:ss.SSS")) + " "
					+ host + " " + r.method + " " + r.path);
			Resp resp;
			synchronized (LOCK) {
				remember(r);
				try {
					resp = route(r);
				} catch (RuntimeException e) {
					e.printStackTrace(System.out);
					resp = json(500, map("error", "standin: " + e));
				}
			}
			Map<String, List<String>> h = rawHeaders(ex.getResponseHeaders());
			h.put("Content-Type", new ArrayList<>(List.of(resp.type)));
			h.put("Server", new ArrayList<>(List.of("standin")));
			for (Map.Entry<String, String> e : resp.headers.entrySet()) {
				h.put(e.getKey(), new ArrayList<>(List.of(e.getValue())));
			}
			if (r.method.equals("HEAD")) {
				ex.sendResponseHeaders(resp.status, -1);
			} else if (resp.body.length == 0) {
				ex.sendResponseHeaders(resp.status, -1);
			} else {
				ex.sendResponseHeaders(resp.status, resp.body.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(resp.body);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace(System.out);
		} finally {
			ex.close();
		}
	}

	/**
	 * The map behind the response headers, so that names go out in the case they are written in
	 * ("ETag", "x-oss-meta-..."): Headers.put would send "Etag", and some clients (the OSS SDK)
	 * compare header names case-sensitively. Falls back to the normalizing Headers.
	 */
	@SuppressWarnings("unchecked")
	static Map<String, List<String>> rawHeaders(Headers headers) {
		try {
			java.lang.reflect.Field uf = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			uf.setAccessible(true);
			sun.misc.Unsafe u = (sun.misc.Unsafe) uf.get(null);
			Object m = u.getObject(headers, u.objectFieldOffset(Headers.class.getDeclaredField("map")));
			if (m instanceof Map) {
				return (Map<String, List<String>>) m;
			}
		} catch (ReflectiveOperationException | RuntimeException e) {
			// keep the normalizing map
		}
		return headers;
	}

	static void remember(Req r) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("time", System.currentTimeMillis());
		m.put("scheme", r.scheme);
		m.put("host", r.host);
		m.put("method", r.method);
		m.put("path", r.path);
		m.put("query", r.rawQuery);
		String ct = r.header("Content-Type");
		String lct = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
		boolean textual = lct.isEmpty() || lct.startsWith("text/") || lct.contains("json") || lct.contains("xml")
				|| lct.startsWith("application/x-www-form-urlencoded");
		if (r.body.length > 0) {
			m.put("body", textual ? new String(r.body, 0, Math.min(r.body.length, 16384), StandardCharsets.UTF_8)
					: "<" + r.body.length + " bytes " + ct + ">");
		}
		REQUESTS.addLast(m);
		while (REQUESTS.size() > MAX_REQUESTS) {
			REQUESTS.removeFirst();
		}
	}

	static Resp route(Req r) {
		if (r.path.startsWith("/__standin/")) {
			return Control.handle(r);
		}
		String auth = r.header("Authorization");
		String h = r.host;
		if (auth != null && auth.startsWith("OSS ")) {
			return Oss.handle(r);
		}
		if (h.equals(REMOTE)) {
			// the own fetch server on the fixed address (port 8080): only the CP-book compare
			return r.path.equals("/remoteProvider/compareCpBook") ? Cp.compare(r) : notFound(r);
		}
		switch (h) {
		case "onsaddr-internet.aliyun.com":
			// the ONS address server: tells the ONS clients the name server (.ci/services.sh runs it)
			return text("127.0.0.1:9876");
		case "api.weixin.qq.com":
			return Weixin.api(r);
		case "open.weixin.qq.com":
			return Weixin.authorize(r);
		case "mmbiz.qpic.cn":
			return Weixin.image(r);
		case "api.mch.weixin.qq.com":
			return WxPay.handle(r);
		case "pay.swiftpass.cn":
			return WeiFuTong.handle(r);
		case "gw.tenpay.com":
			return Tenpay.handle(r);
		case "mapi.alipay.com":
		case "openapi.alipay.com":
			return Alipay.handle(r);
		case "www.paypal.com":
		case "www.sandbox.paypal.com":
			return PayPal.handle(r);
		case "graph.qq.com":
			return QQ.handle(r);
		case "api.weibo.com":
			return Weibo.handle(r);
		case "buy.itunes.apple.com":
		case "sandbox.itunes.apple.com":
			return Apple.handle(r);
		case "searchapi.datagrand.com":
		case "recapi.datagrand.com":
		case "datareportapi.datagrand.com":
		case "textapi.datagrand.com":
			return Datagrand.handle(r);
		case "api.jpush.cn":
		case "device.jpush.cn":
		case "report.jpush.cn":
			return JPush.handle(r);
		case "thirdwx.qlogo.cn":
		case "wx.qlogo.cn":
		case "qzapp.qlogo.cn":
		case "thirdqq.qlogo.cn":
		case "tvax1.sinaimg.cn":
			return Images.avatar(r);
		default:
			break;
		}
		if (h.endsWith(".aliyuncs.com")) {
			if (h.contains("opensearch")) {
				return OpenSearch.handle(r);
			}
			if (h.startsWith("green")) {
				return Green.handle(r);
			}
			if (h.contains("oss-")) {
				return Oss.handle(r);
			}
		}
		if (Cp.isCpHost(h)) {
			return Cp.handle(r);
		}
		if (r.path.startsWith("/analytics/")) {
			return Analytics.handle(r);
		}
		if (r.path.startsWith("/api/get/") || Cp.op(r.path) != null) {
			// a book API on a provider host that is not listed in Cp.HOSTS
			return Cp.handle(r);
		}
		return notFound(r);
	}

	// ------------------------------------------------------------------ small helpers

	static void parseParams(String s, Map<String, List<String>> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = decode(i < 0 ? pair : pair.substring(0, i));
			String v = i < 0 ? "" : decode(pair.substring(i + 1));
			into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static String encode(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return m;
	}

	static String rnd(int n) {
		String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			sb.append(abc.charAt(RND.nextInt(abc.length())));
		}
		return sb.toString();
	}

	static String digits(int n) {
		StringBuilder sb = new StringBuilder(n);
		sb.append((char) ('1' + RND.nextInt(9)));
		for (int i = 1; i < n; i++) {
			sb.append((char) ('0' + RND.nextInt(10)));
		}
		return sb.toString();
	}

	static long seq() {
		return SEQ.incrementAndGet();
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	static byte[] digest(String alg, byte[] data) {
		try {
			return MessageDigest.getInstance(alg).digest(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String s) {
		return hex(digest("MD5", s.getBytes(StandardCharsets.UTF_8)));
	}

	static String sha1(String s) {
		return hex(digest("SHA-1", s.getBytes(StandardCharsets.UTF_8)));
	}

	static String b64url(String s) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	static String unb64url(String s) {
		try {
			return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static int toInt(Object o, int def) {
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		if (o instanceof String) {
			try {
				return (int) Double.parseDouble(((String) o).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
		if (o instanceof Boolean) {
			return ((Boolean) o) ? 1 : 0;
		}
		return def;
	}

	/**
	 * The rows of a query on the program's own database (jdbc.properties: legion on 127.0.0.1, user legion), read with
	 * the mysql client; a query takes values only through a prepared statement (SET @v, PREPARE, EXECUTE USING), each
	 * value parsed first as a number or a date.
	 */
	static List<String[]> db(String sql) {
		List<String[]> rows = new ArrayList<>();
		try {
			Process p = new ProcessBuilder("mysql", "-h127.0.0.1", "-ulegion", "-plegion", "-N", "-B", "-e", sql, "legion")
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			for (String line : new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				if (!line.isEmpty()) {
					rows.add(line.split("\t", -1));
				}
			}
			p.waitFor();
		} catch (IOException | InterruptedException e) {
			// no database, no rows
		}
		return rows;
	}

	static long toLong(Object o, long def) {
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		if (o instanceof String) {
			try {
				return Long.parseLong(((String) o).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
		return def;
	}

	static boolean toBool(Object o, boolean def) {
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		if (o instanceof Number) {
			return ((Number) o).intValue() != 0;
		}
		if (o instanceof String) {
			String s = ((String) o).trim().toLowerCase(Locale.ROOT);
			if (s.equals("true") || s.equals("1") || s.equals("yes")) {
				return true;
			}
			if (s.equals("false") || s.equals("0") || s.equals("no")) {
				return false;
			}
		}
		return def;
	}

	static String str(Object o) {
		return o == null ? null : String.valueOf(o);
	}

	/** Provider time "yyyyMMddHHmmss" in China time. */
	static String compactTime(long ms) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
	}

	static String plainTime(long ms) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** Accepts epoch millis, epoch seconds or "yyyy-MM-dd[ HH:mm:ss]". */
	static long parseTime(Object o, long def) {
		if (o == null) {
			return def;
		}
		if (o instanceof Number) {
			long v = ((Number) o).longValue();
			return v < 100000000000L ? v * 1000 : v;
		}
		String s = o.toString().trim();
		if (s.matches("\\d+")) {
			long v = Long.parseLong(s);
			return v < 100000000000L ? v * 1000 : v;
		}
		try {
			if (s.length() == 10) {
				return LocalDate.parse(s).atStartOfDay(ZONE).toInstant().toEpochMilli();
			}
			return LocalDateTime.parse(s.substring(0, 19).replace('T', ' '), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
					.atZone(ZONE).toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** Sorted "k=v&..." of the non-empty values, leaving out the named keys. */
	static String signString(Map<String, String> params, String... skip) {
		Set<String> skipSet = new HashSet<>(List.of(skip));
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
			if (skipSet.contains(e.getKey()) || empty(e.getValue())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	/** The MD5 sign of WeChat pay, WeiFuTong and Tenpay: sorted pairs, then "&key=". */
	static String keySign(Map<String, String> params, String key) {
		return md5(signString(params, "sign") + "&key=" + (key == null ? "" : key)).toUpperCase(Locale.ROOT);
	}

	static String xmlEscape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ------------------------------------------------------------------ JSON

	static final class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		static Object parse(String s) {
			Json j = new Json(s);
			j.ws();
			Object v = j.value();
			j.ws();
			if (j.i < s.length()) {
				throw new IllegalArgumentException("trailing data at " + j.i);
			}
			return v;
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		Object value() {
			if (i >= s.length()) {
				throw new IllegalArgumentException("unexpected end");
			}
			char c = s.charAt(i);
			if (c == '{') {
				i++;
				Map<String, Object> m = new LinkedHashMap<>();
				ws();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				while (true) {
					ws();
					String k = string();
					ws();
					expect(':');
					ws();
					m.put(k, value());
					ws();
					if (s.charAt(i) == ',') {
						i++;
						continue;
					}
					expect('}');
					return m;
				}
			}
			if (c == '[') {
				i++;
				List<Object> l = new ArrayList<>();
				ws();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				while (true) {
					ws();
					l.add(value());
					ws();
					if (s.charAt(i) == ',') {
						i++;
						continue;
					}
					expect(']');
					return l;
				}
			}
			if (c == '"') {
				return string();
			}
			if (s.startsWith("true", i)) {
				i += 4;
				return Boolean.TRUE;
			}
			if (s.startsWith("false", i)) {
				i += 5;
				return Boolean.FALSE;
			}
			if (s.startsWith("null", i)) {
				i += 4;
				return null;
			}
			int st = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String num = s.substring(st, i);
			if (num.isEmpty()) {
				throw new IllegalArgumentException("unexpected '" + c + "' at " + st);
			}
			if (num.matches("-?\\d+") && num.length() < 19) {
				return Long.parseLong(num);
			}
			return Double.parseDouble(num);
		}

		void expect(char c) {
			if (i >= s.length() || s.charAt(i) != c) {
				throw new IllegalArgumentException("expected '" + c + "' at " + i);
			}
			i++;
		}

		String string() {
			expect('"');
			StringBuilder sb = new StringBuilder();
			while (true) {
				char c = s.charAt(i++);
				if (c == '"') {
					return sb.toString();
				}
				if (c == '\\') {
					char e = s.charAt(i++);
					switch (e) {
					case 'n': sb.append('\n'); break;
					case 't': sb.append('\t'); break;
					case 'r': sb.append('\r'); break;
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'u':
						sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
						i += 4;
						break;
					default: sb.append(e);
					}
				} else {
					sb.append(c);
				}
			}
		}

		static String write(Object o) {
			StringBuilder sb = new StringBuilder();
			write(o, sb);
			return sb.toString();
		}

		@SuppressWarnings("unchecked")
		static void write(Object o, StringBuilder sb) {
			if (o == null) {
				sb.append("null");
			} else if (o instanceof String) {
				quote((String) o, sb);
			} else if (o instanceof Double || o instanceof Float) {
				double d = ((Number) o).doubleValue();
				if (d == Math.rint(d) && Math.abs(d) < 1e15) {
					sb.append((long) d).append(".0");
				} else {
					sb.append(d);
				}
			} else if (o instanceof Number || o instanceof Boolean) {
				sb.append(o);
			} else if (o instanceof Map) {
				sb.append('{');
				boolean first = true;
				for (Map.Entry<Object, Object> e : ((Map<Object, Object>) o).entrySet()) {
					if (!first) {
						sb.append(',');
					}
					first = false;
					quote(String.valueOf(e.getKey()), sb);
					sb.append(':');
					write(e.getValue(), sb);
				}
				sb.append('}');
			} else if (o instanceof Collection) {
				sb.append('[');
				boolean first = true;
				for (Object x : (Collection<Object>) o) {
					if (!first) {
						sb.append(',');
					}
					first = false;
					write(x, sb);
				}
				sb.append(']');
			} else {
				quote(o.toString(), sb);
			}
		}

		static void quote(String s, StringBuilder sb) {
			sb.append('"');
			for (int k = 0; k < s.length(); k++) {
				char c = s.charAt(k);
				switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
			}
			sb.append('"');
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> asMap(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : null;
	}

	@SuppressWarnings("unchecked")
	static List<Object> asList(Object o) {
		return o instanceof List ? (List<Object>) o : null;
	}

	// ------------------------------------------------------------------ XML (flat <xml><k>v</k></xml>)

	static Map<String, String> flatXml(byte[] body) {
		Map<String, String> m = new LinkedHashMap<>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			f.setExpandEntityReferences(false);
			DocumentBuilder b = f.newDocumentBuilder();
			Element root = b.parse(new ByteArrayInputStream(body)).getDocumentElement();
			NodeList nl = root.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				Node n = nl.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					m.put(n.getNodeName(), n.getTextContent().trim());
				}
			}
			return m;
		} catch (Exception e) {
			return null;
		}
	}

	static String toXml(Map<String, String> m) {
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : m.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			sb.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></")
					.append(e.getKey()).append('>');
		}
		return sb.append("</xml>").toString();
	}

	// ------------------------------------------------------------------ multipart/form-data

	static final class Part {
		String name, filename, type;
		byte[] data;

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	static List<Part> multipart(Req r) {
		List<Part> parts = new ArrayList<>();
		String ct = r.header("Content-Type");
		if (ct == null || !ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			return parts;
		}
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
		if (!m.find()) {
			return parts;
		}
		byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] b = r.body;
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(b, delim, start);
			if (next < 0) {
				break;
			}
			int end = next - 2; // CRLF before the delimiter
			int hdrEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (hdrEnd < 0 || hdrEnd > end) {
				pos = next;
				continue;
			}
			String hdrs = new String(b, start, hdrEnd - start, StandardCharsets.UTF_8);
			Part p = new Part();
			for (String line : hdrs.split("\r\n")) {
				String lower = line.toLowerCase(Locale.ROOT);
				if (lower.startsWith("content-disposition:")) {
					Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(line);
					if (n.find()) {
						p.name = n.group(1);
					}
					Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(line);
					if (fn.find()) {
						p.filename = fn.group(1);
					}
				} else if (lower.startsWith("content-type:")) {
					p.type = line.substring(13).trim();
				}
			}
			p.data = java.util.Arrays.copyOfRange(b, hdrEnd + 4, Math.max(hdrEnd + 4, end));
			parts.add(p);
			pos = next;
		}
		return parts;
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ================================================================== Control (tests)

	/**
	 * Control endpoints for tests, on any host under /__standin/:
	 * GET  health                                  "ok"
	 * GET  requests[?host=&path=&limit=]           the requests received (newest last)
	 * POST reset                                   forget everything (also the OSS objects)
	 * POST keys?id=&key=                           signing key of a merchant/partner id (signs answers and notifies)
	 * POST paid?order=[&key=&amount=...]           mark an order/transfer/receipt/tx paid; answers the notify bodies
	 * POST unpaid?order=                           take the mark back
	 * POST oauth/code?provider=weixin|qq|weibo&appid=[&openid=&nickname=&unionid=&sex=]   a sign-in code
	 * POST weixin/user?appid=[&openid=&nickname=&unionid=&sex=]                            a WeChat follower
	 * POST weixin/jscode?appid=[&openid=&unionid=]  a mini-program login code with its session_key
	 * POST weixin/date?appid=&time=&openid=|text=  date a follower's subscribe time, or the messages sent to WeChat whose
	 *                                              body holds text (e.g. a mass send), at time (epoch seconds)
	 * POST words?type=&word=                       a word the text scanners flag (type: porn, politic, reaction, ad, class:NAME)
	 * POST cp/book[?host=]                         a content provider's book (JSON body); GET cp/books
	 * POST opensearch/doc?app=                     a search document (JSON body)
	 */
	static final class Control {
		static Resp handle(Req r) {
			String p = r.path.substring("/__standin/".length());
			switch (p) {
			case "health":
				return text("ok");
			case "requests":
				return requests(r);
			case "reset":
				Pay.reset();
				Weixin.reset();
				Oauth.reset();
				Datagrand.reset();
				OpenSearch.DOCS.clear();
				JPush.reset();
				Cp.BOOKS.clear();
				Analytics.ADDS.clear();
				Cp.TAKEN.clear();
				Texts.WORDS.clear();
				Oss.reset();
				REQUESTS.clear();
				return json(map("reset", true));
			case "keys":
				if (empty(r.p("id"))) {
					return json(400, map("error", "id missing"));
				}
				Pay.KEYS.put(r.p("id"), r.p("key", ""));
				return json(map("id", r.p("id")));
			case "paid":
				return Pay.markPaid(r);
			case "unpaid":
				Pay.PAID.remove(r.p("order", ""));
				return json(map("order", r.p("order"), "paid", false));
			case "oauth/code":
				return Oauth.issueForTest(r);
			case "weixin/user":
				return json(Weixin.user(r.p("appid", ""), r.p("openid"), r, true).info(true));
			case "weixin/jscode":
				return Weixin.jscodeForTest(r);
			case "weixin/date":
				return Weixin.dateForTest(r);
			case "words":
				if (r.method.equals("GET")) {
					return json(Texts.WORDS);
				}
				if (empty(r.p("word"))) {
					return json(400, map("error", "word missing"));
				}
				Texts.WORDS.computeIfAbsent(r.p("type", "porn"), k -> new LinkedHashSet<>()).add(r.p("word"));
				return json(Texts.WORDS);
			case "cp/book":
				return Cp.addBook(r);
			case "cp/books":
				return json(new ArrayList<>(Cp.BOOKS.values()));
			case "opensearch/doc":
				return OpenSearch.addFromControl(r);
			case "analytics":
				return json(Analytics.ADDS);
			default:
				return notFound(r);
			}
		}

		static Resp requests(Req r) {
			String host = r.p("host");
			String path = r.p("path");
			int limit = toInt(r.p("limit"), 1000);
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : REQUESTS) {
				if (String.valueOf(m.get("path")).startsWith("/__standin/")) {
					continue;
				}
				if (host != null && !host.equals(m.get("host"))) {
					continue;
				}
				if (path != null && !String.valueOf(m.get("path")).startsWith(path)) {
					continue;
				}
				out.add(m);
			}
			if (out.size() > limit) {
				out = out.subList(out.size() - limit, out.size());
			}
			return json(out);
		}
	}

	// ================================================================== payments: orders and marks

	static final class Order {
		String provider, id, notifyUrl, transactionId;
		Map<String, String> req = new LinkedHashMap<>();
		long created = System.currentTimeMillis();
		boolean closed;
	}

	static final class Pay {
		static final Map<String, Order> ORDERS = new LinkedHashMap<>();
		/** order id (out_trade_no, partner_trade_no, transaction, receipt, tx) -> what the test said about it */
		static final Map<String, Map<String, String>> PAID = new LinkedHashMap<>();
		static final Map<String, String> KEYS = new HashMap<>();
		/** Alipay notify ids handed out in notify bodies, for notify_verify. */
		static final Set<String> NOTIFY_IDS = new HashSet<>();
		/** Alipay withholding agreements by external_sign_no. */
		static final Map<String, Map<String, String>> AGREEMENTS = new LinkedHashMap<>();

		static void reset() {
			ORDERS.clear();
			PAID.clear();
			KEYS.clear();
			NOTIFY_IDS.clear();
			AGREEMENTS.clear();
		}

		static Order order(String provider, String id) {
			return ORDERS.get(provider + ":" + id);
		}

		static Order newOrder(String provider, String id, Map<String, String> req, String notifyUrl) {
			Order o = new Order();
			o.provider = provider;
			o.id = id;
			o.req.putAll(req);
			o.notifyUrl = notifyUrl;
			o.transactionId = digits(28);
			ORDERS.put(provider + ":" + id, o);
			return o;
		}

		static Map<String, String> paid(String id) {
			return id == null ? null : PAID.get(id);
		}

		static String key(String... ids) {
			for (String id : ids) {
				if (id != null && KEYS.containsKey(id)) {
					return KEYS.get(id);
				}
			}
			return "";
		}

		static Resp markPaid(Req r) {
			String id = r.p("order");
			if (empty(id)) {
				return json(400, map("error", "order missing"));
			}
			Map<String, String> mark = new LinkedHashMap<>();
			for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
				mark.put(e.getKey(), e.getValue().get(0));
			}
			mark.put("paid_at", String.valueOf(System.currentTimeMillis()));
			PAID.put(id, mark);
			if (!empty(r.p("key")) && !empty(r.p("id"))) {
				KEYS.put(r.p("id"), r.p("key"));
			}
			List<Object> notifies = new ArrayList<>();
			for (Order o : ORDERS.values()) {
				if (!o.id.equals(id)) {
					continue;
				}
				switch (o.provider) {
				case "wxpay":
					notifies.add(WxPay.notify(o, mark));
					break;
				case "weifutong":
					notifies.add(WeiFuTong.notify(o, mark));
					break;
				case "alipay":
					notifies.addAll(Alipay.notifies(o, mark));
					break;
				default:
					break;
				}
			}
			return json(map("order", id, "paid", true, "notifies", notifies));
		}
	}

	// ================================================================== sign-in codes (WeChat, QQ, Weibo)

	static final class Oauth {
		/** code -> provider, appid, uid, expires */
		static final Map<String, Map<String, String>> CODES = new HashMap<>();
		/** QQ and Weibo access tokens -> provider, appid, uid */
		static final Map<String, Map<String, String>> TOKENS = new HashMap<>();
		/** provider|uid -> nickname, sex, unionid */
		static final Map<String, Map<String, String>> USERS = new LinkedHashMap<>();

		static void reset() {
			CODES.clear();
			TOKENS.clear();
			USERS.clear();
		}

		static String issue(String provider, String appid, String uid) {
			String code = rnd(32);
			CODES.put(code, new LinkedHashMap<>(Map.of("provider", provider, "appid", appid == null ? "" : appid, "uid", uid,
					"expires", String.valueOf(System.currentTimeMillis() + 5 * 60 * 1000))));
			return code;
		}

		/** The code's grant, used up; null when it was never given, was used or has expired. */
		static Map<String, String> take(String code, String provider) {
			if (code == null) {
				return null;
			}
			Map<String, String> g = CODES.get(code);
			if (g == null || !g.get("provider").equals(provider)) {
				return null;
			}
			CODES.remove(code);
			if (Long.parseLong(g.get("expires")) < System.currentTimeMillis()) {
				return null;
			}
			return g;
		}

		static Map<String, String> user(String provider, String uid, Req r) {
			Map<String, String> u = USERS.computeIfAbsent(provider + "|" + uid, k -> new LinkedHashMap<>());
			u.putIfAbsent("uid", uid);
			u.putIfAbsent("nickname", provider + "_" + uid.substring(Math.max(0, uid.length() - 6)));
			u.putIfAbsent("sex", String.valueOf(1 + (Math.abs(uid.hashCode()) % 2)));
			u.putIfAbsent("unionid", "UID_" + md5(provider + uid).substring(0, 24).toUpperCase(Locale.ROOT));
			if (r != null) {
				for (String k : new String[] { "nickname", "sex", "unionid", "province", "city" }) {
					if (!empty(r.p(k))) {
						u.put(k, r.p(k));
					}
				}
			}
			return u;
		}

		static Resp issueForTest(Req r) {
			String provider = r.p("provider", "weixin");
			String appid = r.p("appid", r.p("client_id", ""));
			switch (provider) {
			case "weixin": {
				WxUser u = Weixin.user(appid, r.p("openid"), r, false);
				return json(map("code", issue("weixin", appid, u.openid), "openid", u.openid, "unionid", u.unionid,
						"nickname", u.nickname));
			}
			case "qq": {
				String uid = r.p("openid", md5(rnd(16)).toUpperCase(Locale.ROOT));
				Map<String, String> u = user("qq", uid, r);
				return json(map("code", issue("qq", appid, uid), "openid", uid, "unionid", u.get("unionid"), "nickname",
						u.get("nickname")));
			}
			case "weibo": {
				String uid = r.p("uid", r.p("openid", digits(10)));
				Map<String, String> u = user("weibo", uid, r);
				return json(map("code", issue("weibo", appid, uid), "uid", uid, "nickname", u.get("nickname")));
			}
			default:
				return json(400, map("error", "provider is weixin, qq or weibo"));
			}
		}

		/** Browser side of an authorize page: the same person per client (cookie), a code, back to redirect_uri. */
		static Resp authorize(Req r, String provider, String appid, String cookieName, java.util.function.Supplier<String> newUid) {
			String redirect = r.p("redirect_uri");
			if (empty(redirect)) {
				return text(400, "text/plain; charset=utf-8", "redirect_uri missing");
			}
			String uid = null;
			String cookies = r.header("Cookie");
			if (cookies != null) {
				for (String c : cookies.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(cookieName)) {
						uid = kv[1];
					}
				}
			}
			if (empty(uid)) {
				uid = newUid.get();
			}
			String code = issue(provider, appid, uid);
			String state = r.p("state", "");
			String loc = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + "&state=" + encode(state);
			return redirect(loc).header("Set-Cookie", cookieName + "=" + uid + "; Path=/; Max-Age=31536000");
		}
	}

	// ================================================================== WeChat API

	static final class WxUser {
		String appid, openid, unionid, nickname, headimgurl;
		String city = "", province = "", country = "", language = "zh_CN";
		int sex;
		long created = System.currentTimeMillis();
		boolean subscribed;

		Map<String, Object> info(boolean withSubscribe) {
			Map<String, Object> m = new LinkedHashMap<>();
			if (withSubscribe) {
				m.put("subscribe", subscribed ? 1 : 0);
			}
			m.put("openid", openid);
			if (!withSubscribe || subscribed) {
				m.put("nickname", nickname);
				m.put("sex", sex);
				m.put("language", language);
				m.put("city", city);
				m.put("province", province);
				m.put("country", country);
				m.put("headimgurl", headimgurl);
			}
			if (withSubscribe && subscribed) {
				m.put("subscribe_time", created / 1000);
				m.put("remark", "");
				m.put("groupid", 0);
				m.put("tagid_list", new ArrayList<>());
			}
			if (!withSubscribe) {
				m.put("privilege", new ArrayList<>());
			}
			m.put("unionid", unionid);
			return m;
		}
	}

	static final class Material {
		String appid, mediaId, type, name, url, contentType;
		byte[] data;
		List<Object> articles;
		boolean permanent;
		long created = System.currentTimeMillis(), updated = System.currentTimeMillis();
	}

	static final class Weixin {
		static final Map<String, WxUser> USERS = new LinkedHashMap<>();
		static final Map<String, Object> MENUS = new HashMap<>();
		static final Map<String, Material> MEDIA = new LinkedHashMap<>();
		static final Map<String, List<Map<String, Object>>> KF = new HashMap<>();
		static final Map<String, Map<String, Object>> QRCODES = new LinkedHashMap<>();
		/** appid -> messages sent through the API (custom, template, mass, mini-program) */
		static final Map<String, List<Map<String, Object>>> SENT = new LinkedHashMap<>();
		static final Map<String, Map<String, String>> JSCODES = new HashMap<>();

		static void reset() {
			USERS.clear();
			MENUS.clear();
			MEDIA.clear();
			KF.clear();
			QRCODES.clear();
			SENT.clear();
			JSCODES.clear();
		}

		static String newOpenid() {
			return "o" + rnd(27);
		}

		static WxUser user(String appid, String openid, Req r, boolean follower) {
			if (empty(openid)) {
				openid = newOpenid();
			}
			String key = appid + "|" + openid;
			WxUser u = USERS.get(key);
			if (u == null) {
				u = new WxUser();
				u.appid = appid;
				u.openid = openid;
				u.unionid = "o" + b64url(md5("union|" + openid)).substring(0, 27);
				u.nickname = "wx_" + openid.substring(Math.max(0, openid.length() - 6));
				u.sex = 1 + (Math.abs(openid.hashCode()) % 2);
				u.headimgurl = "http://thirdwx.qlogo.cn/mmopen/" + md5(appid + openid) + "/132";
				u.subscribed = follower;
				USERS.put(key, u);
			}
			if (r != null) {
				if (!empty(r.p("nickname"))) {
					u.nickname = r.p("nickname");
				}
				if (!empty(r.p("unionid"))) {
					u.unionid = r.p("unionid");
				}
				if (!empty(r.p("sex"))) {
					u.sex = toInt(r.p("sex"), u.sex);
				}
				if (!empty(r.p("city"))) {
					u.city = r.p("city");
				}
				if (!empty(r.p("province"))) {
					u.province = r.p("province");
				}
				if (!empty(r.p("subscribe"))) {
					u.subscribed = toBool(r.p("subscribe"), u.subscribed);
				}
			}
			return u;
		}

		static Resp err(int code, String msg) {
			return json(map("errcode", code, "errmsg", msg));
		}

		static Resp ok(Object... extra) {
			Map<String, Object> m = map("errcode", 0, "errmsg", "ok");
			m.putAll(map(extra));
			return json(m);
		}

		/** The appid a cgi-bin access token was given to; null when the token is none of ours. */
		static String appOf(String token) {
			if (token == null || !token.startsWith("ST") || token.indexOf('.') < 0) {
				return null;
			}
			return unb64url(token.substring(2, token.indexOf('.')));
		}

		static String[] snsOf(String token) {
			if (token == null || !(token.startsWith("SN") || token.startsWith("SR")) || token.indexOf('.') < 0) {
				return null;
			}
			String s = unb64url(token.substring(2, token.indexOf('.')));
			if (s == null || s.indexOf(' ') < 0) {
				return null;
			}
			return s.split(" ", 2);
		}

		static String snsToken(String prefix, String appid, String openid) {
			return prefix + b64url(appid + " " + openid) + "." + rnd(32);
		}

		static void sent(String appid, String kind, Object body) {
			SENT.computeIfAbsent(appid, k -> new ArrayList<>()).add(map("kind", kind, "time", System.currentTimeMillis(), "body", body));
		}

		static Resp authorize(Req r) {
			if (!r.path.startsWith("/connect/")) {
				return notFound(r);
			}
			String appid = r.p("appid", "");
			return Oauth.authorize(r, "weixin", appid, "standin_wx_" + appid.replaceAll("[^A-Za-z0-9_]", ""), Weixin::newOpenid);
		}

		static Resp image(Req r) {
			for (String s : r.path.split("/")) {
				Material m = MEDIA.get(s);
				if (m != null && m.data != null) {
					return bytes(m.contentType == null ? "image/jpeg" : m.contentType, m.data);
				}
			}
			return text(404, "text/plain", "no such image");
		}

		static Resp api(Req r) {
			String path = r.path;
			// sign-in and mini-program calls carry no cgi-bin token
			switch (path) {
			case "/cgi-bin/token":
				return token(r);
			case "/sns/oauth2/access_token":
				return snsAccessToken(r);
			case "/sns/oauth2/refresh_token":
				return snsRefresh(r);
			case "/sns/userinfo":
			case "/sns/auth":
				return snsUserinfo(r);
			case "/sns/jscode2session":
				return jscode2session(r);
			default:
				break;
			}
			String token = r.p("access_token");
			if (empty(token)) {
				return err(41001, "access_token missing");
			}
			String appid = appOf(token);
			if (appid == null) {
				return err(40001, "invalid credential, access_token is invalid or not latest");
			}
			switch (path) {
			case "/cgi-bin/ticket/getticket":
				return ok("ticket", "TK" + b64url(appid + " " + r.p("type", "jsapi")) + "." + rnd(40), "expires_in", 7200);
			case "/cgi-bin/menu/create":
				return menuCreate(appid, r);
			case "/cgi-bin/menu/get":
				return MENUS.containsKey(appid) ? json(map("menu", MENUS.get(appid))) : err(46003, "menu no exist");
			case "/cgi-bin/menu/delete":
				MENUS.remove(appid);
				return ok();
			case "/cgi-bin/user/info":
				return userInfo(appid, r.p("openid"));
			case "/cgi-bin/user/info/batchget":
				return userBatch(appid, r);
			case "/cgi-bin/user/get":
				return userGet(appid, r.p("next_openid"));
			case "/cgi-bin/message/custom/send":
				return send(appid, r, "custom");
			case "/cgi-bin/message/template/send":
				return send(appid, r, "template");
			case "/cgi-bin/message/wxopen/template/send":
			case "/cgi-bin/message/subscribe/send":
				return send(appid, r, "wxopen");
			case "/cgi-bin/message/mass/sendall":
			case "/cgi-bin/message/mass/send":
				return send(appid, r, "mass");
			case "/cgi-bin/message/mass/preview":
				return send(appid, r, "preview");
			case "/cgi-bin/customservice/getkflist":
				return json(map("kf_list", KF.getOrDefault(appid, new ArrayList<>())));
			case "/cgi-bin/customservice/getonlinekflist":
				return kfOnline(appid);
			case "/customservice/kfaccount/add":
				return kfAdd(appid, r);
			case "/cgi-bin/qrcode/create":
				return qrcode(appid, r);
			case "/cgi-bin/media/upload":
				return upload(appid, r, r.p("type", "image"), false);
			case "/cgi-bin/media/uploadimg":
				return upload(appid, r, "image", false);
			case "/cgi-bin/material/add_material":
				return upload(appid, r, r.p("type", "image"), true);
			case "/cgi-bin/media/get":
				return mediaGet(appid, r.p("media_id"), false);
			case "/cgi-bin/material/get_material":
				return mediaGet(appid, str(bodyField(r, "media_id")), true);
			case "/cgi-bin/material/add_news":
				return addNews(appid, r);
			case "/cgi-bin/material/update_news":
				return updateNews(appid, r);
			case "/cgi-bin/material/del_material":
				return delMaterial(appid, str(bodyField(r, "media_id")));
			case "/cgi-bin/material/get_materialcount":
				return materialCount(appid);
			case "/cgi-bin/material/batchget_material":
				return batchget(appid, r);
			case "/datacube/getusersummary":
			case "/datacube/getusercumulate":
			case "/datacube/getarticlesummary":
			case "/datacube/getarticletotal":
				return datacube(appid, path.substring("/datacube/".length()), r);
			case "/wxa/getwxacodeunlimit":
			case "/wxa/getwxacode":
			case "/cgi-bin/wxaapp/createwxaqrcode":
				return wxacode(appid, r);
			default:
				return json(404, map("errcode", 40066, "errmsg", "invalid url"));
			}
		}

		static Object bodyField(Req r, String name) {
			Map<String, Object> b = r.jsonBody();
			return b == null ? r.p(name) : b.get(name);
		}

		static Resp token(Req r) {
			String appid = r.p("appid");
			if (empty(appid)) {
				return err(41002, "appid missing");
			}
			if (empty(r.p("secret"))) {
				return err(41004, "appsecret missing");
			}
			if (!"client_credential".equals(r.p("grant_type"))) {
				return err(40002, "invalid grant_type");
			}
			return json(map("access_token", "ST" + b64url(appid) + "." + rnd(40), "expires_in", 7200));
		}

		static Resp snsAccessToken(Req r) {
			String appid = r.p("appid");
			if (empty(appid) || empty(r.p("secret"))) {
				return err(41002, "appid or secret missing");
			}
			Map<String, String> g = Oauth.take(r.p("code"), "weixin");
			if (g == null || (!g.get("appid").isEmpty() && !g.get("appid").equals(appid))) {
				return err(40029, "invalid code");
			}
			WxUser u = user(appid, g.get("uid"), null, false);
			return json(map("access_token", snsToken("SN", appid, u.openid), "expires_in", 7200, "refresh_token",
					snsToken("SR", appid, u.openid), "openid", u.openid, "scope", "snsapi_userinfo", "unionid", u.unionid));
		}

		static Resp snsRefresh(Req r) {
			String[] s = snsOf(r.p("refresh_token"));
			if (s == null || !r.p("refresh_token").startsWith("SR")) {
				return err(40030, "invalid refresh_token");
			}
			return json(map("access_token", snsToken("SN", s[0], s[1]), "expires_in", 7200, "refresh_token",
					r.p("refresh_token"), "openid", s[1], "scope", "snsapi_userinfo"));
		}

		static Resp snsUserinfo(Req r) {
			String[] s = snsOf(r.p("access_token"));
			if (s == null || !r.p("access_token").startsWith("SN")) {
				return err(40001, "invalid credential, access_token is invalid or not latest");
			}
			if (!empty(r.p("openid")) && !r.p("openid").equals(s[1])) {
				return err(40003, "invalid openid");
			}
			if (r.path.equals("/sns/auth")) {
				return ok();
			}
			return json(user(s[0], s[1], null, false).info(false));
		}

		static Resp jscodeForTest(Req r) {
			String appid = r.p("appid", "");
			WxUser u = user(appid, r.p("openid"), r, false);
			byte[] key = new byte[16];
			RND.nextBytes(key);
			String sessionKey = Base64.getEncoder().encodeToString(key);
			String code = rnd(32);
			JSCODES.put(code, new LinkedHashMap<>(Map.of("appid", appid, "openid", u.openid, "session_key", sessionKey,
					"unionid", u.unionid)));
			return json(map("code", code, "openid", u.openid, "session_key", sessionKey, "unionid", u.unionid));
		}

		/** Test control: puts a follower's subscribe time, or the time of the messages sent whose body holds text, in the past. */
		static Resp dateForTest(Req r) {
			long time = toLong(r.p("time"), -1) * 1000;
			if (time < 0) {
				return json(400, map("error", "time missing"));
			}
			String appid = r.p("appid", "");
			if (!empty(r.p("openid"))) {
				WxUser u = USERS.get(appid + "|" + r.p("openid"));
				if (u == null) {
					return json(404, map("error", "no such follower"));
				}
				u.created = time;
				return json(u.info(true));
			}
			if (empty(r.p("text"))) {
				return json(400, map("error", "openid or text missing"));
			}
			List<Object> dated = new ArrayList<>();
			for (Map<String, Object> s : SENT.getOrDefault(appid, new ArrayList<>())) {
				if (Json.write(s.get("body")).contains(r.p("text"))) {
					s.put("time", time);
					dated.add(map("kind", s.get("kind"), "time", time / 1000, "msg_id", asMap(s.get("body")).get("msg_id")));
				}
			}
			return json(map("sent", dated));
		}

		static Resp jscode2session(Req r) {
			if (empty(r.p("appid")) || empty(r.p("secret"))) {
				return err(41002, "appid or secret missing");
			}
			Map<String, String> g = JSCODES.remove(r.p("js_code", ""));
			if (g == null || (!g.get("appid").isEmpty() && !g.get("appid").equals(r.p("appid")))) {
				return err(40029, "invalid code");
			}
			return json(map("openid", g.get("openid"), "session_key", g.get("session_key"), "unionid", g.get("unionid")));
		}

		static Resp menuCreate(String appid, Req r) {
			Map<String, Object> menu = r.jsonBody();
			if (menu == null) {
				return err(47001, "data format error");
			}
			List<Object> buttons = asList(menu.get("button"));
			if (buttons == null || buttons.isEmpty() || buttons.size() > 3) {
				return err(40016, "invalid button size");
			}
			MENUS.put(appid, menu);
			return ok();
		}

		static Resp userInfo(String appid, String openid) {
			if (empty(openid)) {
				return err(40003, "invalid openid");
			}
			WxUser u = USERS.get(appid + "|" + openid);
			if (u == null) {
				return json(map("subscribe", 0, "openid", openid));
			}
			return json(u.info(true));
		}

		static Resp userBatch(String appid, Req r) {
			Map<String, Object> b = r.jsonBody();
			List<Object> list = b == null ? null : asList(b.get("user_list"));
			if (list == null) {
				return err(47001, "data format error");
			}
			List<Object> out = new ArrayList<>();
			for (Object o : list) {
				Map<String, Object> m = asMap(o);
				String openid = m == null ? null : str(m.get("openid"));
				WxUser u = USERS.get(appid + "|" + openid);
				out.add(u == null ? map("subscribe", 0, "openid", openid) : u.info(true));
			}
			return json(map("user_info_list", out));
		}

		static Resp userGet(String appid, String next) {
			List<String> ids = new ArrayList<>();
			for (WxUser u : USERS.values()) {
				if (u.appid.equals(appid) && u.subscribed) {
					ids.add(u.openid);
				}
			}
			int from = 0;
			if (!empty(next)) {
				from = ids.indexOf(next) + 1;
			}
			List<String> page = ids.subList(Math.min(from, ids.size()), Math.min(from + 10000, ids.size()));
			Map<String, Object> m = map("total", ids.size(), "count", page.size());
			if (!page.isEmpty()) {
				m.put("data", map("openid", new ArrayList<>(page)));
			}
			m.put("next_openid", page.isEmpty() ? "" : page.get(page.size() - 1));
			return json(m);
		}

		static Resp send(String appid, Req r, String kind) {
			Map<String, Object> b = r.jsonBody();
			if (b == null) {
				return err(47001, "data format error");
			}
			switch (kind) {
			case "custom":
				if (empty(str(b.get("touser")))) {
					return err(40003, "invalid openid");
				}
				if (empty(str(b.get("msgtype")))) {
					return err(40008, "invalid message type");
				}
				sent(appid, kind, b);
				return ok();
			case "template":
				if (empty(str(b.get("touser")))) {
					return err(40003, "invalid openid");
				}
				if (empty(str(b.get("template_id")))) {
					return err(40037, "invalid template_id");
				}
				sent(appid, kind, b);
				return ok("msgid", seq());
			case "wxopen":
				if (empty(str(b.get("touser")))) {
					return err(40003, "invalid openid");
				}
				if (empty(str(b.get("template_id")))) {
					return err(40037, "invalid template_id");
				}
				if (r.path.contains("wxopen") && empty(str(b.get("form_id")))) {
					return err(41028, "invalid form id");
				}
				sent(appid, kind, b);
				return ok();
			case "mass": {
				if (empty(str(b.get("msgtype")))) {
					return err(40008, "invalid message type");
				}
				long id = seq();
				Map<String, Object> rec = new LinkedHashMap<>(b);
				rec.put("msg_id", id);
				sent(appid, kind, rec);
				return json(map("errcode", 0, "errmsg", "send job submission success", "msg_id", id,
						"msg_data_id", id));
			}
			default:
				sent(appid, kind, b);
				return ok("msg_id", seq());
			}
		}

		static Resp kfOnline(String appid) {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> kf : KF.getOrDefault(appid, new ArrayList<>())) {
				out.add(map("kf_account", kf.get("kf_account"), "status", 1, "kf_id", kf.get("kf_id"), "accepted_case", 0));
			}
			return json(map("kf_online_list", out));
		}

		static Resp kfAdd(String appid, Req r) {
			Map<String, Object> b = r.jsonBody();
			if (b == null || empty(str(b.get("kf_account")))) {
				return err(65400, "invalid kf_account");
			}
			List<Map<String, Object>> list = KF.computeIfAbsent(appid, k -> new ArrayList<>());
			list.add(map("kf_account", b.get("kf_account"), "kf_nick", b.getOrDefault("nickname", b.get("kf_account")),
					"kf_id", String.valueOf(1000 + list.size()), "kf_headimgurl", ""));
			return ok();
		}

		static Resp qrcode(String appid, Req r) {
			Map<String, Object> b = r.jsonBody();
			if (b == null || empty(str(b.get("action_name")))) {
				return err(40097, "invalid args");
			}
			String action = str(b.get("action_name"));
			Map<String, Object> scene = asMap(asMap(b.get("action_info")) == null ? null : asMap(b.get("action_info")).get("scene"));
			String sceneValue = scene == null ? "" : str(scene.containsKey("scene_str") ? scene.get("scene_str") : scene.get("scene_id"));
			String id = rnd(22);
			String ticket = "gQ" + b64url(appid + "|" + sceneValue + "|" + id);
			Map<String, Object> m = map("ticket", ticket);
			if (!action.startsWith("QR_LIMIT")) {
				m.put("expire_seconds", toInt(b.get("expire_seconds"), 30));
			}
			m.put("url", "http://weixin.qq.com/q/" + id);
			QRCODES.put(ticket, map("appid", appid, "action_name", action, "scene", sceneValue, "created", System.currentTimeMillis()));
			return json(m);
		}

		static Resp upload(String appid, Req r, String type, boolean permanent) {
			List<Part> parts = multipart(r);
			Part media = null;
			for (Part p : parts) {
				if ("media".equals(p.name)) {
					media = p;
				}
			}
			if (media == null || media.data.length == 0) {
				return err(41005, "media data missing");
			}
			Material m = new Material();
			m.appid = appid;
			m.mediaId = rnd(43);
			m.type = type;
			m.name = media.filename == null ? m.mediaId : media.filename;
			m.data = media.data;
			m.contentType = media.type == null || media.type.startsWith("application/octet") ? guessType(media.filename) : media.type;
			m.permanent = permanent;
			if (type.equals("image") || type.equals("thumb")) {
				m.url = "http://mmbiz.qpic.cn/mmbiz_jpg/" + m.mediaId + "/0";
			}
			MEDIA.put(m.mediaId, m);
			if (r.path.endsWith("/uploadimg")) {
				return json(map("url", m.url));
			}
			if (permanent) {
				Map<String, Object> out = map("media_id", m.mediaId);
				if (m.url != null) {
					out.put("url", m.url);
				}
				return json(out);
			}
			return json(map("type", type, "media_id", m.mediaId, "created_at", m.created / 1000));
		}

		static String guessType(String name) {
			String n = name == null ? "" : name.toLowerCase(Locale.ROOT);
			if (n.endsWith(".png")) {
				return "image/png";
			}
			if (n.endsWith(".gif")) {
				return "image/gif";
			}
			if (n.endsWith(".mp3")) {
				return "audio/mpeg";
			}
			if (n.endsWith(".mp4")) {
				return "video/mp4";
			}
			return "image/jpeg";
		}

		static Resp mediaGet(String appid, String mediaId, boolean permanent) {
			Material m = mediaId == null ? null : MEDIA.get(mediaId);
			if (m == null || !m.appid.equals(appid) || m.permanent != permanent) {
				return err(40007, "invalid media_id");
			}
			if (m.articles != null) {
				return json(map("news_item", m.articles, "create_time", m.created / 1000, "update_time", m.updated / 1000));
			}
			return bytes(m.contentType, m.data).header("Content-disposition", "attachment; filename=\"" + m.name + "\"");
		}

		static Resp addNews(String appid, Req r) {
			Map<String, Object> b = r.jsonBody();
			List<Object> articles = b == null ? null : asList(b.get("articles"));
			if (articles == null || articles.isEmpty()) {
				return err(47001, "data format error");
			}
			Material m = new Material();
			m.appid = appid;
			m.mediaId = rnd(43);
			m.type = "news";
			m.permanent = true;
			m.articles = withUrls(m.mediaId, articles);
			MEDIA.put(m.mediaId, m);
			return json(map("media_id", m.mediaId));
		}

		static List<Object> withUrls(String mediaId, List<Object> articles) {
			List<Object> out = new ArrayList<>();
			int i = 1;
			for (Object o : articles) {
				Map<String, Object> a = new LinkedHashMap<>(asMap(o) == null ? Map.of() : asMap(o));
				a.putIfAbsent("url", "http://mp.weixin.qq.com/s?__biz=" + b64url(mediaId).substring(0, 12) + "&mid=" + mediaId + "&idx=" + i);
				Material thumb = MEDIA.get(str(a.get("thumb_media_id")));
				if (thumb != null && thumb.url != null) {
					a.putIfAbsent("thumb_url", thumb.url);
				}
				out.add(a);
				i++;
			}
			return out;
		}

		static Resp updateNews(String appid, Req r) {
			Map<String, Object> b = r.jsonBody();
			Material m = b == null ? null : MEDIA.get(str(b.get("media_id")));
			if (m == null || m.articles == null || !m.appid.equals(appid)) {
				return err(40007, "invalid media_id");
			}
			int index = toInt(b.get("index"), 0);
			Map<String, Object> article = asMap(b.get("articles"));
			if (article == null || index < 0 || index >= m.articles.size()) {
				return err(40007, "invalid index");
			}
			Map<String, Object> merged = new LinkedHashMap<>(asMap(m.articles.get(index)));
			merged.putAll(article);
			m.articles.set(index, merged);
			m.updated = System.currentTimeMillis();
			return ok();
		}

		static Resp delMaterial(String appid, String mediaId) {
			Material m = mediaId == null ? null : MEDIA.get(mediaId);
			if (m == null || !m.permanent || !m.appid.equals(appid)) {
				return err(40007, "invalid media_id");
			}
			MEDIA.remove(mediaId);
			return ok();
		}

		static Resp materialCount(String appid) {
			Map<String, Integer> c = new LinkedHashMap<>();
			for (String t : new String[] { "voice", "video", "image", "news" }) {
				c.put(t + "_count", 0);
			}
			for (Material m : MEDIA.values()) {
				if (m.appid.equals(appid) && m.permanent && c.containsKey(m.type + "_count")) {
					c.put(m.type + "_count", c.get(m.type + "_count") + 1);
				}
			}
			return json(c);
		}

		static Resp batchget(String appid, Req r) {
			Map<String, Object> b = r.jsonBody();
			if (b == null || empty(str(b.get("type")))) {
				return err(40004, "invalid media type");
			}
			String type = str(b.get("type"));
			int offset = toInt(b.get("offset"), 0);
			int count = Math.max(1, Math.min(20, toInt(b.get("count"), 20)));
			List<Material> all = new ArrayList<>();
			for (Material m : MEDIA.values()) {
				if (m.appid.equals(appid) && m.permanent && m.type.equals(type)) {
					all.add(m);
				}
			}
			all.sort(Comparator.comparingLong((Material m) -> m.updated).reversed());
			List<Object> items = new ArrayList<>();
			for (int i = offset; i < Math.min(all.size(), offset + count); i++) {
				Material m = all.get(i);
				if (m.articles != null) {
					items.add(map("media_id", m.mediaId, "content", map("news_item", m.articles, "create_time",
							m.created / 1000, "update_time", m.updated / 1000), "update_time", m.updated / 1000));
				} else {
					Map<String, Object> it = map("media_id", m.mediaId, "name", m.name, "update_time", m.updated / 1000);
					if (m.url != null) {
						it.put("url", m.url);
					}
					items.add(it);
				}
			}
			return json(map("total_count", all.size(), "item_count", items.size(), "item", items));
		}

		static Resp datacube(String appid, String what, Req r) {
			Map<String, Object> b = r.jsonBody();
			if (b == null) {
				return err(47001, "data format error");
			}
			LocalDate begin, end;
			try {
				begin = LocalDate.parse(str(b.get("begin_date")));
				end = LocalDate.parse(str(b.get("end_date")));
			} catch (RuntimeException e) {
				return err(61500, "date format error");
			}
			if (end.isBefore(begin)) {
				return err(61501, "date range error");
			}
			List<Object> list = new ArrayList<>();
			for (LocalDate d = begin; !d.isAfter(end); d = d.plusDays(1)) {
				long dayStart = d.atStartOfDay(ZONE).toInstant().toEpochMilli();
				long dayEnd = dayStart + 86400000L;
				int newUsers = 0, cumulate = 0;
				for (WxUser u : USERS.values()) {
					if (!u.appid.equals(appid) || !u.subscribed) {
						continue;
					}
					if (u.created < dayEnd) {
						cumulate++;
					}
					if (u.created >= dayStart && u.created < dayEnd) {
						newUsers++;
					}
				}
				switch (what) {
				case "getusersummary":
					list.add(map("ref_date", d.toString(), "user_source", 0, "new_user", newUsers, "cancel_user", 0));
					break;
				case "getusercumulate":
					list.add(map("ref_date", d.toString(), "cumulate_user", cumulate));
					break;
				default:
					for (Map<String, Object> s : SENT.getOrDefault(appid, new ArrayList<>())) {
						long t = (Long) s.get("time");
						if (!"mass".equals(s.get("kind")) || t < dayStart || t >= dayEnd) {
							continue;
						}
						Map<String, Object> body = asMap(s.get("body"));
						String msgid = body.get("msg_id") + "_1";
						String title = massTitle(body);
						Map<String, Object> stat = map("int_page_read_user", 0, "int_page_read_count", 0, "ori_page_read_user", 0,
								"ori_page_read_count", 0, "share_user", 0, "share_count", 0, "add_to_fav_user", 0, "add_to_fav_count", 0);
						if (what.equals("getarticlesummary")) {
							Map<String, Object> m = map("ref_date", d.toString(), "msgid", msgid, "title", title);
							m.putAll(stat);
							list.add(m);
						} else {
							Map<String, Object> detail = map("stat_date", d.toString(), "target_user", cumulate);
							detail.putAll(stat);
							list.add(map("ref_date", d.toString(), "msgid", msgid, "title", title, "details", List.of(detail)));
						}
					}
				}
			}
			return json(map("list", list));
		}

		static String massTitle(Map<String, Object> body) {
			Map<String, Object> mpnews = asMap(body.get("mpnews"));
			Material m = mpnews == null ? null : MEDIA.get(str(mpnews.get("media_id")));
			if (m != null && m.articles != null && !m.articles.isEmpty()) {
				return str(asMap(m.articles.get(0)).get("title"));
			}
			Map<String, Object> textObj = asMap(body.get("text"));
			return textObj == null ? "" : str(textObj.get("content"));
		}

		static Resp wxacode(String appid, Req r) {
			Map<String, Object> b = r.jsonBody();
			if (b == null) {
				return err(47001, "data format error");
			}
			String seed = appid + "|" + b.getOrDefault("scene", "") + "|" + b.getOrDefault("page", b.getOrDefault("path", ""));
			int width = Math.max(128, Math.min(1280, toInt(b.get("width"), 430)));
			return bytes("image/png", Images.pattern(seed, width));
		}
	}

	// ================================================================== WeChat pay (api.mch.weixin.qq.com)

	static final class WxPay {
		static Resp handle(Req r) {
			Map<String, String> q = flatXml(r.body);
			if (q == null) {
				return xml(toXml(map2("return_code", "FAIL", "return_msg", "XML格式错误")));
			}
			switch (r.path) {
			case "/pay/unifiedorder":
				return unifiedorder(q);
			case "/pay/orderquery":
				return orderquery(q);
			case "/pay/closeorder":
				return closeorder(q);
			case "/mmpaymkttransfers/promotion/transfers":
				return transfers(q);
			case "/mmpaymkttransfers/gettransferinfo":
				return transferInfo(q);
			default:
				return text(404, "text/xml; charset=utf-8", toXml(map2("return_code", "FAIL", "return_msg", "invalid url")));
			}
		}

		static Map<String, String> map2(String... kv) {
			Map<String, String> m = new LinkedHashMap<>();
			for (int i = 0; i + 1 < kv.length; i += 2) {
				m.put(kv[i], kv[i + 1]);
			}
			return m;
		}

		static Resp signed(Map<String, String> m, String key) {
			m.put("sign", keySign(m, key));
			return xml(toXml(m));
		}

		static String missing(Map<String, String> q, String... names) {
			for (String n : names) {
				if (empty(q.get(n))) {
					return n;
				}
			}
			return null;
		}

		static Resp unifiedorder(Map<String, String> q) {
			String miss = missing(q, "appid", "mch_id", "nonce_str", "sign", "body", "out_trade_no", "total_fee",
					"spbill_create_ip", "notify_url", "trade_type");
			if (miss == null && "JSAPI".equals(q.get("trade_type")) && empty(q.get("openid"))) {
				miss = "openid";
			}
			if (miss != null) {
				return xml(toXml(map2("return_code", "FAIL", "return_msg", "缺少参数" + miss)));
			}
			String key = Pay.key(q.get("mch_id"), q.get("appid"));
			Map<String, String> m = map2("return_code", "SUCCESS", "return_msg", "OK", "appid", q.get("appid"), "mch_id",
					q.get("mch_id"), "nonce_str", rnd(16));
			if (Pay.paid(q.get("out_trade_no")) != null) {
				m.put("result_code", "FAIL");
				m.put("err_code", "ORDERPAID");
				m.put("err_code_des", "该订单已支付");
				return signed(m, key);
			}
			Order o = Pay.newOrder("wxpay", q.get("out_trade_no"), q, q.get("notify_url"));
			String prepay = "wx" + compactTime(o.created) + rnd(18).toLowerCase(Locale.ROOT);
			o.req.put("prepay_id", prepay);
			m.put("result_code", "SUCCESS");
			m.put("prepay_id", prepay);
			m.put("trade_type", q.get("trade_type"));
			if ("NATIVE".equals(q.get("trade_type"))) {
				m.put("code_url", "weixin://wxpay/bizpayurl?pr=" + rnd(7));
			} else if ("MWEB".equals(q.get("trade_type"))) {
				m.put("mweb_url", "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=" + prepay);
			}
			return signed(m, key);
		}

		static Order find(Map<String, String> q) {
			Order o = Pay.order("wxpay", q.getOrDefault("out_trade_no", ""));
			if (o == null && !empty(q.get("transaction_id"))) {
				for (Order x : Pay.ORDERS.values()) {
					if (x.provider.equals("wxpay") && x.transactionId.equals(q.get("transaction_id"))) {
						o = x;
					}
				}
			}
			return o;
		}

		static Resp orderquery(Map<String, String> q) {
			String key = Pay.key(q.get("mch_id"), q.get("appid"));
			Map<String, String> m = map2("return_code", "SUCCESS", "return_msg", "OK", "appid", q.get("appid"), "mch_id",
					q.get("mch_id"), "nonce_str", rnd(16));
			Order o = find(q);
			if (o == null) {
				m.put("result_code", "FAIL");
				m.put("err_code", "ORDERNOTEXIST");
				m.put("err_code_des", "此交易订单号不存在");
				return signed(m, key);
			}
			Map<String, String> paid = Pay.paid(o.id);
			m.put("result_code", "SUCCESS");
			m.put("openid", o.req.getOrDefault("openid", ""));
			m.put("trade_type", o.req.get("trade_type"));
			m.put("out_trade_no", o.id);
			m.put("total_fee", o.req.get("total_fee"));
			m.put("attach", o.req.get("attach"));
			if (paid != null) {
				m.put("trade_state", "SUCCESS");
				m.put("bank_type", "CFT");
				m.put("cash_fee", o.req.get("total_fee"));
				m.put("fee_type", "CNY");
				m.put("transaction_id", o.transactionId);
				m.put("time_end", compactTime(Long.parseLong(paid.get("paid_at"))));
				m.put("trade_state_desc", "支付成功");
			} else {
				m.put("trade_state", o.closed ? "CLOSED" : "NOTPAY");
				m.put("trade_state_desc", o.closed ? "订单已关闭" : "订单未支付");
			}
			return signed(m, key);
		}

		static Resp closeorder(Map<String, String> q) {
			String key = Pay.key(q.get("mch_id"), q.get("appid"));
			Map<String, String> m = map2("return_code", "SUCCESS", "return_msg", "OK", "appid", q.get("appid"), "mch_id",
					q.get("mch_id"), "nonce_str", rnd(16));
			Order o = find(q);
			if (o == null) {
				m.put("result_code", "FAIL");
				m.put("err_code", "ORDERNOTEXIST");
			} else if (Pay.paid(o.id) != null) {
				m.put("result_code", "FAIL");
				m.put("err_code", "ORDERPAID");
			} else {
				o.closed = true;
				m.put("result_code", "SUCCESS");
			}
			return signed(m, key);
		}

		/** Pay-out to a user's wallet: it goes through only when the test marked partner_trade_no paid. */
		static Resp transfers(Map<String, String> q) {
			String miss = missing(q, "mch_appid", "mchid", "nonce_str", "partner_trade_no", "openid", "check_name", "amount",
					"desc", "spbill_create_ip", "sign");
			if (miss != null) {
				return xml(toXml(map2("return_code", "FAIL", "return_msg", "缺少参数" + miss)));
			}
			Map<String, String> m = map2("return_code", "SUCCESS", "return_msg", "", "mch_appid", q.get("mch_appid"), "mchid",
					q.get("mchid"), "nonce_str", rnd(16));
			Map<String, String> paid = Pay.paid(q.get("partner_trade_no"));
			Order o = Pay.order("transfer", q.get("partner_trade_no"));
			if (o == null) {
				o = Pay.newOrder("transfer", q.get("partner_trade_no"), q, null);
			}
			if (paid == null) {
				m.put("result_code", "FAIL");
				m.put("err_code", "NOTENOUGH");
				m.put("err_code_des", "余额不足");
				return xml(toXml(m));
			}
			m.put("result_code", "SUCCESS");
			m.put("partner_trade_no", q.get("partner_trade_no"));
			m.put("payment_no", o.transactionId);
			m.put("payment_time", plainTime(Long.parseLong(paid.get("paid_at"))));
			return xml(toXml(m));
		}

		static Resp transferInfo(Map<String, String> q) {
			Order o = Pay.order("transfer", q.getOrDefault("partner_trade_no", ""));
			Map<String, String> m = map2("return_code", "SUCCESS", "return_msg", "OK");
			if (o == null) {
				m.put("result_code", "FAIL");
				m.put("err_code", "NOT_FOUND");
				m.put("err_code_des", "指定单号数据不存在");
				return xml(toXml(m));
			}
			Map<String, String> paid = Pay.paid(o.id);
			m.put("result_code", "SUCCESS");
			m.put("partner_trade_no", o.id);
			m.put("mch_id", o.req.get("mchid"));
			m.put("detail_id", o.transactionId);
			m.put("status", paid != null ? "SUCCESS" : "FAILED");
			m.put("reason", paid != null ? "" : "余额不足");
			m.put("openid", o.req.get("openid"));
			m.put("payment_amount", o.req.get("amount"));
			m.put("transfer_time", plainTime(o.created));
			m.put("desc", o.req.get("desc"));
			return xml(toXml(m));
		}

		static Map<String, Object> notify(Order o, Map<String, String> mark) {
			Map<String, String> n = map2("appid", o.req.get("appid"), "attach", o.req.get("attach"), "bank_type", "CFT",
					"cash_fee", o.req.get("total_fee"), "fee_type", "CNY", "is_subscribe", "N", "mch_id", o.req.get("mch_id"),
					"nonce_str", rnd(16), "openid", o.req.getOrDefault("openid", ""), "out_trade_no", o.id, "result_code",
					"SUCCESS", "return_code", "SUCCESS", "time_end", compactTime(Long.parseLong(mark.get("paid_at"))),
					"total_fee", o.req.get("total_fee"), "trade_type", o.req.get("trade_type"), "transaction_id", o.transactionId);
			String key = mark.containsKey("key") ? mark.get("key") : Pay.key(o.req.get("mch_id"), o.req.get("appid"));
			n.put("sign", keySign(n, key));
			return map("provider", "weixin-pay", "notify_url", o.notifyUrl, "content_type", "text/xml", "body", toXml(n));
		}
	}

	// ================================================================== WeiFuTong (pay.swiftpass.cn)

	static final class WeiFuTong {
		static Resp handle(Req r) {
			if (!r.path.equals("/pay/gateway")) {
				return notFound(r);
			}
			Map<String, String> q = flatXml(r.body);
			if (q == null || empty(q.get("service"))) {
				return xml(toXml(WxPay.map2("status", "400", "message", "XML parse error or service missing", "version", "2.0",
						"charset", "UTF-8", "sign_type", "MD5")));
			}
			String service = q.get("service");
			if (service.equals("trade.single.query") || service.equals("unified.trade.query")) {
				return query(q);
			}
			if (service.startsWith("pay.") || service.equals("unified.trade.pay") || service.startsWith("unified.trade.micropay")) {
				return create(q);
			}
			return xml(toXml(WxPay.map2("status", "400", "message", "unknown service " + service, "version", "2.0", "charset",
					"UTF-8", "sign_type", "MD5")));
		}

		static Map<String, String> head(Map<String, String> q) {
			return WxPay.map2("version", "2.0", "charset", "UTF-8", "sign_type", "MD5", "status", "0", "message", "",
					"mch_id", q.get("mch_id"), "nonce_str", rnd(32));
		}

		static Resp create(Map<String, String> q) {
			String miss = WxPay.missing(q, "mch_id", "out_trade_no", "body", "total_fee", "mch_create_ip", "notify_url", "nonce_str", "sign");
			if (miss != null) {
				return xml(toXml(WxPay.map2("status", "400", "message", "缺少参数" + miss, "version", "2.0", "charset", "UTF-8",
						"sign_type", "MD5")));
			}
			String key = Pay.key(q.get("mch_id"));
			Map<String, String> m = head(q);
			if (Pay.paid(q.get("out_trade_no")) != null) {
				m.put("result_code", "1");
				m.put("err_code", "ORDERPAID");
				m.put("err_msg", "订单已支付");
				m.put("sign", keySign(m, key));
				return xml(toXml(m));
			}
			Order o = Pay.newOrder("weifutong", q.get("out_trade_no"), q, q.get("notify_url"));
			String tokenId = rnd(32).toLowerCase(Locale.ROOT);
			o.req.put("token_id", tokenId);
			m.put("result_code", "0");
			m.put("token_id", tokenId);
			String service = q.get("service");
			if (service.contains("native")) {
				m.put("code_url", "https://pay.swiftpass.cn/pay/qrcode?uuid=" + tokenId);
				m.put("code_img_url", "https://pay.swiftpass.cn/pay/qrcode?uuid=" + tokenId);
			}
			if (service.contains("wappay")) {
				// the WAP service answers a payment page to send the reader to
				m.put("pay_info", "https://pay.swiftpass.cn/pay/wappay?token_id=" + tokenId);
			} else if (service.contains("jspay") || service.contains("weixin")) {
				String ts = String.valueOf(o.created / 1000);
				String nonce = rnd(16);
				String pkg = "prepay_id=wx" + compactTime(o.created) + rnd(18).toLowerCase(Locale.ROOT);
				Map<String, String> js = WxPay.map2("appId", q.getOrDefault("sub_appid", ""), "timeStamp", ts, "nonceStr", nonce,
						"package", pkg, "signType", "MD5");
				js.put("paySign", keySign(js, key));
				m.put("pay_info", Json.write(js));
			}
			m.put("sign", keySign(m, key));
			return xml(toXml(m));
		}

		static Resp query(Map<String, String> q) {
			String key = Pay.key(q.get("mch_id"));
			Map<String, String> m = head(q);
			Order o = Pay.order("weifutong", q.getOrDefault("out_trade_no", ""));
			if (o == null && !empty(q.get("transaction_id"))) {
				for (Order x : Pay.ORDERS.values()) {
					if (x.provider.equals("weifutong") && x.transactionId.equals(q.get("transaction_id"))) {
						o = x;
					}
				}
			}
			if (o == null) {
				m.put("result_code", "1");
				m.put("err_code", "ORDERNOTEXIST");
				m.put("err_msg", "订单不存在");
				m.put("sign", keySign(m, key));
				return xml(toXml(m));
			}
			Map<String, String> paid = Pay.paid(o.id);
			m.put("result_code", "0");
			m.put("trade_type", o.req.get("service"));
			m.put("out_trade_no", o.id);
			m.put("total_fee", o.req.get("total_fee"));
			m.put("fee_type", "CNY");
			m.put("attach", o.req.get("attach"));
			if (paid != null) {
				m.put("trade_state", "SUCCESS");
				m.put("transaction_id", o.transactionId);
				m.put("out_transaction_id", o.transactionId);
				m.put("openid", o.req.getOrDefault("sub_openid", ""));
				m.put("is_subscribe", "N");
				m.put("bank_type", "CFT");
				m.put("time_end", compactTime(Long.parseLong(paid.get("paid_at"))));
			} else {
				m.put("trade_state", "NOTPAY");
			}
			m.put("sign", keySign(m, key));
			return xml(toXml(m));
		}

		static Map<String, Object> notify(Order o, Map<String, String> mark) {
			Map<String, String> n = WxPay.map2("version", "2.0", "charset", "UTF-8", "sign_type", "MD5", "status", "0",
					"result_code", "0", "mch_id", o.req.get("mch_id"), "nonce_str", rnd(32), "openid",
					o.req.getOrDefault("sub_openid", ""), "trade_type", o.req.get("service"), "is_subscribe", "N", "pay_result",
					"0", "transaction_id", o.transactionId, "out_transaction_id", o.transactionId, "out_trade_no", o.id,
					"total_fee", o.req.get("total_fee"), "fee_type", "CNY", "bank_type", "CFT", "attach", o.req.get("attach"),
					"time_end", compactTime(Long.parseLong(mark.get("paid_at"))));
			String key = mark.containsKey("key") ? mark.get("key") : Pay.key(o.req.get("mch_id"));
			n.put("sign", keySign(n, key));
			return map("provider", "weifutong", "notify_url", o.notifyUrl, "content_type", "text/xml", "body", toXml(n));
		}
	}

	// ================================================================== Tenpay order query (gw.tenpay.com)

	static final class Tenpay {
		static Resp handle(Req r) {
			if (!r.path.equals("/gateway/normalorderquery.xml")) {
				return notFound(r);
			}
			String partner = r.p("partner", "");
			String key = Pay.key(partner);
			String id = r.p("out_trade_no");
			Map<String, String> paid = Pay.paid(id);
			if (paid == null && !empty(r.p("transaction_id"))) {
				paid = Pay.paid(r.p("transaction_id"));
			}
			Map<String, String> m = new LinkedHashMap<>();
			if (empty(partner) || (empty(id) && empty(r.p("transaction_id")))) {
				m.put("retcode", "88221009");
				m.put("retmsg", "参数错误");
			} else if (paid == null) {
				m.put("retcode", "88222014");
				m.put("retmsg", "订单不存在");
			} else {
				long at = Long.parseLong(paid.get("paid_at"));
				m.put("retcode", "0");
				m.put("retmsg", "ok");
				m.put("partner", partner);
				m.put("trade_state", "0");
				m.put("trade_mode", "1");
				m.put("out_trade_no", paid.getOrDefault("out_trade_no", empty(id) ? paid.get("order") : id));
				m.put("transaction_id", paid.getOrDefault("transaction_id", empty(r.p("transaction_id")) ? "1" + digits(27) : r.p("transaction_id")));
				m.put("total_fee", paid.getOrDefault("amount", "0"));
				m.put("discount", "0");
				m.put("fee_type", "1");
				m.put("time_end", compactTime(at));
			}
			m.put("sign_type", "MD5");
			m.put("input_charset", "UTF-8");
			m.put("sign", md5(signString(m, "sign") + "&key=" + key).toLowerCase(Locale.ROOT));
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
			for (Map.Entry<String, String> e : m.entrySet()) {
				sb.append('<').append(e.getKey()).append('>').append(xmlEscape(e.getValue())).append("</").append(e.getKey()).append('>');
			}
			return xml(sb.append("</root>").toString());
		}
	}

	// ================================================================== Alipay gateway (mapi.alipay.com/gateway.do)

	static final class Alipay {
		static String sign(Map<String, String> m, String key) {
			return md5(signString(m, "sign", "sign_type") + (key == null ? "" : key));
		}

		static Resp handle(Req r) {
			if (!r.path.equals("/gateway.do")) {
				return notFound(r);
			}
			Map<String, String> q = new LinkedHashMap<>();
			for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
				q.put(e.getKey(), e.getValue().get(0));
			}
			String service = q.getOrDefault("service", "");
			switch (service) {
			case "notify_verify":
				return text(String.valueOf(Pay.NOTIFY_IDS.contains(q.getOrDefault("notify_id", ""))));
			case "alipay.acquire.createandpay":
				return createAndPay(q);
			case "alipay.acquire.query":
				return query(q);
			case "alipay.dut.customer.agreement.query":
				return agreement(q);
			case "":
				return answer(q, false, "ILLEGAL_SERVICE", null);
			default:
				// page services (browser): the order is taken and shown as waiting for payment
				if (empty(q.get("out_trade_no"))) {
					return answer(q, false, "ILLEGAL_ARGUMENT", null);
				}
				Order o = Pay.order("alipay", q.get("out_trade_no"));
				if (o == null) {
					o = Pay.newOrder("alipay", q.get("out_trade_no"), q, q.get("notify_url"));
				}
				return text(200, "text/html; charset=utf-8", "<html><body><p>" + xmlEscape(service) + "</p><p>out_trade_no "
						+ xmlEscape(o.id) + ", total_fee " + xmlEscape(q.getOrDefault("total_fee", "")) + ": "
						+ (Pay.paid(o.id) != null ? "paid" : "waiting for payment") + "</p></body></html>");
			}
		}

		static Resp answer(Map<String, String> q, boolean success, String error, Map<String, String> response) {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><alipay><is_success>")
					.append(success ? "T" : "F").append("</is_success>");
			if (!success) {
				sb.append("<error>").append(error).append("</error>");
			}
			sb.append("<request>");
			for (Map.Entry<String, String> e : q.entrySet()) {
				if (e.getKey().equals("sign")) {
					continue;
				}
				sb.append("<param name=\"").append(xmlEscape(e.getKey())).append("\">").append(xmlEscape(e.getValue())).append("</param>");
			}
			sb.append("</request>");
			if (response != null) {
				String wrapper = response.containsKey("agreement_no") ? "userAgreementInfo" : "alipay";
				sb.append("<response><").append(wrapper).append('>');
				for (Map.Entry<String, String> e : response.entrySet()) {
					sb.append('<').append(e.getKey()).append('>').append(xmlEscape(e.getValue())).append("</").append(e.getKey()).append('>');
				}
				sb.append("</").append(wrapper).append("></response>");
				String key = Pay.key(q.get("partner"));
				sb.append("<sign>").append(sign(response, key)).append("</sign><sign_type>MD5</sign_type>");
			}
			return xml(sb.append("</alipay>").toString());
		}

		static Resp createAndPay(Map<String, String> q) {
			if (empty(q.get("out_trade_no")) || empty(q.get("total_fee"))) {
				return answer(q, false, "ILLEGAL_ARGUMENT", null);
			}
			Order o = Pay.order("alipay", q.get("out_trade_no"));
			if (o == null) {
				o = Pay.newOrder("alipay", q.get("out_trade_no"), q, q.get("notify_url"));
			}
			Map<String, String> paid = Pay.paid(o.id);
			Map<String, String> resp = new LinkedHashMap<>();
			resp.put("out_trade_no", o.id);
			if (paid != null) {
				resp.put("result_code", "ORDER_SUCCESS_PAY_SUCCESS");
				resp.put("trade_no", o.transactionId);
				resp.put("total_fee", q.get("total_fee"));
				resp.put("gmt_payment", plainTime(Long.parseLong(paid.get("paid_at"))));
			} else {
				resp.put("result_code", "ORDER_FAIL");
				resp.put("detail_error_code", "BUYER_BALANCE_NOT_ENOUGH");
				resp.put("detail_error_des", "买家余额不足");
			}
			return answer(q, true, null, resp);
		}

		static Resp query(Map<String, String> q) {
			Order o = Pay.order("alipay", q.getOrDefault("out_trade_no", ""));
			if (o == null && !empty(q.get("trade_no"))) {
				for (Order x : Pay.ORDERS.values()) {
					if (x.provider.equals("alipay") && x.transactionId.equals(q.get("trade_no"))) {
						o = x;
					}
				}
			}
			if (o == null) {
				return answer(q, true, null, new LinkedHashMap<>(Map.of("result_code", "FAIL", "detail_error_code", "TRADE_NOT_EXIST")));
			}
			Map<String, String> paid = Pay.paid(o.id);
			Map<String, String> resp = new LinkedHashMap<>();
			resp.put("result_code", "SUCCESS");
			resp.put("out_trade_no", o.id);
			resp.put("trade_no", o.transactionId);
			resp.put("total_fee", o.req.getOrDefault("total_fee", ""));
			resp.put("trade_status", paid != null ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY");
			return answer(q, true, null, resp);
		}

		static Resp agreement(Map<String, String> q) {
			Map<String, String> a = Pay.AGREEMENTS.get(q.getOrDefault("external_sign_no", ""));
			if (a == null && Pay.paid(q.get("external_sign_no")) != null) {
				a = newAgreement(q.get("external_sign_no"), q.get("alipay_user_id"), Pay.paid(q.get("external_sign_no")));
			}
			if (a == null) {
				for (Map<String, String> x : Pay.AGREEMENTS.values()) {
					if (!empty(q.get("alipay_user_id")) && q.get("alipay_user_id").equals(x.get("alipay_user_id"))) {
						a = x;
					}
				}
			}
			if (a == null) {
				return answer(q, false, "USER_AGREEMENT_NOT_EXIST", null);
			}
			return answer(q, true, null, new LinkedHashMap<>(a));
		}

		static Map<String, String> newAgreement(String externalSignNo, String alipayUserId, Map<String, String> mark) {
			long at = Long.parseLong(mark.get("paid_at"));
			Map<String, String> a = new LinkedHashMap<>();
			a.put("agreement_no", "2" + compactTime(at) + digits(9));
			a.put("alipay_user_id", empty(alipayUserId) ? "2088" + digits(12) : alipayUserId);
			a.put("external_sign_no", externalSignNo);
			a.put("product_code", "GENERAL_WITHHOLDING_P");
			a.put("scene", "INDUSTRY|DIGITAL_MEDIA");
			a.put("status", "NORMAL");
			a.put("sign_time", plainTime(at));
			a.put("valid_time", plainTime(at));
			a.put("invalid_time", plainTime(at + 365L * 10 * 86400000L));
			Pay.AGREEMENTS.put(externalSignNo, a);
			return a;
		}

		static List<Map<String, Object>> notifies(Order o, Map<String, String> mark) {
			List<Map<String, Object>> out = new ArrayList<>();
			String key = mark.containsKey("key") ? mark.get("key") : Pay.key(o.req.get("partner"));
			long at = Long.parseLong(mark.get("paid_at"));
			Map<String, Object> agreementSign = asMap(parseQuiet(o.req.get("agreement_sign_parameters")));
			Map<String, String> a = null;
			if (agreementSign != null && agreementSign.get("externalAgreementNo") != null) {
				String ext = str(agreementSign.get("externalAgreementNo"));
				a = Pay.AGREEMENTS.containsKey(ext) ? Pay.AGREEMENTS.get(ext) : newAgreement(ext, null, mark);
				Map<String, String> n = new LinkedHashMap<>(a);
				n.put("notify_id", rnd(32));
				n.put("notify_time", plainTime(at));
				n.put("notify_type", "dut_user_sign");
				n.put("partner_id", o.req.getOrDefault("partner", ""));
				n.put("sign_type", "MD5");
				n.put("sign", sign(n, key));
				Pay.NOTIFY_IDS.add(n.get("notify_id"));
				out.add(map("provider", "alipay-sign", "notify_url", str(agreementSign.get("notifyUrl")), "content_type",
						"application/x-www-form-urlencoded", "body", form(n)));
			}
			Map<String, String> n = new LinkedHashMap<>();
			n.put("notify_id", rnd(32));
			n.put("notify_time", plainTime(at));
			n.put("notify_type", "trade_status_sync");
			n.put("out_trade_no", o.id);
			n.put("trade_no", o.transactionId);
			n.put("subject", o.req.getOrDefault("subject", ""));
			n.put("trade_status", "TRADE_SUCCESS");
			n.put("total_fee", o.req.getOrDefault("total_fee", ""));
			n.put("seller_id", o.req.getOrDefault("seller_id", o.req.getOrDefault("partner", "")));
			n.put("buyer_id", a != null ? a.get("alipay_user_id") : "2088" + digits(12));
			n.put("gmt_create", plainTime(o.created));
			n.put("gmt_payment", plainTime(at));
			if (a != null) {
				n.put("agreement_no", a.get("agreement_no"));
			}
			n.put("sign_type", "MD5");
			n.put("sign", sign(n, key));
			Pay.NOTIFY_IDS.add(n.get("notify_id"));
			out.add(map("provider", "alipay", "notify_url", o.notifyUrl, "content_type", "application/x-www-form-urlencoded",
					"body", form(n)));
			return out;
		}

		static String form(Map<String, String> m) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : m.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
			}
			return sb.toString();
		}
	}

	static Object parseQuiet(String s) {
		if (empty(s)) {
			return null;
		}
		try {
			return Json.parse(s);
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ================================================================== PayPal PDT/IPN (www.paypal.com/cgi-bin/webscr)

	static final class PayPal {
		static Resp handle(Req r) {
			if (!r.path.equals("/cgi-bin/webscr")) {
				return notFound(r);
			}
			String cmd = r.p("cmd", "");
			if (cmd.equals("_notify-validate")) {
				return text(Pay.paid(r.p("txn_id")) != null ? "VERIFIED" : "INVALID");
			}
			if (!cmd.equals("_notify-synch") || empty(r.p("tx")) || empty(r.p("at"))) {
				return text("FAIL\nError: 4003");
			}
			Map<String, String> paid = Pay.paid(r.p("tx"));
			if (paid == null) {
				return text("FAIL\nError: 4002");
			}
			long at = Long.parseLong(paid.get("paid_at"));
			String date = ZonedDateTime.ofInstant(Instant.ofEpochMilli(at), ZoneId.of("America/Los_Angeles"))
					.format(DateTimeFormatter.ofPattern("HH:mm:ss MMM d, yyyy z", Locale.ENGLISH));
			StringBuilder sb = new StringBuilder("SUCCESS\n");
			Map<String, String> f = new LinkedHashMap<>();
			f.put("payment_status", "Completed");
			f.put("mc_gross", paid.getOrDefault("amount", "0.00"));
			f.put("mc_currency", paid.getOrDefault("currency", "USD"));
			f.put("invoice", paid.getOrDefault("invoice", ""));
			f.put("txn_id", r.p("tx"));
			f.put("receiver_email", paid.getOrDefault("business", ""));
			f.put("payment_date", date);
			for (Map.Entry<String, String> e : f.entrySet()) {
				sb.append(e.getKey()).append('=').append(encode(e.getValue())).append('\n');
			}
			return text(sb.toString());
		}
	}

	// ================================================================== Apple receipt check (verifyReceipt)

	static final class Apple {
		/**
		 * Valid only when a test marked the receipt-data paid: paid?order=RECEIPT&product=ID[&transaction=&original=
		 * &expires=MILLIS|DAYSd&sandbox=1&bundle=]. Others get 21003 (not authenticated).
		 */
		static Resp handle(Req r) {
			if (!r.path.equals("/verifyReceipt")) {
				return notFound(r);
			}
			Map<String, Object> b = r.jsonBody();
			if (b == null || !(b.get("receipt-data") instanceof String)) {
				return json(map("status", 21002));
			}
			String receipt = (String) b.get("receipt-data");
			Map<String, String> paid = Pay.paid(receipt);
			if (paid == null) {
				return json(map("status", 21003));
			}
			boolean sandboxReceipt = toBool(paid.get("sandbox"), false);
			boolean sandboxHost = r.host.startsWith("sandbox.");
			if (sandboxReceipt && !sandboxHost) {
				return json(map("status", 21007));
			}
			if (!sandboxReceipt && sandboxHost) {
				return json(map("status", 21008));
			}
			long at = Long.parseLong(paid.get("paid_at"));
			String tx = paid.computeIfAbsent("transaction", k -> "1000000" + digits(9));
			String orig = paid.computeIfAbsent("original", k -> tx);
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("quantity", "1");
			item.put("product_id", paid.getOrDefault("product", ""));
			item.put("transaction_id", tx);
			item.put("original_transaction_id", orig);
			putDate(item, "purchase_date", at);
			putDate(item, "original_purchase_date", at);
			String exp = paid.get("expires");
			if (!empty(exp)) {
				long e = exp.endsWith("d") ? at + Long.parseLong(exp.substring(0, exp.length() - 1)) * 86400000L : Long.parseLong(exp);
				putDate(item, "expires_date", e);
			}
			item.put("is_trial_period", "false");
			Map<String, Object> rec = new LinkedHashMap<>(item);
			rec.put("bundle_id", paid.getOrDefault("bundle", ""));
			rec.put("bid", paid.getOrDefault("bundle", ""));
			rec.put("in_app", List.of(item));
			Map<String, Object> m = map("status", 0, "environment", sandboxReceipt ? "Sandbox" : "Production", "receipt", rec);
			m.put("latest_receipt_info", List.of(item));
			m.put("latest_receipt", receipt);
			return json(m);
		}

		static void putDate(Map<String, Object> m, String name, long ms) {
			m.put(name, LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneOffset.UTC)
					.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + " Etc/GMT");
			m.put(name + "_ms", String.valueOf(ms));
			m.put(name + "_pst", LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.of("America/Los_Angeles"))
					.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + " America/Los_Angeles");
		}
	}

	// ================================================================== QQ sign-in (graph.qq.com)

	static final class QQ {
		static Resp callback(Object o) {
			return text(200, "text/html; charset=utf-8", "callback( " + Json.write(o) + " );\n");
		}

		static Resp handle(Req r) {
			switch (r.path) {
			case "/oauth2.0/authorize":
				return Oauth.authorize(r, "qq", r.p("client_id", ""), "standin_qq",
						() -> md5(rnd(16)).toUpperCase(Locale.ROOT));
			case "/oauth2.0/token":
				return token(r);
			case "/oauth2.0/me":
				return me(r);
			case "/user/get_user_info":
				return userInfo(r);
			default:
				return notFound(r);
			}
		}

		static Resp token(Req r) {
			if (empty(r.p("client_id")) || empty(r.p("client_secret"))) {
				return callback(map("error", 100001, "error_description", "param client_id or client_secret is wrong or missing"));
			}
			String appid = r.p("client_id");
			String uid;
			if ("refresh_token".equals(r.p("grant_type"))) {
				Map<String, String> t = Oauth.TOKENS.get("R" + r.p("refresh_token", ""));
				if (t == null) {
					return callback(map("error", 100015, "error_description", "refresh token is invalid"));
				}
				uid = t.get("uid");
			} else {
				Map<String, String> g = Oauth.take(r.p("code"), "qq");
				if (g == null || (!g.get("appid").isEmpty() && !g.get("appid").equals(appid))) {
					return callback(map("error", 100019, "error_description", "code to access token error"));
				}
				uid = g.get("uid");
			}
			String token = md5(rnd(32)).toUpperCase(Locale.ROOT);
			String refresh = md5(rnd(32)).toUpperCase(Locale.ROOT);
			Map<String, String> t = new LinkedHashMap<>(Map.of("provider", "qq", "appid", appid, "uid", uid));
			Oauth.TOKENS.put(token, t);
			Oauth.TOKENS.put("R" + refresh, t);
			if ("json".equals(r.p("fmt"))) {
				return json(map("access_token", token, "expires_in", "7776000", "refresh_token", refresh));
			}
			return text(200, "text/plain; charset=utf-8", "access_token=" + token + "&expires_in=7776000&refresh_token=" + refresh);
		}

		static Resp me(Req r) {
			Map<String, String> t = Oauth.TOKENS.get(r.p("access_token", ""));
			Object body;
			if (t == null || !"qq".equals(t.get("provider"))) {
				body = map("error", 100016, "error_description", "access token check failed");
			} else {
				Map<String, Object> m = map("client_id", t.get("appid"), "openid", t.get("uid"));
				if ("1".equals(r.p("unionid"))) {
					m.put("unionid", Oauth.user("qq", t.get("uid"), null).get("unionid"));
				}
				body = m;
			}
			return "json".equals(r.p("fmt")) ? json(body) : callback(body);
		}

		static Resp userInfo(Req r) {
			Map<String, String> t = Oauth.TOKENS.get(r.p("access_token", ""));
			if (t == null || !"qq".equals(t.get("provider"))) {
				return json(map("ret", -23, "msg", "token is invalid"));
			}
			if (!t.get("uid").equals(r.p("openid"))) {
				return json(map("ret", -1, "msg", "client request's parameters are invalid, invalid openid"));
			}
			Map<String, String> u = Oauth.user("qq", t.get("uid"), null);
			String base = "http://qzapp.qlogo.cn/qzapp/" + t.get("appid") + "/" + t.get("uid") + "/";
			String qq = "http://thirdqq.qlogo.cn/g?b=oidb&k=" + md5(t.get("uid")).substring(0, 16) + "&s=";
			return json(map("ret", 0, "msg", "", "is_lost", 0, "nickname", u.get("nickname"), "gender",
					"1".equals(u.get("sex")) ? "男" : "女", "province", u.getOrDefault("province", ""), "city",
					u.getOrDefault("city", ""), "figureurl", base + "30", "figureurl_1", base + "50", "figureurl_2", base + "100",
					"figureurl_qq_1", qq + "40", "figureurl_qq_2", qq + "100", "is_yellow_vip", "0", "vip", "0",
					"yellow_vip_level", "0", "level", "0", "is_yellow_year_vip", "0"));
		}
	}

	// ================================================================== Weibo (api.weibo.com)

	static final class Weibo {
		static Resp error(int status, String path, int code, String error) {
			return json(status, map("error", error, "error_code", code, "request", path));
		}

		static Resp handle(Req r) {
			switch (r.path) {
			case "/oauth2/authorize":
				return Oauth.authorize(r, "weibo", r.p("client_id", ""), "standin_weibo", () -> digits(10));
			case "/oauth2/access_token":
				return token(r);
			case "/oauth2/get_token_info": {
				Map<String, String> t = Oauth.TOKENS.get(r.p("access_token", ""));
				if (t == null) {
					return error(400, r.path, 21332, "invalid_access_token");
				}
				return json(map("uid", Long.parseLong(t.get("uid")), "appkey", t.get("appid"), "scope", "", "create_at",
						Long.parseLong(t.get("created")) / 1000, "expire_in", 157679999));
			}
			default:
				break;
			}
			Map<String, String> t = Oauth.TOKENS.get(tokenOf(r));
			if (t == null || !"weibo".equals(t.get("provider"))) {
				return error(401, r.path, 21332, "invalid_access_token");
			}
			switch (r.path) {
			case "/2/account/get_uid.json":
				return json(map("uid", Long.parseLong(t.get("uid"))));
			case "/2/users/show.json": {
				String uid = r.p("uid");
				if (empty(uid)) {
					String name = r.p("screen_name");
					for (Map<String, String> u : Oauth.USERS.values()) {
						if (name != null && name.equals(u.get("nickname"))) {
							uid = u.get("uid");
						}
					}
				}
				if (empty(uid) || !Oauth.USERS.containsKey("weibo|" + uid)) {
					return error(400, r.path, 20003, "User does not exists!");
				}
				return json(user(Oauth.USERS.get("weibo|" + uid)));
			}
			default:
				return notFound(r);
			}
		}

		static String tokenOf(Req r) {
			String auth = r.header("Authorization");
			if (auth != null && auth.startsWith("OAuth2 ")) {
				return auth.substring(7).trim();
			}
			return r.p("access_token", "");
		}

		static Resp token(Req r) {
			if (!r.method.equals("POST")) {
				return error(400, r.path, 21322, "HTTP METHOD is not suported for this request!");
			}
			if (empty(r.p("client_id")) || empty(r.p("client_secret"))) {
				return error(400, r.path, 21323, "invalid_client");
			}
			Map<String, String> g = Oauth.take(r.p("code"), "weibo");
			if (g == null || (!g.get("appid").isEmpty() && !g.get("appid").equals(r.p("client_id")))) {
				return error(400, r.path, 21325, "invalid_grant");
			}
			Oauth.user("weibo", g.get("uid"), null);
			String token = "2.00" + rnd(30);
			Oauth.TOKENS.put(token, new LinkedHashMap<>(Map.of("provider", "weibo", "appid", r.p("client_id"), "uid", g.get("uid"),
					"created", String.valueOf(System.currentTimeMillis()))));
			return json(map("access_token", token, "remind_in", "157679999", "expires_in", 157679999, "uid", g.get("uid"),
					"isRealName", "true"));
		}

		static Map<String, Object> user(Map<String, String> u) {
			String uid = u.get("uid");
			String img = "http://tvax1.sinaimg.cn/crop.0.0.180.180.50/" + md5(uid).substring(0, 24) + ".jpg";
			String large = "http://tvax1.sinaimg.cn/crop.0.0.180.180.180/" + md5(uid).substring(0, 24) + ".jpg";
			return map("id", Long.parseLong(uid), "idstr", uid, "class", 1, "screen_name", u.get("nickname"), "name",
					u.get("nickname"), "province", u.getOrDefault("province", "11"), "city", u.getOrDefault("city", "1000"),
					"location", "", "description", "", "url", "", "profile_image_url", img, "profile_url", "u/" + uid, "domain", "",
					"weihao", "", "gender", "1".equals(u.get("sex")) ? "m" : "f", "followers_count", 0, "friends_count", 0,
					"statuses_count", 0, "favourites_count", 0, "created_at", "Thu Jan 01 08:00:00 +0800 2015", "following", false,
					"allow_all_act_msg", false, "geo_enabled", true, "verified", false, "verified_type", -1, "remark", "",
					"allow_all_comment", true, "avatar_large", large, "avatar_hd", large, "verified_reason", "", "follow_me", false,
					"online_status", 0, "bi_followers_count", 0, "lang", "zh-cn");
		}
	}

	// ================================================================== text checks (words registered by tests)

	static final class Texts {
		/** type -> words; types porn, politic, reaction, ad, and class:NAME for classify */
		static final Map<String, Set<String>> WORDS = new LinkedHashMap<>();
		static final Pattern AD = Pattern.compile("(?i)(https?://|www\\.|[a-z0-9-]+\\.(com|cn|net)\\b|(qq|vx|v信|微信|加群|群号)\\s*[:：号]?\\s*[a-z0-9_-]{5,}|\\d{6,})");

		static int hits(String text, String type) {
			int n = 0;
			for (String w : WORDS.getOrDefault(type, Set.of())) {
				for (int i = text.indexOf(w); i >= 0 && !w.isEmpty(); i = text.indexOf(w, i + w.length())) {
					n++;
				}
			}
			return n;
		}

		static double score(int hits) {
			return hits == 0 ? 0.0 : Math.round((1 - Math.pow(0.5, hits)) * 10000) / 10000.0;
		}

		static List<Map<String, Object>> tags(String text, int max) {
			Map<String, Integer> count = new LinkedHashMap<>();
			Matcher latin = Pattern.compile("[A-Za-z][A-Za-z0-9]+").matcher(text);
			while (latin.find()) {
				count.merge(latin.group().toLowerCase(Locale.ROOT), 1, Integer::sum);
			}
			for (int i = 0; i + 1 < text.length(); i++) {
				char a = text.charAt(i), b = text.charAt(i + 1);
				if (Character.UnicodeScript.of(a) == Character.UnicodeScript.HAN && Character.UnicodeScript.of(b) == Character.UnicodeScript.HAN) {
					count.merge("" + a + b, 1, Integer::sum);
				}
			}
			List<Map.Entry<String, Integer>> l = new ArrayList<>(count.entrySet());
			l.sort((x, y) -> y.getValue() - x.getValue());
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map.Entry<String, Integer> e : l.subList(0, Math.min(max, l.size()))) {
				out.add(map("tag", e.getKey(), "weight", e.getValue()));
			}
			return out;
		}

		static boolean nonsense(String text) {
			int meaningful = 0;
			Set<Integer> distinct = new HashSet<>();
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (Character.isLetterOrDigit(c)) {
					meaningful++;
				}
				if (!Character.isWhitespace(c)) {
					distinct.add((int) c);
				}
			}
			return meaningful == 0 || (text.trim().length() >= 4 && distinct.size() <= 2);
		}
	}

	// ================================================================== Datagrand (search, recommend, report, text)

	static final class Datagrand {
		/** app -> itemid -> fields, as reported to datareportapi */
		static final Map<String, Map<String, Map<String, Object>>> ITEMS = new LinkedHashMap<>();
		static final Map<String, Map<String, Map<String, Object>>> USERS = new LinkedHashMap<>();
		static final Map<String, List<Map<String, Object>>> ACTIONS = new LinkedHashMap<>();

		static void reset() {
			ITEMS.clear();
			USERS.clear();
			ACTIONS.clear();
		}

		static Resp ok(Object... kv) {
			Map<String, Object> m = map("status", "OK", "request_id", rnd(24));
			m.putAll(map(kv));
			return json(m);
		}

		static Resp fail(String error) {
			return json(map("status", "FAIL", "request_id", rnd(24), "errors", error));
		}

		static Resp handle(Req r) {
			String[] seg = r.path.split("/");
			if (seg.length < 3) {
				return notFound(r);
			}
			String kind = seg[1];
			String app = seg[2];
			switch (r.host) {
			case "datareportapi.datagrand.com":
				return kind.equals("data") ? report(app, r) : notFound(r);
			case "searchapi.datagrand.com":
				if (kind.equals("search")) {
					return search(app, r);
				}
				if (kind.equals("relate")) {
					return relate(app, r);
				}
				return kind.equals("suggest") ? suggest(app, r) : notFound(r);
			case "recapi.datagrand.com":
				if (kind.equals("hot") || kind.equals("relate") || kind.equals("personal")) {
					return recommend(kind, app, r);
				}
				return notFound(r);
			default:
				return text(app, kind, r);
			}
		}

		static Resp report(String app, Req r) {
			if (empty(r.p("appid"))) {
				return fail("appid is missing");
			}
			String table = r.p("table_name", "");
			List<Object> content = asList(parseQuiet(r.p("table_content")));
			if (content == null) {
				return fail("table_content is not a json array");
			}
			int n = 0;
			for (Object o : content) {
				Map<String, Object> c = asMap(o);
				Map<String, Object> fields = c == null ? null : asMap(c.get("fields"));
				if (fields == null) {
					continue;
				}
				String cmd = str(c.getOrDefault("cmd", "add"));
				switch (table) {
				case "item": {
					Map<String, Map<String, Object>> items = ITEMS.computeIfAbsent(app, k -> new LinkedHashMap<>());
					String id = str(fields.get("itemid"));
					if (empty(id)) {
						continue;
					}
					if (cmd.equals("delete")) {
						items.remove(id);
					} else if (cmd.equals("update") && items.containsKey(id)) {
						items.get(id).putAll(fields);
					} else {
						items.put(id, new LinkedHashMap<>(fields));
					}
					break;
				}
				case "user": {
					Map<String, Map<String, Object>> users = USERS.computeIfAbsent(app, k -> new LinkedHashMap<>());
					String id = str(fields.get("userid"));
					if (empty(id)) {
						continue;
					}
					if (cmd.equals("delete")) {
						users.remove(id);
					} else {
						users.computeIfAbsent(id, k -> new LinkedHashMap<>()).putAll(fields);
					}
					break;
				}
				case "user_action": {
					Map<String, Object> a = new LinkedHashMap<>(fields);
					a.putIfAbsent("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
					ACTIONS.computeIfAbsent(app, k -> new ArrayList<>()).add(a);
					break;
				}
				default:
					return fail("unknown table_name " + table);
				}
				n++;
			}
			return ok("count", n);
		}

		static List<String> tokens(Object v) {
			List<String> out = new ArrayList<>();
			if (v == null) {
				return out;
			}
			if (v instanceof List) {
				for (Object x : asList(v)) {
					out.addAll(tokens(x));
				}
				return out;
			}
			for (String s : String.valueOf(v).split("[;,|\\s]+")) {
				if (!s.isEmpty()) {
					out.add(s);
				}
			}
			return out;
		}

		static boolean fieldMatches(Map<String, Object> item, String field, String value) {
			for (String t : tokens(item.get(field))) {
				if (t.equals(value) || t.startsWith(value + "_")) {
					return true;
				}
			}
			return false;
		}

		static Object idValue(String id) {
			try {
				return Long.parseLong(id);
			} catch (NumberFormatException e) {
				return id;
			}
		}

		static double num(Object o) {
			if (o instanceof Number) {
				return ((Number) o).doubleValue();
			}
			try {
				return o == null ? 0 : Double.parseDouble(o.toString());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/** filter "field:value[;field:value]" */
		static List<Map<String, Object>> filtered(String app, String filter) {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> item : ITEMS.getOrDefault(app, Map.of()).values()) {
				boolean ok = true;
				if (!empty(filter)) {
					for (String cond : filter.split("[;&]")) {
						int i = cond.indexOf(':');
						if (i > 0 && !fieldMatches(item, cond.substring(0, i), cond.substring(i + 1))) {
							ok = false;
						}
					}
				}
				if (ok) {
					out.add(item);
				}
			}
			return out;
		}

		static int textRank(Map<String, Object> item, String q) {
			String ql = q.toLowerCase(Locale.ROOT);
			int rank = 0;
			for (Map.Entry<String, Object> e : item.entrySet()) {
				for (String t : e.getValue() instanceof List ? tokens(e.getValue()) : List.of(String.valueOf(e.getValue()))) {
					if (t.toLowerCase(Locale.ROOT).contains(ql)) {
						rank += e.getKey().equals("title") ? 100 : e.getKey().contains("author") ? 10 : 1;
					}
				}
			}
			return rank;
		}

		static Resp search(String app, Req r) {
			String query = r.p("query");
			String filter = r.p("filter");
			String fields = r.p("fields");
			int pos = Math.max(0, toInt(r.p("pos"), 0));
			int cnt = Math.max(0, toInt(r.p("cnt"), 10));
			List<Map<String, Object>> hits = filtered(app, filter);
			if (!empty(query)) {
				Map<Map<String, Object>, Integer> rank = new HashMap<>();
				for (Map<String, Object> it : hits) {
					rank.put(it, textRank(it, query));
				}
				hits.removeIf(it -> rank.get(it) == 0);
				hits.sort((a, b) -> rank.get(b) != rank.get(a).intValue() ? rank.get(b) - rank.get(a)
						: Double.compare(num(b.get("score")), num(a.get("score"))));
			}
			List<Object> data = new ArrayList<>();
			boolean objects = !empty(fields) || !empty(query) || (filter != null && filter.startsWith("itemid:"));
			for (int i = pos; i < Math.min(hits.size(), pos + cnt); i++) {
				Map<String, Object> it = hits.get(i);
				if (!empty(fields)) {
					Map<String, Object> m = new LinkedHashMap<>();
					for (String f : fields.split(",")) {
						if (it.containsKey(f)) {
							m.put(f, f.equals("itemid") ? idValue(str(it.get(f))) : it.get(f));
						}
					}
					data.add(m);
				} else if (objects) {
					data.add(map("itemid", idValue(str(it.get("itemid")))));
				} else {
					data.add(idValue(str(it.get("itemid"))));
				}
			}
			return ok("resultcount", hits.size(), "resultdata", data);
		}

		static Resp suggest(String app, Req r) {
			String q = r.p("query", "").toLowerCase(Locale.ROOT);
			int cnt = toInt(r.p("cnt"), 10);
			if (cnt <= 0) {
				cnt = 10;
			}
			List<String> prefix = new ArrayList<>(), inner = new ArrayList<>();
			for (Map<String, Object> it : ITEMS.getOrDefault(app, Map.of()).values()) {
				for (String f : new String[] { "title", "author_name" }) {
					String v = str(it.get(f));
					if (empty(v) || q.isEmpty()) {
						continue;
					}
					String vl = v.toLowerCase(Locale.ROOT);
					if (vl.startsWith(q) && !prefix.contains(v)) {
						prefix.add(v);
					} else if (vl.contains(q) && !inner.contains(v)) {
						inner.add(v);
					}
				}
			}
			List<Object> out = new ArrayList<>(prefix);
			for (String s : inner) {
				if (!out.contains(s)) {
					out.add(s);
				}
			}
			out = new ArrayList<>(out.subList(0, Math.min(cnt, out.size())));
			return ok("resultcount", out.size(), "resultdata", out);
		}

		/** Related searches: the titles of the other items that share a tag with the items that the query finds, most shared tags first. */
		static Resp relate(String app, Req r) {
			String q = r.p("query", "");
			int cnt = toInt(r.p("cnt"), 10);
			if (cnt <= 0) {
				cnt = 10;
			}
			Collection<Map<String, Object>> items = ITEMS.getOrDefault(app, Map.of()).values();
			Set<Map<String, Object>> found = new HashSet<>();
			Set<String> tags = new HashSet<>();
			for (Map<String, Object> it : items) {
				if (!q.isEmpty() && textRank(it, q) > 0) {
					found.add(it);
					tags.addAll(tokens(it.get("item_tags")));
				}
			}
			Map<String, Integer> shared = new LinkedHashMap<>();
			for (Map<String, Object> it : items) {
				String title = str(it.get("title"));
				int o = 0;
				for (String t : tokens(it.get("item_tags"))) {
					o += tags.contains(t) ? 1 : 0;
				}
				if (o > 0 && !found.contains(it) && !empty(title)) {
					shared.merge(title, o, Math::max);
				}
			}
			List<Object> out = new ArrayList<>(shared.keySet());
			out.sort((a, b) -> shared.get(b) - shared.get(a));
			out = new ArrayList<>(out.subList(0, Math.min(cnt, out.size())));
			return ok("resultcount", out.size(), "resultdata", out);
		}

		/** The app is in the path: the older query (daguan/recommend/QueryVo) sends no appid, and gets the same answer. */
		static Resp recommend(String kind, String app, Req r) {
			int cnt = toInt(r.p("cnt"), 10);
			if (cnt <= 0) {
				cnt = 10;
			}
			int start = Math.max(0, toInt(r.p("start"), 0));
			Set<String> exclude = new HashSet<>(tokens(r.p("exclude")));
			Map<String, Map<String, Object>> items = ITEMS.getOrDefault(app, Map.of());
			List<Map<String, Object>> actions = ACTIONS.getOrDefault(app, List.of());
			Map<String, Integer> heat = new HashMap<>();
			for (Map<String, Object> a : actions) {
				heat.merge(str(a.get("itemid")), 1, Integer::sum);
			}
			Set<String> profile = new HashSet<>();
			Set<String> seen = new HashSet<>();
			if (kind.equals("relate")) {
				Map<String, Object> base = items.get(r.p("itemid", ""));
				if (base == null) {
					return ok("recdata", new ArrayList<>());
				}
				seen.add(str(base.get("itemid")));
				profile.addAll(tokens(base.get("cateid")));
				profile.addAll(tokens(base.get("item_tags")));
			} else if (kind.equals("personal")) {
				if (empty(r.p("userid"))) {
					return fail("userid is missing");
				}
				for (Map<String, Object> a : actions) {
					if (r.p("userid").equals(str(a.get("userid")))) {
						String id = str(a.get("itemid"));
						seen.add(id);
						Map<String, Object> it = items.get(id);
						if (it != null) {
							profile.addAll(tokens(it.get("cateid")));
							profile.addAll(tokens(it.get("item_tags")));
						}
					}
				}
			}
			String cateid = r.p("cateid");
			List<Map<String, Object>> cands = new ArrayList<>();
			Map<Map<String, Object>, Integer> overlap = new HashMap<>();
			for (Map<String, Object> it : items.values()) {
				String id = str(it.get("itemid"));
				if (seen.contains(id) || exclude.contains(id)) {
					continue;
				}
				if (!empty(cateid) && !fieldMatches(it, "cateid", cateid)) {
					continue;
				}
				int o = 0;
				for (String t : tokens(it.get("cateid"))) {
					o += profile.contains(t) ? 1 : 0;
				}
				for (String t : tokens(it.get("item_tags"))) {
					o += profile.contains(t) ? 1 : 0;
				}
				if (kind.equals("relate") && o == 0) {
					continue;
				}
				overlap.put(it, o);
				cands.add(it);
			}
			cands.sort((a, b) -> {
				int c = overlap.get(b) - overlap.get(a);
				if (c != 0) {
					return c;
				}
				c = heat.getOrDefault(str(b.get("itemid")), 0) - heat.getOrDefault(str(a.get("itemid")), 0);
				return c != 0 ? c : Double.compare(num(b.get("score")), num(a.get("score")));
			});
			List<Object> rec = new ArrayList<>();
			for (int i = start; i < Math.min(cands.size(), start + cnt); i++) {
				rec.add(map("itemid", str(cands.get(i).get("itemid"))));
			}
			return ok("recdata", rec);
		}

		static Resp text(String app, String kind, Req r) {
			String text = r.p("text");
			if (empty(r.p("appid"))) {
				return fail("appid is missing");
			}
			if (text == null) {
				return fail("text is missing");
			}
			switch (kind) {
			case "audit":
				return ok("result", map("politic", Texts.score(Texts.hits(text, "politic")), "porn",
						Texts.score(Texts.hits(text, "porn")), "reaction", Texts.score(Texts.hits(text, "reaction"))));
			case "tagging":
				return ok("tag_list", Texts.tags(text, 5));
			case "classify": {
				Map<String, Object> res = new LinkedHashMap<>();
				int total = 0;
				Map<String, Integer> hits = new LinkedHashMap<>();
				for (String type : Texts.WORDS.keySet()) {
					if (type.startsWith("class:")) {
						int h = Texts.hits(text, type);
						if (h > 0) {
							hits.put(type.substring(6), h);
							total += h;
						}
					}
				}
				for (Map.Entry<String, Integer> e : hits.entrySet()) {
					res.put(e.getKey(), Math.round(e.getValue() * 10000.0 / total) / 10000.0);
				}
				return ok("result", res);
			}
			case "bad_comment": {
				Matcher m = Texts.AD.matcher(text);
				int ad = Texts.hits(text, "ad");
				while (m.find()) {
					ad++;
				}
				boolean nonsense = Texts.nonsense(text);
				double wAd = Texts.score(ad);
				return ok("is_ad", wAd >= 0.5 ? 1 : 0, "is_nonsense", nonsense ? 1 : 0, "weight_ad", wAd, "weight_nonsense",
						nonsense ? 0.9 : 0.1);
			}
			default:
				return notFound(r);
			}
		}
	}

	// ================================================================== Aliyun content scan (green)

	static final class Green {
		static final Map<String, String> LABELS = Map.of("porn", "porn", "politic", "politics", "reaction", "politics", "ad", "ad");

		static Resp handle(Req r) {
			if (!r.path.equals("/green/text/scan")) {
				return json(404, map("code", 404, "msg", "InvalidAction.NotFound", "requestId", UUID.randomUUID().toString()));
			}
			Map<String, Object> b = r.jsonBody();
			List<Object> tasks = b == null ? null : asList(b.get("tasks"));
			List<Object> scenes = b == null ? null : asList(b.get("scenes"));
			String requestId = UUID.randomUUID().toString().toUpperCase(Locale.ROOT);
			if (tasks == null || scenes == null || scenes.isEmpty()) {
				return json(map("code", 400, "msg", "BadRequest: tasks and scenes are required", "requestId", requestId));
			}
			List<Object> data = new ArrayList<>();
			for (Object o : tasks) {
				Map<String, Object> t = asMap(o);
				String content = t == null ? null : str(t.get("content"));
				if (content == null) {
					data.add(map("code", 400, "msg", "content is empty", "dataId", t == null ? null : t.get("dataId")));
					continue;
				}
				String label = "normal";
				int hits = 0;
				for (String type : Texts.WORDS.keySet()) {
					if (type.startsWith("class:")) {
						continue;
					}
					int h = Texts.hits(content, type);
					if (h > 0 && hits == 0) {
						label = LABELS.getOrDefault(type, "abuse");
					}
					hits += h;
				}
				List<Object> results = new ArrayList<>();
				for (Object scene : scenes) {
					results.add(map("scene", str(scene), "suggestion", hits > 0 ? "block" : "pass", "label", label, "rate",
							hits > 0 ? Math.min(99.99, 90 + hits) : 99.91));
				}
				data.add(map("code", 200, "msg", "OK", "dataId", t.get("dataId"), "taskId", "txt" + rnd(24), "content", content,
						"results", results));
			}
			return json(map("code", 200, "msg", "OK", "requestId", requestId, "data", data));
		}
	}

	// ================================================================== Aliyun OpenSearch (v3 API)

	static final class OpenSearch {
		/** app -> primary key -> document fields */
		static final Map<String, Map<String, Map<String, Object>>> DOCS = new LinkedHashMap<>();
		static final Pattern CLAUSE = Pattern.compile("(?:(\\w+)\\s*:\\s*)?('([^']*)'|\"([^\"]*)\")");

		static Resp ok(Object result) {
			return json(map("status", "OK", "request_id", rnd(20), "result", result, "errors", new ArrayList<>(), "tracer", ""));
		}

		static Resp fail(int code, String message) {
			return json(map("status", "FAIL", "request_id", rnd(20), "result", new ArrayList<>(), "errors",
					List.of(map("code", code, "message", message)), "tracer", ""));
		}

		static Resp handle(Req r) {
			String[] seg = r.path.split("/");
			// /v3/openapi/apps/{apps}/search   or   /v3/openapi/apps/{app}/{table}/actions/bulk
			if (seg.length >= 6 && seg[1].equals("v3") && seg[2].equals("openapi") && seg[3].equals("apps")) {
				if (seg[5].equals("search")) {
					return search(seg[4], r);
				}
				if (seg.length >= 8 && seg[6].equals("actions") && seg[7].equals("bulk")) {
					return bulk(seg[4], r.text());
				}
			}
			return json(404, map("status", "FAIL", "errors", List.of(map("code", 1000, "message", "no such endpoint"))));
		}

		static Resp addFromControl(Req r) {
			Object body = parseQuiet(r.text());
			if (body instanceof Map) {
				body = List.of(map("cmd", "ADD", "fields", body));
			}
			return bulk(r.p("app", ""), Json.write(body));
		}

		static Resp bulk(String app, String body) {
			List<Object> cmds = asList(parseQuiet(body));
			if (cmds == null) {
				return fail(4007, "JSON format error");
			}
			Map<String, Map<String, Object>> docs = DOCS.computeIfAbsent(app, k -> new LinkedHashMap<>());
			for (Object o : cmds) {
				Map<String, Object> c = asMap(o);
				Map<String, Object> f = c == null ? null : asMap(c.get("fields"));
				if (f == null || f.isEmpty()) {
					return fail(4007, "fields missing");
				}
				String key = str(f.containsKey("id") ? f.get("id") : f.values().iterator().next());
				String cmd = str(c.getOrDefault("cmd", "ADD")).toUpperCase(Locale.ROOT);
				if (cmd.equals("DELETE")) {
					docs.remove(key);
				} else if (cmd.equals("UPDATE") && docs.containsKey(key)) {
					docs.get(key).putAll(f);
				} else {
					docs.put(key, new LinkedHashMap<>(f));
				}
			}
			return ok(true);
		}

		static Resp search(String apps, Req r) {
			String q = r.p("query", "");
			Map<String, String> parts = new LinkedHashMap<>();
			for (String clause : q.split("&&")) {
				int i = clause.indexOf('=');
				if (i > 0) {
					parts.put(clause.substring(0, i).trim(), clause.substring(i + 1));
				}
			}
			int start = 0, hit = 10;
			String format = "json";
			for (String kv : parts.getOrDefault("config", "").split(",")) {
				String[] p = kv.split(":", 2);
				if (p.length == 2) {
					switch (p[0].trim()) {
					case "start": start = toInt(p[1], 0); break;
					case "hit": hit = toInt(p[1], 10); break;
					case "format": format = p[1].trim(); break;
					default: break;
					}
				}
			}
			String expr = parts.get("query");
			if (empty(expr)) {
				return fail(6001, "query clause is required");
			}
			List<String> fetch = empty(r.p("fetch_fields")) ? null : List.of(r.p("fetch_fields").split("[;,]"));
			List<Map<String, Object>> hits = new ArrayList<>();
			Map<Map<String, Object>, Integer> score = new HashMap<>();
			for (String app : apps.split(",")) {
				for (Map<String, Object> doc : DOCS.getOrDefault(app, Map.of()).values()) {
					int s = eval(expr, doc);
					if (s > 0) {
						hits.add(doc);
						score.put(doc, s);
					}
				}
			}
			hits.sort((a, b) -> score.get(b) - score.get(a));
			List<Object> items = new ArrayList<>();
			for (int i = start; i < Math.min(hits.size(), start + hit); i++) {
				Map<String, Object> doc = hits.get(i);
				Map<String, Object> fields = new LinkedHashMap<>();
				for (Map.Entry<String, Object> e : doc.entrySet()) {
					if (fetch == null || fetch.contains(e.getKey())) {
						fields.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
					}
				}
				items.add(format.equals("fulljson") ? map("fields", fields, "property", map(), "attribute", map(),
						"variableValue", map(), "sortExprValues", List.of(String.valueOf(score.get(doc)))) : fields);
			}
			return ok(map("searchtime", 0.001, "total", hits.size(), "num", items.size(), "viewtotal",
					hits.size(), "compute_cost", List.of(map("index_name", apps, "value", 0.1)), "items", items, "facet", new ArrayList<>()));
		}

		/** Left to right over "index:'term' (AND|OR|ANDNOT) ..."; 0 when the document does not match. */
		static int eval(String expr, Map<String, Object> doc) {
			Matcher m = CLAUSE.matcher(expr);
			Boolean matched = null;
			int score = 0;
			int last = 0;
			while (m.find()) {
				String op = "AND";
				if (matched != null) {
					String between = expr.substring(last, m.start()).replaceAll("[()]", " ").trim().toUpperCase(Locale.ROOT);
					if (!between.isEmpty()) {
						op = between;
					}
				}
				String term = m.group(3) != null ? m.group(3) : m.group(4);
				int s = clause(m.group(1), term, doc);
				if (matched == null) {
					matched = s > 0;
				} else if (op.equals("OR")) {
					matched = matched || s > 0;
				} else if (op.equals("ANDNOT")) {
					matched = matched && s == 0;
				} else {
					matched = matched && s > 0;
				}
				score += s;
				last = m.end();
			}
			return matched != null && matched ? Math.max(1, score) : 0;
		}

		static int clause(String index, String term, Map<String, Object> doc) {
			String t = term.toLowerCase(Locale.ROOT);
			List<String> fields = new ArrayList<>();
			if (index != null && !index.equals("default")) {
				for (String f : doc.keySet()) {
					if (f.equals(index) || index.endsWith(f) || f.endsWith(index)) {
						fields.add(f);
					}
				}
			}
			if (fields.isEmpty()) {
				fields.addAll(doc.keySet());
			}
			int n = 0;
			for (String f : fields) {
				Object v = doc.get(f);
				if (v != null && String.valueOf(v).toLowerCase(Locale.ROOT).contains(t)) {
					n++;
				}
			}
			return n;
		}
	}

	// ================================================================== JPush (api/device.jpush.cn)

	static final class JPush {
		static final Map<String, Map<String, Object>> DEVICES = new LinkedHashMap<>();
		static final Map<String, Map<String, Object>> SCHEDULES = new LinkedHashMap<>();
		static final List<Map<String, Object>> PUSHES = new ArrayList<>();

		static void reset() {
			DEVICES.clear();
			SCHEDULES.clear();
			PUSHES.clear();
		}

		static Resp error(int status, int code, String message) {
			return json(status, map("error", map("code", code, "message", message)));
		}

		static Resp withLimits(Resp r) {
			return r.header("X-Rate-Limit-Limit", "600").header("X-Rate-Limit-Remaining", "599").header("X-Rate-Limit-Reset", "60");
		}

		static Resp handle(Req r) {
			String auth = r.header("Authorization");
			if (auth == null || !auth.startsWith("Basic ")) {
				return withLimits(error(401, 1004, "Basic authentication failed"));
			}
			return withLimits(route(r));
		}

		static Resp route(Req r) {
			String[] seg = r.path.split("/");
			if (seg.length < 3 || !seg[1].equals("v3")) {
				return error(404, 1000, "no such API");
			}
			switch (seg[2]) {
			case "push":
				return r.method.equals("POST") ? push(r) : error(405, 1000, "method not allowed");
			case "devices":
				if (seg.length < 4) {
					return error(404, 1000, "registration id missing");
				}
				return device(seg[3], r);
			case "schedules":
				return schedules(seg.length > 3 ? seg[3] : null, r);
			default:
				return error(404, 1000, "no such API");
			}
		}

		static String check(Map<String, Object> payload) {
			if (payload == null) {
				return "Payload is not a JSON object";
			}
			if (payload.get("platform") == null) {
				return "platform is required";
			}
			if (payload.get("audience") == null) {
				return "audience is required";
			}
			if (payload.get("notification") == null && payload.get("message") == null) {
				return "notification or message is required";
			}
			return null;
		}

		static Resp push(Req r) {
			Map<String, Object> p = r.jsonBody();
			String bad = check(p);
			if (bad != null) {
				return error(400, 1003, bad);
			}
			long msgId = seq();
			Map<String, Object> options = asMap(p.get("options"));
			long sendno = options == null ? 0 : toLong(options.get("sendno"), 0);
			PUSHES.add(map("msg_id", msgId, "payload", p, "time", System.currentTimeMillis()));
			return json(map("sendno", String.valueOf(sendno), "msg_id", String.valueOf(msgId)));
		}

		@SuppressWarnings("unchecked")
		static Resp device(String id, Req r) {
			Map<String, Object> d = DEVICES.computeIfAbsent(id, k -> map("tags", new ArrayList<String>(), "alias", null, "mobile", null));
			if (r.method.equals("GET")) {
				return json(d);
			}
			Map<String, Object> b = r.jsonBody();
			if (b == null) {
				return error(400, 7002, "request params invalid");
			}
			Object tags = b.get("tags");
			List<String> current = (List<String>) d.get("tags");
			if ("".equals(tags)) {
				current.clear();
			} else if (asMap(tags) != null) {
				List<Object> add = asList(asMap(tags).get("add"));
				List<Object> remove = asList(asMap(tags).get("remove"));
				if (add != null) {
					for (Object t : add) {
						if (!current.contains(str(t))) {
							current.add(str(t));
						}
					}
				}
				if (remove != null) {
					for (Object t : remove) {
						current.remove(str(t));
					}
				}
			}
			if (b.containsKey("alias")) {
				d.put("alias", "".equals(b.get("alias")) ? null : b.get("alias"));
			}
			if (b.containsKey("mobile")) {
				d.put("mobile", b.get("mobile"));
			}
			return text(200, "application/json", "");
		}

		static Resp schedules(String id, Req r) {
			if (id == null) {
				if (r.method.equals("POST")) {
					Map<String, Object> s = r.jsonBody();
					if (s == null || empty(str(s.get("name"))) || s.get("trigger") == null) {
						return error(400, 8100, "schedule name and trigger are required");
					}
					String bad = check(asMap(s.get("push")));
					if (bad != null) {
						return error(400, 8100, bad);
					}
					String sid = UUID.randomUUID().toString();
					Map<String, Object> stored = new LinkedHashMap<>();
					stored.put("schedule_id", sid);
					stored.putAll(s);
					stored.putIfAbsent("enabled", true);
					SCHEDULES.put(sid, stored);
					return json(map("schedule_id", sid, "name", s.get("name")));
				}
				int page = Math.max(1, toInt(r.p("page"), 1));
				List<Map<String, Object>> all = new ArrayList<>(SCHEDULES.values());
				int pages = (all.size() + 49) / 50;
				List<Map<String, Object>> slice = all.subList(Math.min(all.size(), (page - 1) * 50), Math.min(all.size(), page * 50));
				return json(map("total_count", all.size(), "total_pages", pages, "page", page, "schedules", new ArrayList<>(slice)));
			}
			Map<String, Object> s = SCHEDULES.get(id);
			if (s == null) {
				return error(404, 8104, "The schedule-task is invalid");
			}
			switch (r.method) {
			case "GET":
				return json(s);
			case "DELETE":
				SCHEDULES.remove(id);
				return text(200, "application/json", "");
			case "PUT": {
				Map<String, Object> b = r.jsonBody();
				if (b == null) {
					return error(400, 8100, "request params invalid");
				}
				s.putAll(b);
				return json(s);
			}
			default:
				return error(405, 1000, "method not allowed");
			}
		}
	}

	// ================================================================== Aliyun OSS (objects kept under data-dir/oss)

	static final class Oss {
		static final DateTimeFormatter RFC1123 = DateTimeFormatter.RFC_1123_DATE_TIME;
		static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

		static void reset() {
			deleteTree(dataDir.resolve("oss"));
		}

		static void deleteTree(Path p) {
			try {
				if (!Files.exists(p)) {
					return;
				}
				if (Files.isDirectory(p)) {
					try (DirectoryStream<Path> ds = Files.newDirectoryStream(p)) {
						for (Path c : ds) {
							deleteTree(c);
						}
					}
				}
				Files.delete(p);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		static Path dir(String bucket) {
			return dataDir.resolve("oss").resolve(encode(bucket));
		}

		static Path file(String bucket, String key, String ext) {
			return dir(bucket).resolve(encode(key).replace("*", "%2A") + ext);
		}

		static Properties meta(String bucket, String key) {
			Path m = file(bucket, key, ".meta");
			if (!Files.exists(m)) {
				return null;
			}
			Properties p = new Properties();
			try (InputStream in = Files.newInputStream(m)) {
				p.load(in);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return p;
		}

		static void store(String bucket, String key, byte[] data, Properties p) {
			try {
				Files.createDirectories(dir(bucket));
				Files.write(file(bucket, key, ".bin"), data);
				p.setProperty("key", key);
				p.setProperty("Content-Length", String.valueOf(data.length));
				p.setProperty("ETag", "\"" + hex(digest("MD5", data)).toUpperCase(Locale.ROOT) + "\"");
				p.setProperty("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(data)));
				p.setProperty("last-modified-ms", String.valueOf(System.currentTimeMillis()));
				try (OutputStream out = Files.newOutputStream(file(bucket, key, ".meta"))) {
					p.store(out, null);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		static Resp error(int status, String code, String message, Req r, String key) {
			String id = rnd(24).toUpperCase(Locale.ROOT);
			Resp resp = text(status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code
					+ "</Code>\n  <Message>" + xmlEscape(message) + "</Message>\n  <RequestId>" + id + "</RequestId>\n  <HostId>"
					+ r.host + "</HostId>\n" + (key == null ? "" : "  <Key>" + xmlEscape(key) + "</Key>\n") + "</Error>\n");
			return resp.header("x-oss-request-id", id);
		}

		static Resp handle(Req r) {
			String bucket, key;
			int i = r.host.indexOf(".oss-");
			if (i > 0) {
				bucket = r.host.substring(0, i);
				key = r.path.length() > 1 ? r.path.substring(1) : "";
			} else {
				String p = r.path.length() > 1 ? r.path.substring(1) : "";
				int s = p.indexOf('/');
				bucket = s < 0 ? p : p.substring(0, s);
				key = s < 0 ? "" : p.substring(s + 1);
			}
			if (bucket.isEmpty()) {
				return error(400, "InvalidBucketName", "The specified bucket is not valid.", r, null);
			}
			Resp resp;
			if (key.isEmpty()) {
				if (r.method.equals("GET")) {
					resp = list(bucket, r);
				} else if (r.method.equals("POST") && r.params.containsKey("delete")) {
					resp = deleteMany(bucket, r);
				} else if (r.method.equals("PUT") || r.method.equals("HEAD")) {
					resp = text(200, "application/xml", "");
				} else {
					resp = error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.", r, null);
				}
			} else {
				switch (r.method) {
				case "PUT":
					resp = r.header("x-oss-copy-source") != null ? copy(bucket, key, r) : put(bucket, key, r);
					break;
				case "GET":
				case "HEAD":
					resp = get(bucket, key, r);
					break;
				case "DELETE":
					try {
						Files.deleteIfExists(file(bucket, key, ".bin"));
						Files.deleteIfExists(file(bucket, key, ".meta"));
					} catch (IOException e) {
						throw new IllegalStateException(e);
					}
					resp = text(204, "application/xml", "");
					break;
				default:
					resp = error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.", r, key);
				}
			}
			return resp.headers.containsKey("x-oss-request-id") ? resp : resp.header("x-oss-request-id", rnd(24).toUpperCase(Locale.ROOT));
		}

		static Properties headersOf(Req r) {
			Properties p = new Properties();
			String ct = r.header("Content-Type");
			p.setProperty("Content-Type", empty(ct) ? "application/octet-stream" : ct);
			for (Map.Entry<String, List<String>> e : r.headers.entrySet()) {
				String k = e.getKey().toLowerCase(Locale.ROOT);
				if (k.startsWith("x-oss-meta-") || k.equals("content-disposition") || k.equals("cache-control")
						|| k.equals("content-encoding") || k.equals("expires")) {
					p.setProperty(k, e.getValue().get(0));
				}
			}
			return p;
		}

		static Resp put(String bucket, String key, Req r) {
			store(bucket, key, r.body, headersOf(r));
			Properties p = meta(bucket, key);
			return text(200, "application/xml", "").header("ETag", p.getProperty("ETag"))
					.header("x-oss-hash-crc64ecma", p.getProperty("x-oss-hash-crc64ecma"));
		}

		static Resp copy(String bucket, String key, Req r) {
			String src = decode(r.header("x-oss-copy-source").replace("+", "%2B"));
			if (src.startsWith("/")) {
				src = src.substring(1);
			}
			int s = src.indexOf('/');
			if (s < 0) {
				return error(400, "InvalidArgument", "Copy Source must mention the source bucket and key", r, key);
			}
			String srcBucket = src.substring(0, s), srcKey = src.substring(s + 1);
			Properties sp = meta(srcBucket, srcKey);
			if (sp == null) {
				return error(404, "NoSuchKey", "The specified key does not exist.", r, srcKey);
			}
			byte[] data;
			try {
				data = Files.readAllBytes(file(srcBucket, srcKey, ".bin"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			Properties p = "REPLACE".equalsIgnoreCase(r.header("x-oss-metadata-directive")) ? headersOf(r) : sp;
			store(bucket, key, data, p);
			Properties np = meta(bucket, key);
			long ms = Long.parseLong(np.getProperty("last-modified-ms"));
			return text(200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CopyObjectResult>\n  <ETag>"
					+ np.getProperty("ETag") + "</ETag>\n  <LastModified>" + iso(ms) + "</LastModified>\n</CopyObjectResult>\n")
					.header("x-oss-hash-crc64ecma", np.getProperty("x-oss-hash-crc64ecma"));
		}

		static String iso(long ms) {
			return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneOffset.UTC).format(ISO);
		}

		static Resp get(String bucket, String key, Req r) {
			Properties p = meta(bucket, key);
			if (p == null) {
				return error(404, "NoSuchKey", "The specified key does not exist.", r, key);
			}
			byte[] data = new byte[0];
			if (r.method.equals("GET")) {
				try {
					data = Files.readAllBytes(file(bucket, key, ".bin"));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			Resp resp = bytes(p.getProperty("Content-Type"), data);
			long ms = Long.parseLong(p.getProperty("last-modified-ms"));
			resp.header("ETag", p.getProperty("ETag"));
			resp.header("Last-Modified", ZonedDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneOffset.UTC).format(RFC1123));
			resp.header("x-oss-object-type", "Normal");
			resp.header("x-oss-storage-class", "Standard");
			resp.header("x-oss-hash-crc64ecma", p.getProperty("x-oss-hash-crc64ecma"));
			resp.header("Accept-Ranges", "bytes");
			for (String name : p.stringPropertyNames()) {
				if (name.startsWith("x-oss-meta-") || name.equals("content-disposition") || name.equals("cache-control")
						|| name.equals("content-encoding") || name.equals("expires")) {
					resp.header(name, p.getProperty(name));
				}
			}
			if (r.method.equals("HEAD")) {
				resp.header("Content-Length", p.getProperty("Content-Length"));
			}
			return resp;
		}

		static List<String> keys(String bucket) {
			List<String> keys = new ArrayList<>();
			Path d = dir(bucket);
			if (!Files.isDirectory(d)) {
				return keys;
			}
			try (DirectoryStream<Path> ds = Files.newDirectoryStream(d, "*.meta")) {
				for (Path m : ds) {
					String n = m.getFileName().toString();
					keys.add(decode(n.substring(0, n.length() - 5)));
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			Collections.sort(keys);
			return keys;
		}

		static Resp list(String bucket, Req r) {
			String prefix = r.p("prefix", "");
			String marker = r.p("marker", "");
			String delimiter = r.p("delimiter", "");
			int max = Math.max(1, Math.min(1000, toInt(r.p("max-keys"), 100)));
			StringBuilder contents = new StringBuilder();
			Set<String> common = new LinkedHashSet<>();
			int n = 0;
			boolean truncated = false;
			String next = "";
			for (String k : keys(bucket)) {
				if (!k.startsWith(prefix) || k.compareTo(marker) <= 0) {
					continue;
				}
				if (n >= max) {
					truncated = true;
					break;
				}
				if (!delimiter.isEmpty()) {
					int d = k.indexOf(delimiter, prefix.length());
					if (d >= 0) {
						if (common.add(k.substring(0, d + delimiter.length()))) {
							n++;
						}
						next = k;
						continue;
					}
				}
				Properties p = meta(bucket, k);
				contents.append("<Contents><Key>").append(xmlEscape(k)).append("</Key><LastModified>")
						.append(iso(Long.parseLong(p.getProperty("last-modified-ms")))).append("</LastModified><ETag>")
						.append(xmlEscape(p.getProperty("ETag"))).append("</ETag><Type>Normal</Type><Size>")
						.append(p.getProperty("Content-Length")).append("</Size><StorageClass>Standard</StorageClass>")
						.append("<Owner><ID>0</ID><DisplayName>0</DisplayName></Owner></Contents>");
				n++;
				next = k;
			}
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult><Name>")
					.append(xmlEscape(bucket)).append("</Name><Prefix>").append(xmlEscape(prefix)).append("</Prefix><Marker>")
					.append(xmlEscape(marker)).append("</Marker><MaxKeys>").append(max).append("</MaxKeys><Delimiter>")
					.append(xmlEscape(delimiter)).append("</Delimiter><IsTruncated>").append(truncated).append("</IsTruncated>");
			if (truncated) {
				sb.append("<NextMarker>").append(xmlEscape(next)).append("</NextMarker>");
			}
			sb.append(contents);
			for (String c : common) {
				sb.append("<CommonPrefixes><Prefix>").append(xmlEscape(c)).append("</Prefix></CommonPrefixes>");
			}
			return text(200, "application/xml", sb.append("</ListBucketResult>\n").toString());
		}

		static Resp deleteMany(String bucket, Req r) {
			Matcher m = Pattern.compile("<Key>(.*?)</Key>", Pattern.DOTALL).matcher(r.text());
			boolean quiet = r.text().contains("<Quiet>true</Quiet>");
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DeleteResult>");
			while (m.find()) {
				String k = m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
				try {
					Files.deleteIfExists(file(bucket, k, ".bin"));
					Files.deleteIfExists(file(bucket, k, ".meta"));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				if (!quiet) {
					sb.append("<Deleted><Key>").append(xmlEscape(k)).append("</Key></Deleted>");
				}
			}
			return text(200, "application/xml", sb.append("</DeleteResult>\n").toString());
		}

		static final long[] CRC_TABLE = new long[256];

		static {
			for (int n = 0; n < 256; n++) {
				long c = n;
				for (int k = 0; k < 8; k++) {
					c = (c & 1) != 0 ? (c >>> 1) ^ 0xC96C5795D7870F42L : c >>> 1;
				}
				CRC_TABLE[n] = c;
			}
		}

		/** CRC-64/ECMA-182 as OSS reports it in x-oss-hash-crc64ecma. */
		static long crc64(byte[] data) {
			long crc = ~0L;
			for (byte b : data) {
				crc = CRC_TABLE[(int) ((crc ^ b) & 0xff)] ^ (crc >>> 8);
			}
			return ~crc;
		}
	}

	// ================================================================== content providers' book APIs

	/**
	 * Books are put in by tests (POST /__standin/cp/book, JSON with id, name, author, intro, cover, keywords,
	 * categoryId, bookType, finished, free, words, publishTime, updateTime, salePrice, discountPrice, status, open,
	 * volumes:[{id, name, chapters:[{id, name, content, free, price, words, publishTime, updateTime, status, open}]}])
	 * and served in two protocols: the "api/get" one (book, chapterlist, chapter) and the "fetch" one
	 * ({"code":0,"msg":"ok","data":{books|volumes|content|chapter|lastUpdateTime}}).
	 */
	static final class Cp {
		static final Set<String> HOSTS = new LinkedHashSet<>(List.of("www.motie.com", "books-api.example",
				"api.novel-partner.example", "www.partner.example", "books-one.example", "books-two.example",
				"books-three.example", "books-four.example", "books-five.example"));
		/** host|id -> book; host "*" serves every provider host */
		static final Map<String, Map<String, Object>> BOOKS = new LinkedHashMap<>();

		/** host|book id -> ids of the chapters whose text the program took */
		static final Map<String, Set<String>> TAKEN = new HashMap<>();

		static void took(Map<String, Object> b, Map<String, Object> c) {
			if (b != null && c != null) {
				TAKEN.computeIfAbsent(b.get("host") + "|" + str(b.get("id")), k -> new HashSet<>()).add(str(c.get("id")));
			}
		}

		/**
		 * The own fetch server's remoteProvider/compareCpBook?books=id,id (on 203.0.113.10:8080): for each of the
		 * program's books, as BookMonitor JSON, the chapters of its CP book whose text the program never took
		 * ("新增:C-id-name") and the chapter counts, taken-CP, when they differ.
		 */
		static Resp compare(Req r) {
			// which CP book each of the program's books copies: its row in the program's database
			Map<String, Map<String, Object>> copies = new HashMap<>();
			for (String[] row : db("SELECT id, cp_book_id, cp_id FROM wings_writing_book WHERE cp_book_id > 0")) {
				copies.put(row[0], map("host", "*", "cpBookId", row[1], "cpId", toInt(row[2], 0)));
			}
			List<Object> out = new ArrayList<>();
			for (String id : r.p("books", "").trim().split("\\s*,\\s*")) {
				Map<String, Object> copy = copies.get(id), b = null;
				for (Map<String, Object> x : BOOKS.values()) {
					if (copy != null && str(x.get("id")).equals(copy.get("cpBookId")) && List.of("*", x.get("host")).contains(copy.get("host"))) {
						b = x;
					}
				}
				List<String> msgs = new ArrayList<>();
				Set<String> taken = b == null ? Set.of() : TAKEN.getOrDefault(b.get("host") + "|" + str(b.get("id")), Set.of());
				int cp = 0, had = 0;
				for (Map<String, Object> v : b == null ? List.<Map<String, Object>>of() : volumes(b)) {
					for (Map<String, Object> c : chapters(v)) {
						cp++;
						if (taken.contains(str(c.get("id")))) {
							had++;
						} else {
							msgs.add("新增:C-" + str(c.get("id")) + "-" + str(pick(c, "", "name", "title")));
						}
					}
				}
				if (b == null) {
					msgs.add("书籍对应的CP不存在");
				} else if (had != cp) {
					msgs.add("章节总数:" + had + "-" + cp);
				}
				out.add(map("cpId", copy == null ? 0 : copy.get("cpId"), "couple", b == null ? "" : str(b.get("host")), "bookId",
						toLong(id, 0), "bookName", b == null ? "" : str(b.get("name")), "coupleBookId", b == null ? 0 : toLong(b.get("id"), 0),
						"msgList", msgs, "brokenChapter", false));
			}
			return json(out);
		}

		static boolean isCpHost(String h) {
			if (HOSTS.contains(h)) {
				return true;
			}
			for (Map<String, Object> b : BOOKS.values()) {
				if (h.equals(b.get("host"))) {
					return true;
				}
			}
			return false;
		}

		static Resp addBook(Req r) {
			Object body = parseQuiet(r.text());
			List<Object> list = body instanceof List ? asList(body) : body == null ? null : List.of(body);
			if (list == null) {
				return json(400, map("error", "JSON book (or list of books) expected"));
			}
			List<Object> out = new ArrayList<>();
			for (Object o : list) {
				Map<String, Object> b = asMap(o);
				if (b == null || b.get("id") == null) {
					return json(400, map("error", "each book needs an id"));
				}
				Map<String, Object> book = new LinkedHashMap<>(b);
				book.put("host", str(b.getOrDefault("host", r.p("host", "*"))));
				book.putIfAbsent("updateTime", System.currentTimeMillis());
				BOOKS.put(book.get("host") + "|" + str(book.get("id")), book);
				out.add(book);
			}
			return json(out);
		}

		static List<Map<String, Object>> books(String host, String partner) {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> b : BOOKS.values()) {
				if (!b.get("host").equals("*") && !b.get("host").equals(host)) {
					continue;
				}
				Object owner = b.containsKey("partner") ? b.get("partner") : b.get("customerId");
				if (owner != null && partner != null && !str(owner).equals(partner)) {
					continue;
				}
				out.add(b);
			}
			return out;
		}

		static Map<String, Object> book(String host, String id) {
			Map<String, Object> b = BOOKS.get(host + "|" + id);
			return b != null ? b : BOOKS.get("*|" + id);
		}

		static Object pick(Map<String, Object> m, Object def, String... names) {
			for (String n : names) {
				if (m.get(n) != null) {
					return m.get(n);
				}
			}
			return def;
		}

		static List<Map<String, Object>> volumes(Map<String, Object> b) {
			List<Map<String, Object>> out = new ArrayList<>();
			List<Object> vols = asList(b.get("volumes"));
			if (vols == null) {
				return out;
			}
			for (Object v : vols) {
				if (asMap(v) != null) {
					out.add(asMap(v));
				}
			}
			return out;
		}

		static List<Map<String, Object>> chapters(Map<String, Object> v) {
			List<Map<String, Object>> out = new ArrayList<>();
			List<Object> chs = asList(v.get("chapters"));
			if (chs != null) {
				for (Object c : chs) {
					if (asMap(c) != null) {
						out.add(asMap(c));
					}
				}
			}
			return out;
		}

		static int words(Map<String, Object> ch) {
			Object w = ch.get("words");
			if (w != null) {
				return toInt(w, 0);
			}
			return str(ch.getOrDefault("content", "")).replaceAll("\\s", "").length();
		}

		static int bookWords(Map<String, Object> b) {
			if (b.get("words") != null) {
				return toInt(b.get("words"), 0);
			}
			int n = 0;
			for (Map<String, Object> v : volumes(b)) {
				for (Map<String, Object> c : chapters(v)) {
					n += words(c);
				}
			}
			return n;
		}

		static String keywords(Map<String, Object> b) {
			Object k = pick(b, "", "keywords", "tags");
			if (k instanceof List) {
				return String.join(",", asList(k).stream().map(String::valueOf).toArray(String[]::new));
			}
			return str(k);
		}

		static long updated(Map<String, Object> m, long def) {
			return parseTime(pick(m, null, "updateTime", "lastUpdateTime"), def);
		}

		static Resp handle(Req r) {
			String path = r.path;
			if (path.startsWith("/api/get/")) {
				return motie(path.substring("/api/get/".length()), r);
			}
			if (path.endsWith("/bookinfo") && path.startsWith("/api/")) {
				Map<String, Object> b = book(r.host, r.p("bookId", ""));
				return json(b == null ? map() : motieBook(b));
			}
			return fetch(r);
		}

		// ---- "api/get" protocol

		static Map<String, Object> motieBook(Map<String, Object> b) {
			long now = System.currentTimeMillis();
			return map("id", toLong(b.get("id"), 0), "name", str(b.get("name")), "author", str(pick(b, "", "author")), "cover",
					str(pick(b, "", "cover", "coverImg")), "introduce", str(pick(b, "", "intro", "introduce")), "tags", keywords(b),
					"finished", toBool(pick(b, false, "finished", "finish"), false), "free", toBool(b.get("free"), false),
					"publishTime", plainTime(parseTime(b.get("publishTime"), updated(b, now))), "sort", toInt(pick(b, 0, "sort", "categoryId"), 0),
					"words", bookWords(b), "group", toInt(pick(b, 0, "group", "bookType"), 0), "xiaoshouPrice",
					toInt(pick(b, 0, "salePrice", "xiaoshouPrice"), 0), "zhekouPrice", toInt(pick(b, 0, "discountPrice", "zhekouPrice"), 0),
					"open", toBool(pick(b, true, "open"), true), "status", toInt(pick(b, 0, "status"), 0));
		}

		static Resp motie(String what, Req r) {
			String partner = r.p("customerId", r.p("partnerId"));
			switch (what) {
			case "book": {
				List<Object> data = new ArrayList<>();
				for (Map<String, Object> b : books(r.host, partner)) {
					data.add(motieBook(b));
				}
				if (!empty(r.p("pageNum"))) {
					int size = Math.max(1, toInt(r.p("pageSize"), 100));
					int page = Math.max(1, toInt(r.p("pageNum"), 1));
					data = new ArrayList<>(data.subList(Math.min(data.size(), (page - 1) * size), Math.min(data.size(), page * size)));
				}
				return json(map("data", data));
			}
			case "chapterlist": {
				List<Object> data = new ArrayList<>();
				Map<String, Object> b = book(r.host, r.p("bookId", ""));
				if (b != null) {
					long now = System.currentTimeMillis();
					for (Map<String, Object> v : volumes(b)) {
						data.add(map("type", "volume", "id", toLong(v.get("id"), 0), "name", str(pick(v, "", "name", "title"))));
						for (Map<String, Object> c : chapters(v)) {
							int price = toInt(c.get("price"), 0);
							data.add(map("type", "chapter", "id", toLong(c.get("id"), 0), "name", str(pick(c, "", "name", "title")),
									"free", toBool(c.get("free"), price == 0), "price", price, "publishTime",
									plainTime(parseTime(c.get("publishTime"), updated(b, now))), "volumeId", toLong(v.get("id"), 0), "words", words(c)));
						}
					}
				}
				return json(map("data", data));
			}
			case "chapter": {
				Map<String, Object> b = book(r.host, r.p("bookId", "")), c = chapter(b, r.p("chapterId", ""));
				took(b, c);
				return json(map("content", c == null ? "" : str(c.getOrDefault("content", ""))));
			}
			default:
				return notFound(r);
			}
		}

		static Map<String, Object> chapter(Map<String, Object> b, String id) {
			if (b == null) {
				return null;
			}
			for (Map<String, Object> v : volumes(b)) {
				for (Map<String, Object> c : chapters(v)) {
					if (str(c.get("id")).equals(id)) {
						Map<String, Object> x = new LinkedHashMap<>(c);
						x.put("_volume", v);
						return x;
					}
				}
			}
			return null;
		}

		// ---- "fetch" protocol

		static Resp ok(Map<String, Object> data) {
			return json(map("code", 0, "msg", "ok", "data", data));
		}

		static Resp fail(int code, String msg) {
			return json(map("code", code, "msg", msg, "data", map()));
		}

		static Map<String, Object> syncBook(Map<String, Object> b) {
			long now = System.currentTimeMillis();
			return map("id", toLong(b.get("id"), 0), "name", str(b.get("name")), "author", str(pick(b, "", "author")), "intro",
					str(pick(b, "", "intro", "introduce")), "recommend", str(pick(b, "", "recommend")), "keywords", keywords(b),
					"categoryId", toInt(pick(b, 0, "categoryId", "sort"), 0), "bookType", toInt(pick(b, 1, "bookType", "group"), 1),
					"finish", toBool(pick(b, false, "finished", "finish"), false) ? 1 : 0, "coverImg", str(pick(b, "", "coverImg", "cover")),
					"salePrice", toInt(pick(b, 0, "salePrice", "xiaoshouPrice"), 0), "discountPrice",
					toInt(pick(b, 0, "discountPrice", "zhekouPrice"), 0), "words", bookWords(b), "free", toBool(b.get("free"), false),
					"status", toInt(pick(b, 0, "status"), 0), "open", toBool(pick(b, true, "open"), true), "publishTime",
					parseTime(b.get("publishTime"), updated(b, now)), "lastUpdateTime", updated(b, now));
		}

		static Map<String, Object> syncChapter(Map<String, Object> c, Map<String, Object> v, int order, long bookTime) {
			int price = toInt(c.get("price"), 0);
			boolean free = toBool(c.get("free"), price == 0);
			return map("chapterId", toLong(c.get("id"), 0), "chapterTitle", str(pick(c, "", "name", "title")), "chapterOrder",
					toInt(pick(c, order, "order", "chapterOrder"), order), "chapterType", free ? 0 : 1, "price", price, "words",
					words(c), "volumeId", toLong(v.get("id"), 0), "status", toInt(pick(c, 0, "status"), 0), "open",
					toBool(pick(c, true, "open"), true), "publishTime", parseTime(c.get("publishTime"), bookTime), "updateTime",
					updated(c, bookTime));
		}

		static String op(String path) {
			String[] seg = path.toLowerCase(Locale.ROOT).split("/");
			for (int i = seg.length - 1; i >= 0; i--) {
				String s = seg[i].replace(".php", "");
				if (s.isEmpty() || s.matches("\\d+") || s.contains("=")) {
					continue;
				}
				if (s.contains("chapterinfo")) {
					return "chapter";
				}
				if (s.contains("bookcheck")) {
					return "check";
				}
				if (s.contains("content")) {
					return "content";
				}
				if (s.contains("booklist") || s.contains("book_list") || s.equals("getbooks") || s.equals("books")) {
					return "books";
				}
				if (s.contains("chapter")) {
					return "catalogs";
				}
				if (s.contains("info") || s.contains("detail")) {
					return "details";
				}
			}
			return null;
		}

		/** bookId / chapterId from the query, or from "/123[/45]" or "/BookId=123[/ChapterId=45]" path forms. */
		static String[] ids(Req r) {
			String bookId = r.p("bookId", r.p("bookid", r.p("book_id")));
			String chapterId = r.p("chapterId", r.p("chapterid", r.p("chapter_id")));
			List<String> nums = new ArrayList<>();
			for (String s : r.path.split("/")) {
				if (s.matches("\\d+")) {
					nums.add(s);
				} else if (s.toLowerCase(Locale.ROOT).startsWith("bookid=")) {
					bookId = s.substring(7);
				} else if (s.toLowerCase(Locale.ROOT).startsWith("chapterid=")) {
					chapterId = s.substring(10);
				}
			}
			if (bookId == null && !nums.isEmpty()) {
				bookId = nums.get(0);
			}
			if (chapterId == null && nums.size() > 1) {
				chapterId = nums.get(1);
			}
			return new String[] { bookId, chapterId };
		}

		static Resp fetch(Req r) {
			String op = op(r.path);
			if (op == null) {
				return notFound(r);
			}
			String partner = r.p("partnerId");
			String[] ids = ids(r);
			long now = System.currentTimeMillis();
			switch (op) {
			case "books": {
				long since = parseTime(r.p("timestamp"), 0);
				List<Object> list = new ArrayList<>();
				long last = 0;
				for (Map<String, Object> b : books(r.host, partner)) {
					long u = updated(b, now);
					if (u > since) {
						list.add(syncBook(b));
						last = Math.max(last, u);
					}
				}
				return ok(map("books", list, "lastUpdateTime", last));
			}
			case "details":
			case "check": {
				if (empty(ids[0])) {
					return fail(400, "bookId missing");
				}
				List<Object> list = new ArrayList<>();
				for (String id : ids[0].split(",")) {
					Map<String, Object> b = book(r.host, id.trim());
					if (b != null) {
						list.add(op.equals("check") ? map("id", toLong(b.get("id"), 0), "status", toInt(pick(b, 0, "status"), 0),
								"open", toBool(pick(b, true, "open"), true), "finish", toBool(pick(b, false, "finished", "finish"), false) ? 1 : 0)
								: syncBook(b));
					}
				}
				if (list.isEmpty()) {
					return fail(404, "book not found");
				}
				return ok(map("books", list));
			}
			case "catalogs": {
				Map<String, Object> b = ids[0] == null ? null : book(r.host, ids[0]);
				if (b == null) {
					return fail(404, "book not found");
				}
				long since = parseTime(r.p("timestamp"), 0);
				long afterId = toLong(r.p("lastChapterId"), 0);
				long bookTime = updated(b, now);
				List<Object> vols = new ArrayList<>();
				int order = 0, vorder = 0;
				long last = 0;
				for (Map<String, Object> v : volumes(b)) {
					vorder++;
					List<Object> chs = new ArrayList<>();
					for (Map<String, Object> c : chapters(v)) {
						order++;
						Map<String, Object> sc = syncChapter(c, v, order, bookTime);
						if ((Long) sc.get("chapterId") <= afterId || (Long) sc.get("updateTime") <= since) {
							continue;
						}
						last = Math.max(last, (Long) sc.get("updateTime"));
						chs.add(sc);
					}
					vols.add(map("volumeId", toLong(v.get("id"), 0), "volumeTitle", str(pick(v, "", "name", "title")), "volumeOrder",
							toInt(pick(v, vorder, "order", "volumeOrder"), vorder), "status", toInt(pick(v, 0, "status"), 0),
							"chapters", chs));
				}
				return ok(map("volumes", vols, "lastUpdateTime", last));
			}
			case "content":
			case "chapter": {
				Map<String, Object> b = ids[0] == null ? null : book(r.host, ids[0]);
				Map<String, Object> c = ids[1] == null ? null : chapter(b, ids[1]);
				if (c == null) {
					return fail(404, "chapter not found");
				}
				if (op.equals("content")) {
					took(b, c);
					return ok(map("content", map("bookId", toLong(b.get("id"), 0), "chapterId", toLong(c.get("id"), 0), "content",
							str(c.getOrDefault("content", "")))));
				}
				int order = 0, found = 0;
				for (Map<String, Object> v : volumes(b)) {
					for (Map<String, Object> x : chapters(v)) {
						order++;
						if (str(x.get("id")).equals(ids[1])) {
							found = order;
						}
					}
				}
				return ok(map("chapter", syncChapter(c, asMap(c.get("_volume")), found, updated(b, now))));
			}
			default:
				return notFound(r);
			}
		}
	}

	// ================================================================== own analytics: spread visits, weidu reports

	/**
	 * The product's own analytics host: it logs the spread visits that the program sends (spread/add), and answers
	 * the weidu reports from them and from the paid top-up orders that name their reader (WeiFuTong's attach): a
	 * reader counts for the spread account of the first visit it logged. Which partner an account belongs to it
	 * reads from the program's database, as the product's own host does, and a book's sales from its consume rows.
	 * Reports answer a JSON string holding the JSON array.
	 */
	static final class Analytics {
		static final List<Map<String, Object>> ADDS = new ArrayList<>();

		static Resp handle(Req r) {
			if (r.path.equals("/analytics/ajax/weixin/spread/add")) {
				Map<String, Object> m = map("spreadId", toLong(r.p("spreadId"), 0), "userId", toLong(r.p("userId"), 0), "bookId",
						toLong(r.p("bookId"), 0), "planId", toLong(r.p("planId"), 0), "publicId", toLong(r.p("publicId"), 0));
				Map<String, Object> log = new LinkedHashMap<>(m);
				log.put("day", LocalDate.now(ZONE).toString());
				ADDS.add(log);
				return json(m);
			}
			if (r.path.equals("/analytics/ajax/purchase/book")) {
				// the coins spent on the book's chapters (object type 4) by hour of the day asked for: [{hour, mtb}]; the
				// values, parsed as a number and a date, go to a prepared statement
				List<Map<String, Object>> hours = new ArrayList<>();
				try {
					int bookId = Integer.parseInt(r.p("bookId", ""));
					LocalDate day = LocalDate.parse(r.p("time", ""));
					for (String[] row : db("SET @b=" + bookId + ", @d='" + day + "'; PREPARE q FROM 'SELECT HOUR(create_time), SUM(price)"
							+ " FROM wings_money_consume WHERE book_id=? AND object_it%10000=4 AND DATE(create_time)=? GROUP BY 1 ORDER BY 1';"
							+ " EXECUTE q USING @b, @d")) {
						hours.add(map("hour", toInt(row[0], 0), "mtb", toInt(row[1], 0)));
					}
				} catch (RuntimeException e) {
					// no book or date, no hours
				}
				return json(hours);
			}
			long partnerId = toLong(r.p("partnerId"), 0);
			List<Long> spreads = new ArrayList<>();
			// spreadId -> partnerId, name: the spread accounts of the program's database
			Map<Long, Map<String, Object>> accounts = new LinkedHashMap<>();
			for (String[] row : db("SELECT id, partner_id, name FROM wings_weixin_spread_accounts")) {
				accounts.put(toLong(row[0], 0), map("partnerId", toLong(row[1], -1), "name", row[2]));
			}
			for (Map.Entry<Long, Map<String, Object>> e : accounts.entrySet()) {
				if (toLong(e.getValue().get("partnerId"), -1) == partnerId) {
					spreads.add(e.getKey());
				}
			}
			List<Object> out = new ArrayList<>();
			switch (r.path) {
			case "/analytics/ajax/weidu/day/spread/partner": { // the latest day: today so far
				String day = LocalDate.now(ZONE).toString();
				List<Object> accs = new ArrayList<>();
				for (Long s : spreads) {
					Map<String, Object> a = report(List.of(s), day, true);
					a.put("partnerId", partnerId);
					a.put("accSpreadId", s);
					a.put("accName", str(accounts.get(s).get("name")));
					accs.add(a);
				}
				if (!spreads.isEmpty()) {
					Map<String, Object> p = report(spreads, day, false);
					p.put("partnerId", partnerId);
					p.put("accCount", spreads.size());
					p.put("spreadAccList", accs);
					out.add(p);
				}
				return json(Json.write(out));
			}
			case "/analytics/ajax/weidu/history/spread/partner":
			case "/analytics/ajax/weidu/history/spread/accounts": {
				boolean acc = r.path.endsWith("accounts");
				if (acc) {
					spreads = List.of(toLong(r.p("spreadId"), 0));
				}
				try {
					LocalDate end = LocalDate.parse(r.p("endDate", ""));
					for (LocalDate d = LocalDate.parse(r.p("beginDate", "")); !d.isAfter(end) && out.size() < 400; d = d.plusDays(1)) {
						Map<String, Object> m = report(spreads, d.toString(), acc);
						if (toLong(m.get(acc ? "accPV" : "pv"), 0) + toLong(m.get(acc ? "accChargeTimes" : "chargeTimes"), 0) > 0) {
							m.put(acc ? "accSpreadId" : "partnerId", acc ? spreads.get(0) : partnerId);
							out.add(m);
						}
					}
				} catch (RuntimeException e) {
					// no dates, no days
				}
				return json(Json.write(out));
			}
			default:
				return notFound(r);
			}
		}

		/**
		 * One day of the spread accounts: visits (pv), visitors (uv), readers first seen there (registerUsers), and the
		 * top-ups paid that day by readers first seen there (chargeTimes, chargeUsers, money in fen); "acc" names per account.
		 */
		static Map<String, Object> report(Collection<Long> spreads, String day, boolean acc) {
			Map<Long, Map<String, Object>> first = new HashMap<>();
			Set<Object> users = new HashSet<>(), fresh = new HashSet<>(), payers = new HashSet<>();
			long pv = 0, times = 0, money = 0;
			for (Map<String, Object> a : ADDS) {
				first.putIfAbsent((Long) a.get("userId"), a);
				if (spreads.contains(a.get("spreadId")) && day.equals(a.get("day"))) {
					pv++;
					users.add(a.get("userId"));
				}
			}
			for (Map.Entry<Long, Map<String, Object>> e : first.entrySet()) {
				if (spreads.contains(e.getValue().get("spreadId")) && day.equals(e.getValue().get("day"))) {
					fresh.add(e.getKey());
				}
			}
			for (Order o : Pay.ORDERS.values()) {
				Map<String, String> paid = Pay.paid(o.id);
				Map<String, Object> f = first.get(toLong(o.req.get("attach"), -1));
				if (paid != null && f != null && spreads.contains(f.get("spreadId"))
						&& day.equals(LocalDate.ofInstant(Instant.ofEpochMilli(toLong(paid.get("paid_at"), 0)), ZONE).toString())) {
					times++;
					payers.add(f.get("userId"));
					money += toLong(o.req.get("total_fee"), 0);
				}
			}
			return map(acc ? "accUV" : "uv", users.size(), acc ? "accPV" : "pv", pv, acc ? "accRegisterUsers" : "registerUsers",
					fresh.size(), acc ? "accChargeTimes" : "chargeTimes", times, acc ? "accChargeUsers" : "chargeUsers", payers.size(),
					acc ? "accMoney" : "money", money, acc ? "analyticAccTime" : "analyticParTime", day);
		}
	}

	// ================================================================== generated images (avatars, mini-program codes)

	static final class Images {
		static byte[] pattern(String seed, int size) {
			return draw(seed, size, "png");
		}

		static byte[] draw(String seed, int size, String format) {
			byte[] h = digest("SHA-256", seed.getBytes(StandardCharsets.UTF_8));
			BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
			int fg = ((h[0] & 0xff) << 16) | ((h[1] & 0xff) << 8) | (h[2] & 0xff);
			int cell = Math.max(1, size / 8);
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					int cx = Math.min(7, x / cell), cy = Math.min(7, y / cell);
					int bx = cx < 4 ? cx : 7 - cx;
					int bit = cy * 4 + bx;
					boolean on = ((h[3 + bit / 8] >> (bit % 8)) & 1) == 1;
					img.setRGB(x, y, on ? fg : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, format, out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return out.toByteArray();
		}

		static Resp avatar(Req r) {
			boolean png = r.path.toLowerCase(Locale.ROOT).endsWith(".png");
			int size = 132;
			Matcher m = Pattern.compile("/(\\d{2,3})$").matcher(r.path);
			if (m.find()) {
				size = Math.max(16, Math.min(640, Integer.parseInt(m.group(1))));
			}
			return bytes(png ? "image/png" : "image/jpeg", draw(r.host + r.path + "?" + r.rawQuery, size, png ? "png" : "jpg"));
		}
	}
}
