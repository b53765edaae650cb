/*
 * Stand-in for the servers the app calls (content host, book zips, ad switch and the account
 * service), answering on this machine. Run with the JDK's source launcher:
 *   java stubs/server/StandIn.java [dataDir] [port]     (defaults: stubs/data, 80)
 * Files under dataDir are served by URL path for any host; /Android/english/<bundle>.zip is zipped
 * from the folder dataDir/Android/english/<bundle>/; /bting/android.net/service/<Method> is the
 * account service, which keeps its users, devices, top-ups and plays in memory while it runs.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs an HTTP server on a thread pool; handle routes each request either to the account service
 * or to a file under data. All account state lives in the static maps below and lasts only while
 * the process runs.
 */
public class StandIn {
	static final String SERVICE = "/bting/android.net/service/";
	/**
	 * FIELD_SEP joins the fields of one record, and RECORD_SEP joins the records of a list reply.
	 */
	static final String FIELD_SEP = "&##", RECORD_SEP = "&#;";
	// A billing product com.garnerel.bting.<N>.<appcode> costs N yuan and credits N * COINS_PER_YUAN.
	static final long COINS_PER_YUAN = 10;
	static final Pattern ZIP = Pattern.compile("/Android/english/([^/]+)\\.zip");
	/**
	 * Captures a key and its raw value, which is either a quoted string with escapes kept or a
	 * bare token that stops at a comma, a brace or whitespace, so 12 and true come out as the
	 * strings "12" and "true".
	 */
	static final Pattern JSON_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[^,}\\s]+)");

	static Path data;
	/**
	 * Bundle name to the temp zip already built for it, filled by zip and read under its lock.
	 */
	static final Map<String, Path> zips = new HashMap<>();

	static class User {
		String vip, account, type, name, pass, nick, email, created;
		long money;
		final List<String> topUps = new ArrayList<>(), plays = new ArrayList<>();
		final List<String> paidBooks = new ArrayList<>();
	}

	/**
	 * Each registered User sits in both maps, keyed by vip and by account, so a change made
	 * through one map shows through the other.
	 */
	static final Map<String, User> byVip = new HashMap<>(), byAccount = new HashMap<>();
	/**
	 * devices maps an androidId to its assigned number; tokens keeps the last pushInfo per
	 * deviceId, and a repeat replaces it.
	 */
	static final Map<String, String> devices = new HashMap<>(), tokens = new HashMap<>();
	/**
	 * One counter feeds every id kind (vip, account, device, top-up, play) and is only bumped
	 * inside synchronized methods, so no id repeats within a run.
	 */
	static int seq = 0;

	public static void main(String[] args) throws IOException {
		data = Paths.get(args.length > 0 ? args[0] : "stubs/data").toAbsolutePath().normalize();
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		// Bound to loopback only, so only clients on this machine can reach it.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StandIn::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		log("listening on 127.0.0.1:" + port + ", data " + data);
	}

	static void log(String s) {
		System.out.println(now() + " " + s);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static void handle(HttpExchange ex) throws IOException {
		int code;
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(SERVICE)) {
				// A null reply means an unknown service method and becomes a 404.
				String reply = service(path.substring(SERVICE.length()), query(ex.getRequestURI().getRawQuery()));
				if (reply == null) {
					code = send(ex, 404, null, null);
				} else {
					code = send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
				}
				log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply);
				return;
			}
			// The leading slash is dropped so the path resolves under data; normalize folds any
			// "..", so a path such as /../x leaves data and the next check returns 404.
			Path file = data.resolve(path.substring(1)).normalize();
			Matcher m = ZIP.matcher(path);
			if (!file.startsWith(data)) {
				code = send(ex, 404, null, null);
			} else if (Files.isRegularFile(file)) {
				code = sendFile(ex, file);
			} else if (m.matches() && Files.isDirectory(data.resolve("Android/english/" + m.group(1)))
					&& !m.group(1).startsWith(".")) {
				code = sendFile(ex, zip(m.group(1)));
			} else {
				code = send(ex, 404, null, null);
			}
			log(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + code);
		} catch (Exception e) {
			log("error " + ex.getRequestURI() + ": " + e);
			// If headers already went out, this second send throws, and it is swallowed so the
			// exchange is still closed in finally.
			try {
				send(ex, 500, null, null);
			} catch (IOException | RuntimeException headersSent) {
			}
		} finally {
			ex.close();
		}
	}

	static int send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (type != null) ex.getResponseHeaders().set("Content-Type", type);
		// For HEAD or an empty body the length is -1, which tells HttpExchange that no body
		// follows.
		boolean empty = body == null || body.length == 0 || ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, empty ? -1 : body.length);
		if (!empty) ex.getResponseBody().write(body);
		return code;
	}

	static int sendFile(HttpExchange ex, Path file) throws IOException {
		String name = file.getFileName().toString();
		// Catalogue .tif files are served as UTF-8 text, since book reads them as JSON.
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
				: name.endsWith(".zip") ? "application/zip" : name.endsWith(".tif") ? "text/plain; charset=utf-8"
				: "application/octet-stream";
		long size = Files.size(file);
		ex.getResponseHeaders().set("Content-Type", type);
		// Content-Length is set by hand here because a length of -1 sends no body and no length.
		if (size == 0 || ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(size));
			ex.sendResponseHeaders(200, -1);
			return 200;
		}
		ex.sendResponseHeaders(200, size);
		try (InputStream in = Files.newInputStream(file); OutputStream out = ex.getResponseBody()) {
			in.transferTo(out);
		}
		return 200;
	}

	// Zips the folder Android/english/<bundle>/ once per run, entries named <bundle>/...
	static synchronized Path zip(String bundle) throws IOException {
		// A bundle is zipped once per run, so later edits to its folder are not seen until
		// restart.
		Path done = zips.get(bundle);
		if (done != null) return done;
		Path dir = data.resolve("Android/english/" + bundle);
		Path zip = Files.createTempFile("stand-in-" + bundle, ".zip");
		zip.toFile().deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip)); Stream<Path> walk = Files.walk(dir)) {
			// Sorting puts each folder before its contents, and the folder itself relativizes to
			// "", giving the root entry "<bundle>/".
			for (Path p : (Iterable<Path>) walk.sorted()::iterator) {
				// Backslashes become slashes so entry names are the same on Windows.
				String name = bundle + "/" + dir.relativize(p).toString().replace('\\', '/');
				if (Files.isDirectory(p)) {
					out.putNextEntry(new ZipEntry(name.endsWith("/") ? name : name + "/"));
				} else {
					out.putNextEntry(new ZipEntry(name));
					Files.copy(p, out);
				}
				out.closeEntry();
			}
		}
		zips.put(bundle, zip);
		return zip;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		// Pairs without "=" are skipped, and a repeated name keeps its last value; URLDecoder also
		// turns "+" into a space.
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i < 0) continue;
			q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	static boolean missing(Map<String, String> q, String... names) {
		for (String n : names) {
			String v = q.get(n);
			// A value of only whitespace counts as missing.
			if (v == null || v.trim().isEmpty()) return true;
		}
		return false;
	}

	static boolean isEmail(String s) {
		return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	// The account service: the reply text for a method, or null for an unknown method.
	static synchronized String service(String method, Map<String, String> q) throws IOException {
		// Every method reads its inputs from the decoded query; the method name is the path after
		// SERVICE, and the whole method runs under the class lock because requests arrive on many
		// threads.
		switch (method) {
		case "GetUser_byID": {
			if (missing(q, "androidId")) return "ERR:-10001";
			// The same androidId always gets back the number it was first given, for example
			// 300003.
			return devices.computeIfAbsent(q.get("androidId"), k -> String.valueOf(300000 + ++seq));
		}
		case "RegisterToUser": {
			if (missing(q, "userName", "userType", "pass", "nick")) return "ERR:-10001";
			String type = q.get("userType"), name = q.get("userName");
			// The type must be 0, 1 or 2, and a type 0 name must be an email address.
			if (!type.matches("[012]") || type.equals("0") && !isEmail(name)) return "ERR:-10001";
			if (find(type, name) != null) return "ERR:-10013";
			// Email uniqueness is case-insensitive and is checked against all users, whatever
			// their type.
			if (type.equals("0") && byEmail(name) != null) return "ERR:-10015";
			User u = new User();
			// Both ids share one seq value, so after two earlier ids the next user gets vip 100003
			// and account 200003.
			u.vip = String.valueOf(100000 + ++seq);
			u.account = String.valueOf(200000 + seq);
			u.type = type;
			u.name = name;
			u.pass = q.get("pass");
			u.nick = q.get("nick");
			u.email = type.equals("0") ? name : "";
			u.created = now();
			byVip.put(u.vip, u);
			byAccount.put(u.account, u);
			return record(u);
		}
		case "UserLogin": {
			if (missing(q, "userName", "userType", "pass")) return "ERR:-10001";
			User u = find(q.get("userType"), q.get("userName"));
			if (u == null) return "ERR:-10011";
			// The password is compared exactly, including case and whitespace.
			return u.pass.equals(q.get("pass")) ? record(u) : "ERR:-10012";
		}
		case "GetUserInfo": {
			if (missing(q, "vipId")) return "ERR:-10001";
			User u = byVip.get(q.get("vipId"));
			return u == null ? "ERR:-10011" : record(u);
		}
		case "UpdateUserPass": {
			if (missing(q, "vipId", "oldPass", "newPass")) return "ERR:-10001";
			User u = byVip.get(q.get("vipId"));
			if (u == null) return "ERR:-10011";
			if (!u.pass.equals(q.get("oldPass"))) return "ERR:-10014";
			u.pass = q.get("newPass");
			return "1";
		}
		case "UpdateUserNick": {
			if (missing(q, "vipId", "nick")) return "ERR:-10001";
			User u = byVip.get(q.get("vipId"));
			if (u == null) return "ERR:-10011";
			u.nick = q.get("nick");
			return "1";
		}
		case "UpdateUserEmail": {
			if (missing(q, "vipId", "email") || !isEmail(q.get("email"))) return "ERR:-10001";
			User u = byVip.get(q.get("vipId"));
			if (u == null) return "ERR:-10011";
			String email = q.get("email");
			User other = byEmail(email);
			if (other != null && other != u) return "ERR:-10015";
			u.email = email;
			// For type 0 the login name follows the email, so the next UserLogin must use the new
			// address.
			if (u.type.equals("0")) u.name = email;
			return "1";
		}
		case "ResetUserPassword_byEmail": {
			if (missing(q, "email")) return "ERR:-10001";
			// Only checks that some user has this email; nothing is changed.
			return byEmail(q.get("email")) != null ? "1" : "ERR:-10016";
		}
		case "ResendRegisterEmail": {
			if (missing(q, "vipId")) return "ERR:-10001";
			User u = byVip.get(q.get("vipId"));
			if (u == null) return "ERR:-10011";
			return u.email.isEmpty() ? "ERR:-10016" : "1";
		}
		case "GetUserPurchaseInfo":
		case "GetUserPlayInfo": {
			if (missing(q, "accountId")) return "ERR:-10001";
			User u = byAccount.get(q.get("accountId"));
			if (u == null) return "ERR:-10011";
			// Both lists are filled with add(0, ...), so the reply lists the newest record first.
			List<String> list = method.equals("GetUserPlayInfo") ? u.plays : u.topUps;
			return list.isEmpty() ? "ERR:-10031" : String.join(RECORD_SEP, list);
		}
		case "RegisterMbUserPurchase": {
			if (missing(q, "vipId", "accountId", "productId")) return "ERR:-10001";
			User u = byVip.get(q.get("vipId"));
			if (u == null || !u.account.equals(q.get("accountId"))) return "ERR:-10011";
			String product = q.get("productId");
			// With appCode com.x.v1, the product com.garnerel.bting.6.com.x.v1 matches with N = 6;
			// without appCode the pattern needs a trailing dot after N.
			Matcher m = Pattern.compile("com\\.garnerel\\.bting\\.(\\d+)\\." + Pattern.quote(q.getOrDefault("appCode", "")))
					.matcher(product);
			long yuan = m.matches() ? Long.parseLong(m.group(1)) : 0;
			long coins = yuan * COINS_PER_YUAN;
			// 6 yuan gives 60 coins, the name "60M" and kind "1"; an unmatched "autogift..."
			// product credits 0 coins and gets kind "2", a ".share." product gets kind "3", and
			// anything else gets "0".
			boolean gift = product.startsWith("autogift"), share = product.contains(".share.");
			String name = m.matches() ? coins + "M" : gift ? "Gift" : share ? "Share" : product;
			String kind = m.matches() ? "1" : gift ? "2" : share ? "3" : "0";
			u.money += coins;
			// purchase_id, product_id, money, charge_time, other, product_name, product_desc,
			// product_pic, price, discount, gold_num, product_type, task_mode, product_other2
			u.topUps.add(0, String.join(FIELD_SEP, String.valueOf(400000 + ++seq), product, String.valueOf(coins), now(),
					q.getOrDefault("other", ""), name, name, "", String.valueOf(yuan), "0", String.valueOf(coins),
					kind, "0", ""));
			return record(u);
		}
		case "PalyProduct": {
			if (missing(q, "accountId", "resourceId") || !q.get("resourceId").matches("\\d+")) return "ERR:-10001";
			Map<String, String> book = book(q.get("resourceId"));
			if (book == null) return "ERR:-10021";
			// A price that is not a whole number throws here, and handle turns that into a 500.
			long price = Long.parseLong(book.getOrDefault("price", "0"));
			// A free book answers "1" before the account is looked up, so no account is needed.
			if (price == 0) return "1";
			User u = byAccount.get(q.get("accountId"));
			if (u == null) return "ERR:-10022";
			// A book already paid for plays again without another charge or a new record.
			if (u.paidBooks.contains(q.get("resourceId"))) return "1";
			if (u.money < price) return "ERR:-10023";
			u.money -= price;
			u.paidBooks.add(q.get("resourceId"));
			// pay_id, pay_money, pay_time, resource_id, other, resource_name, resource_pic, price
			u.plays.add(0, String.join(FIELD_SEP, String.valueOf(500000 + ++seq), String.valueOf(price), now(),
					q.get("resourceId"), q.getOrDefault("deviceId", ""), book.getOrDefault("resource_name", ""),
					book.getOrDefault("resource_pic", ""), String.valueOf(price)));
			return "1";
		}
		case "registerDeviceToken": {
			if (missing(q, "deviceId", "pushInfo")) return "ERR:-10001";
			tokens.put(q.get("deviceId"), q.get("pushInfo"));
			return "1";
		}
		default:
			return null;
		}
	}

	// vip_id, account_id, account_level, money, user_name, nick_name, b_valid, create_time2, other
	// (other is the user type, so it is never empty).
	static String record(User u) {
		// The fixed fields "1" and "0" fill account_level and b_valid for every user.
		return String.join(FIELD_SEP, u.vip, u.account, "1", String.valueOf(u.money), u.name, u.nick, "0", u.created, u.type);
	}

	static User find(String type, String name) {
		// The first match wins; RegisterToUser refuses a duplicate type and name, so at most one
		// can match.
		for (User u : byVip.values()) {
			if (u.type.equals(type) && u.name.equals(name)) return u;
		}
		return null;
	}

	static User byEmail(String email) {
		for (User u : byVip.values()) {
			if (u.email.equalsIgnoreCase(email)) return u;
		}
		return null;
	}

	// The book with this resource_id in a served catalogue (books/<lag>/books-<code>.tif), its
	// fields read as plain strings; null if none has it.
	static Map<String, String> book(String resourceId) throws IOException {
		Path books = data.resolve("books");
		// Each call walks the catalogue files and rereads them, so edits take effect on the next
		// request.
		if (!Files.isDirectory(books)) return null;
		List<Path> files;
		try (Stream<Path> s = Files.walk(books, 2)) {
			// A depth of 2 reaches books/<lag>/ files, sorted so the first file holding the id
			// wins.
			files = s.filter(p -> p.getFileName().toString().matches("books-.*\\.tif")).sorted().toList();
		}
		for (Path f : files) {
			for (String obj : objects(Files.readString(f, StandardCharsets.UTF_8))) {
				Map<String, String> map = new HashMap<>();
				// Values come back as strings with quotes removed, so a numeric "price" parses
				// with parseLong.
				Matcher m = JSON_FIELD.matcher(obj);
				while (m.find()) map.put(m.group(1), unquote(m.group(2)));
				if (resourceId.equals(map.get("resource_id"))) return map;
			}
		}
		return null;
	}

	// The texts of the objects in a JSON array of flat objects (braces inside strings skipped).
	static List<String> objects(String json) {
		List<String> list = new ArrayList<>();
		boolean inString = false;
		int start = -1;
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (inString) {
				// Skips the escaped character, so \" does not end the string and a brace inside
				// quotes is ignored.
				if (c == '\\') i++;
				else if (c == '"') inString = false;
			} else if (c == '"') {
				inString = true;
			} else if (c == '{') {
				// A nested "{" restarts the capture, which is why only flat objects come out
				// whole.
				start = i;
			} else if (c == '}' && start >= 0) {
				list.add(json.substring(start, i + 1));
				start = -1;
			}
		}
		return list;
	}

	static String unquote(String v) {
		if (!v.startsWith("\"")) return v;
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < v.length() - 1; i++) {
			char c = v.charAt(i);
			if (c == '\\') {
				c = v.charAt(++i);
				if (c == 'u') {
					c = (char) Integer.parseInt(v.substring(i + 1, i + 5), 16);
					i += 4;
				} else if (c == 'n') {
					c = '\n';
				} else if (c == 't') {
					c = '\t';
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
