package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * A stand-in replacement for the app's servers, for local runs and tests: one HTTP server on the
 * loopback address that answers the JSON services (/hg/cl, /dingou/info, /yj/*, getstock.aspx,
 * Mobile_Update.aspx, insertfeedback.aspx), the pictures and the APK they name, and the quote
 * server's binary frames (any other POST, see QuoteService). Requests are matched on the end of
 * their path, so any host or prefix works. Answers are computed from the files in the folder
 * named by the system property "stubs.data" (default "stubs/data").
 *
 * Sign-in, billing and ads are not rebuilt: any login gets a token, every module and user is
 * unpaid, and only a test's own call (setPaid, setUserPaid) makes one paid.
 */
public final class StubServer {

	private final HttpServer server;
	private final ExecutorService threads = Executors.newFixedThreadPool(4);
	final Data data;
	final QuoteService quotes;
	/** Unix seconds at start; the news times count back from it. */
	private final long startTime = System.currentTimeMillis() / 1000;
	private final Set<String> paidModules = Collections.synchronizedSet(new LinkedHashSet<String>());
	/** Push tokens given by /yj/login, each with its user id. */
	private final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());
	/** Per user id: the warning setting "bk" and "bk2" of /yj/nbk, and "stk" of /yj/nzxg. */
	private final Map<String, Map<String, String>> userSettings = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
	private final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private int tokenCount;

	private StubServer(int port, Data data) throws IOException {
		this.data = data;
		this.quotes = new QuoteService(data);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(threads);
		server.start();
	}

	/** Starts a server on 127.0.0.1:port (0 takes a free port) with the data of "stubs.data". */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port, new Data(new File(System.getProperty("stubs.data", "stubs/data"))));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		threads.shutdown();
	}

	/** Marks a module (its code, e.g. "M1") paid for every user; the dingou lists follow. */
	public void setPaid(String module) {
		paidModules.add(module);
	}

	/** Marks a quote-server user (the phone number) paid: the login reply then gives paid rights. */
	public void setUserPaid(String phone) {
		quotes.setUserPaid(phone);
	}

	/** The feedback received so far, each as its form fields. */
	public List<Map<String, String>> feedback() {
		return new ArrayList<Map<String, String>>(feedback);
	}

	/** The warning setting ("bk", "bk2" of /yj/nbk) kept for the user of a push token. */
	public Map<String, String> warningSetting(String token) {
		return new HashMap<String, String>(user(tokens.get(token)));
	}

	/** The watch list the quote server keeps for a user (phone number or device id). */
	public List<Integer> watchList(String user) {
		return quotes.watchList(user);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = readAll(ex.getRequestBody());
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) host = "127.0.0.1:" + port();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> q = params(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				Charset cs = type.contains("charset=") ? Charset.forName(type.substring(type.indexOf("charset=") + 8).trim()) : Charset.forName("GBK");
				q.putAll(params(new String(body, StandardCharsets.ISO_8859_1), cs));
			}
			if (path.endsWith("/dingou/info")) {
				json(ex, dingouInfo(q, host));
			} else if (path.endsWith("/hg/cl") || path.endsWith("/cl")) {
				json(ex, hgcl(q, host));
			} else if (path.endsWith("/yj/dingou")) {
				json(ex, order(q));
			} else if (path.endsWith("/yj/login")) {
				json(ex, login(q, host));
			} else if (path.endsWith("/yj/push") || path.endsWith("/yj/home") || path.endsWith("/yj/info")
					|| path.endsWith("/yj/article") || path.endsWith("/yj/nbk") || path.endsWith("/yj/nzxg")) {
				json(ex, warning(path.substring(path.lastIndexOf('/') + 1), q));
			} else if (path.endsWith("getstock.aspx")) {
				json(ex, stockList(q));
			} else if (path.endsWith("Mobile_Update.aspx")) {
				String[] v = data.rows("version", 4).get(0);
				json(ex, Json.obj("n_maxVersion", Integer.valueOf(v[0]), "n_midVersion", Integer.valueOf(v[1]),
						"n_minVersion", Integer.valueOf(v[2]), "URL", "http://" + host + "/apk/yStock.apk", "Info", v[3]));
			} else if (path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk());
			} else if (path.endsWith("insertfeedback.aspx")) {
				String content = q.get("feedcontent");
				boolean ok = content != null && content.trim().length() > 0;
				if (ok) feedback.add(q);
				send(ex, 200, "text/plain; charset=GBK", (ok ? "1" : "0").getBytes("GBK"));
			} else if (path.contains("/img/")) {
				send(ex, 200, "image/png", png(path.substring(path.lastIndexOf('/') + 1)));
			} else if ("POST".equals(ex.getRequestMethod())) {
				send(ex, 200, "application/octet-stream", quotes.answer(body, host));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// ---- /hg/cl and /dingou/info: the discover modules ----

	/** Every v2 reply is {"root":[{"data":[{...}]}]}. */
	private static Map<String, Object> wrap(Map<String, Object> blocks) {
		return Json.obj("root", Collections.singletonList(Json.obj("data", Collections.singletonList(blocks))));
	}

	private static List<Object> mod(long modTime) {
		return Collections.<Object>singletonList(Json.obj("modtime", modTime));
	}

	/** An error or "no change" answer: the v2 tasks and pollers treat any top-level "code" so. */
	private static Map<String, Object> code(int code) {
		return Json.obj("code", code);
	}

	private static String img(String host, String name) {
		return "http://" + host + "/img/" + name + ".png";
	}

	private static final int M_CODE = 0, M_NAME = 1, M_PERIOD = 2, M_ICON = 3, M_AD = 4, M_POPU = 5, M_NOTES = 6, M_OLD = 7,
			M_PROMOT = 8, M_POINTS = 9, M_PNOTES = 10, M_PSTART = 11, M_PEND = 12, M_LIVE = 13, M_HIS = 14, M_TIME = 15;

	private List<String[]> modules() {
		return data.rows("module", 16);
	}

	private long maxTime(List<String[]> rows, int index) {
		long max = 0;
		for (String[] r : rows) max = Math.max(max, Long.parseLong(r[index]));
		return max;
	}

	private static long since(Map<String, String> q) {
		try {
			return Long.parseLong(q.get("modtime"));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private Object hgcl(Map<String, String> q, String host) {
		String type = q.containsKey("type") ? q.get("type") : "";
		if (type.equals("module_list")) {
			List<String[]> rows = modules();
			long modTime = maxTime(rows, M_TIME);
			if (since(q) >= modTime) return code(2);
			List<Object> list = new ArrayList<Object>();
			for (String[] m : rows) list.add(moduleJson(m, host, false));
			return wrap(Json.obj("mod", mod(modTime), "module", list));
		} else if (type.equals("module_ad_list")) {
			List<Object> list = new ArrayList<Object>();
			for (String[] a : data.rows("ad", 3)) {
				String[] m = data.find("module", 16, M_CODE, a[0]);
				list.add(Json.obj("ModuleCode", a[0], "ModuleAdURL", img(host, a[2]), "Module", m == null ? "" : m[M_NAME], "IsTop", a[1]));
			}
			return wrap(Json.obj("mod", mod(maxTime(modules(), M_TIME)), "module_ad", list));
		} else if (type.startsWith("module_ad_sd")) {
			String module = type.substring("module_ad_sd".length());
			List<Object> list = new ArrayList<Object>();
			for (String[] a : data.rows("article", 5)) {
				if (a[1].equals(module)) list.addAll(picks(a[0]));
			}
			return wrap(Json.obj("mod", mod(maxTime(modules(), M_TIME)), "ggtj", list));
		} else if (type.equals("module_tc_last")) {
			List<Object> list = new ArrayList<Object>();
			for (String[] m : modules()) {
				String[] a = latestArticle(m[M_CODE]);
				if (paidModules.contains(m[M_CODE]) && a != null) {
					list.add(Json.obj("typecode", a[0], "modulecode", m[M_CODE], "modtime", Long.parseLong(a[2]),
							"moduleIcon", img(host, m[M_ICON]), "typecode_his", m[M_HIS], "module", m[M_NAME], "moduleGoto", "",
							"ModuleAd", img(host, m[M_AD])));
				}
			}
			return wrap(Json.obj("mod", mod(maxTime(modules(), M_TIME)), "label", list));
		} else if (type.equals("label_stock_listall")) {
			List<String[]> rows = data.rows("label", 7);
			long modTime = maxTime(rows, 6);
			if (since(q) >= modTime) return code(2);
			List<Object> list = new ArrayList<Object>();
			for (String[] l : rows) {
				list.add(Json.obj("SecuCode", Data.displayCode(Integer.parseInt(l[0])), "ModuleCode", moduleOf(l[5]), "Flag", "1"));
			}
			return wrap(Json.obj("mod", mod(modTime), "label_stock", list));
		} else if (type.startsWith("label_stock")) {
			String code = type.substring("label_stock".length());
			List<String[]> rows = data.rows("label", 7);
			List<Object> list = new ArrayList<Object>();
			for (String[] l : rows) {
				int c = Integer.parseInt(l[0]);
				if (!Data.displayCode(c).equals(code) && !l[0].equals(code)) continue;
				String[] m = data.find("module", 16, M_CODE, moduleOf(l[5]));
				Data.Stock s = data.stock(c);
				list.add(Json.obj("secucode", Data.displayCode(c), "secuabbr", s == null ? "" : s.name, "selectldate", selectDate(l[5], c),
						"modulecode", m[M_CODE], "module", m[M_NAME], "labeldate", l[4], "labelcode", l[1],
						"labeldescription", l[3], "modtime", l[6], "labelname", l[2], "typecode", l[5]));
			}
			return wrap(Json.obj("mod", mod(maxTime(rows, 6)), "label", list));
		} else if (type.equals("bklist")) {
			List<Object> list = new ArrayList<Object>();
			for (String[] b : data.rows("bk", 3)) list.add(Json.obj("bkid", b[0], "encode", b[1], "enname", b[2]));
			return list;
		}
		// A label's article, free to read (the found tab): the article with its module.
		String[] a = data.find("article", 5, 0, type);
		if (a == null) return code(0);
		Map<String, Object> blocks = article(a);
		blocks.put("ModuleXX", Collections.singletonList(moduleXX(data.find("module", 16, M_CODE, a[1]), host)));
		return wrap(blocks);
	}

	private Map<String, Object> dingouInfo(Map<String, String> q, String host) {
		String type = q.containsKey("type") ? q.get("type") : "";
		if (type.startsWith("module_tc_last")) {
			String[] m = data.find("module", 16, M_CODE, type.substring("module_tc_last".length()));
			if (m == null) return code(0);
			Map<String, Object> label = moduleJson(m, host, true);
			return wrap(Json.obj("label", Collections.singletonList(label)));
		}
		String[] m = data.find("module", 16, M_HIS, type);
		if (m != null) {
			if (!paidModules.contains(m[M_CODE])) return code(0);
			List<Object> list = new ArrayList<Object>();
			for (String[] a : data.rows("article", 5)) {
				if (a[1].equals(m[M_CODE])) list.add(Json.obj("TypeCode", a[0], "ModTime", Long.parseLong(a[2])));
			}
			return wrap(Json.obj("DESCRIBE", list, "ModuleXX", Collections.singletonList(moduleXX(m, host))));
		}
		String[] a = data.find("article", 5, 0, type);
		if (a == null || !paidModules.contains(a[1])) return code(0);
		return wrap(article(a));
	}

	/** The module fields of the module list (list=false: "ModuleCode"...) or of one module's label. */
	private Map<String, Object> moduleJson(String[] m, String host, boolean label) {
		return Json.obj(label ? "modulecode" : "ModuleCode", m[M_CODE], label ? "module" : "Module", m[M_NAME],
				"ModulePeriod", m[M_PERIOD], label ? "moduleIcon" : "ModuleIcon", img(host, m[M_ICON]), "ModuleAd", img(host, m[M_AD]),
				"ModulePopu", Integer.valueOf(m[M_POPU]), label ? "moduleGoto" : "ModuleGoto", "", "ModuleNotes", m[M_NOTES],
				"OldPrice", Double.valueOf(m[M_OLD]), "PromotPrice", Double.valueOf(m[M_PROMOT]), "PointExchange", Integer.valueOf(m[M_POINTS]),
				"PromotNotes", m[M_PNOTES], "PromotStartDate", m[M_PSTART], "PromotEndDate", m[M_PEND], "BuyLiveTime", m[M_LIVE],
				label ? "typecode_his" : "TypeCode_His", m[M_HIS]);
	}

	private static Map<String, Object> moduleXX(String[] m, String host) {
		return Json.obj("ModuleAd", img(host, m[M_AD]), "ModuleCode", m[M_CODE], "ModTime", Long.parseLong(m[M_TIME]),
				"ModuleIcon", img(host, m[M_ICON]), "TypeCode_His", m[M_HIS], "Module", m[M_NAME], "ModuleGoto", "");
	}

	/** DESCRIBE, INCOME and mod of one article row {typecode, module, modtime, datatype, content}. */
	private Map<String, Object> article(String[] a) {
		return Json.obj("DESCRIBE", Collections.singletonList(Json.obj("ModTime", Long.parseLong(a[2]), "DataType", Integer.valueOf(a[3]),
				"PublContent", a[4])), "INCOME", picks(a[0]), "mod", mod(Long.parseLong(a[2])));
	}

	private List<Object> picks(String typeCode) {
		List<Object> list = new ArrayList<Object>();
		for (String[] p : data.rows("pick", 5)) {
			if (!p[0].equals(typeCode)) continue;
			Data.Stock s = data.stock(Integer.parseInt(p[1]));
			list.add(Json.obj("SecuCode", Data.displayCode(s.code), "SecuAbbr", s.name, "max5d", p[3], "max5i", p[4], "SelectLDate", p[2]));
		}
		return list;
	}

	private String selectDate(String typeCode, int code) {
		for (String[] p : data.rows("pick", 5)) {
			if (p[0].equals(typeCode) && Integer.parseInt(p[1]) == code) return p[2];
		}
		return "";
	}

	private String moduleOf(String typeCode) {
		String[] a = data.find("article", 5, 0, typeCode);
		return a == null ? "" : a[1];
	}

	private String[] latestArticle(String module) {
		String[] latest = null;
		for (String[] a : data.rows("article", 5)) {
			if (a[1].equals(module) && (latest == null || Long.parseLong(a[2]) > Long.parseLong(latest[2]))) latest = a;
		}
		return latest;
	}

	/** /yj/dingou: billing is not rebuilt, so an order succeeds (code 1) only for a module set paid. */
	private Map<String, Object> order(Map<String, String> q) {
		if (!tokens.containsKey(q.get("token"))) return Json.obj("code", 0);
		boolean paid = paidModules.contains(q.get("lanmu"));
		return Json.obj("code", paid ? 1 : 0, "dingou", join(paidModules));
	}

	private static String join(Set<String> set) {
		synchronized (set) {
			return String.join(",", set);
		}
	}

	// ---- /yj/*: the push and warning service ----

	private Map<String, Object> login(Map<String, String> q, String host) {
		String id = q.containsKey("id") ? q.get("id") : "";
		String token;
		synchronized (this) {
			token = "t" + (++tokenCount) + "-" + Integer.toHexString(id.hashCode());
		}
		tokens.put(token, id);
		Map<String, String> user = user(id);
		if (q.containsKey("stk")) user.put("stk", q.get("stk"));
		return Json.obj("code", 1, "token", token, "srv1", host, "srv2", host, "bklist", value(user, "bk"),
				"bk2list", value(user, "bk2"), "dingou", join(paidModules));
	}

	private Map<String, String> user(String id) {
		synchronized (userSettings) {
			Map<String, String> user = userSettings.get(id);
			if (user == null) userSettings.put(id, user = Collections.synchronizedMap(new HashMap<String, String>()));
			return user;
		}
	}

	private static String value(Map<String, String> map, String key) {
		String v = map.get(key);
		return v == null ? "" : v;
	}

	private Map<String, Object> warning(String name, Map<String, String> q) {
		String id = tokens.get(q.get("token"));
		if (id == null) return Json.obj("code", 0);
		List<String[]> news = news();
		if (name.equals("push")) {
			long pushTime = -1;
			try {
				pushTime = Long.parseLong(q.get("pushtime"));
			} catch (RuntimeException e) {
				// no pushtime yet: every item is new
			}
			if (news.isEmpty()) return Json.obj("code", 3, "total", 0, "unread", 0, "refresh", 60);
			long newest = newsTime(news.get(0));
			if (pushTime >= newest) return Json.obj("code", 2, "total", news.size(), "refresh", 60);
			List<Object> fresh = new ArrayList<Object>();
			for (String[] n : news) {
				if (newsTime(n) > pushTime) fresh.add(newsJson(n));
			}
			return Json.obj("code", 1, "total", news.size(), "unread", fresh.size(), "refresh", 60, "pushtime", newest,
					"news", fresh, "sy", summary(news));
		} else if (name.equals("home")) {
			return Json.obj("code", 1, "sy", summary(news));
		} else if (name.equals("info")) {
			String group = q.get("bk");
			List<String[]> list = new ArrayList<String[]>();
			for (String[] n : news) {
				if (group == null || group.length() == 0 || group.equals(n[1])) list.add(n);
			}
			int from = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i)[0].equals(q.get("newsid"))) from = i + 1;
			}
			int num = 20;
			try {
				num = Integer.parseInt(q.get("num"));
			} catch (RuntimeException e) {
				// default page size
			}
			List<Object> page = new ArrayList<Object>();
			int today = 0, top = 0;
			for (int i = 0; i < list.size(); i++) {
				if (i >= from && page.size() < num) page.add(newsJson(list.get(i)));
				if (isToday(list.get(i))) {
					today++;
					if ("2".equals(list.get(i)[4])) top++;
				}
			}
			return Json.obj("code", 1, "total", list.size(), "tdall", today, "tdtop", top, "recsum", page.size(), "infolist", page);
		} else if (name.equals("article")) {
			for (String[] n : news) {
				if (n[0].equals(q.get("newsid"))) return Json.obj("code", 1, "article", n[7]);
			}
			return Json.obj("code", 3);
		} else if (name.equals("nbk")) {
			Map<String, String> user = user(id);
			user.put("bk", value(q, "bk"));
			user.put("bk2", value(q, "bk2"));
			return Json.obj("code", 1);
		} else {
			if (q.containsKey("stk")) user(id).put("stk", q.get("stk"));
			return Json.obj("code", 1);
		}
	}

	/** News rows {newsid, group, key, minutes, top, codes, title, content}, newest first. */
	private List<String[]> news() {
		List<String[]> news = data.rows("news", 8);
		news.sort((a, b) -> Integer.parseInt(a[3]) - Integer.parseInt(b[3]));
		return news;
	}

	private long newsTime(String[] n) {
		return startTime - Long.parseLong(n[3]) * 60;
	}

	private boolean isToday(String[] n) {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		return day.format(new Date(newsTime(n) * 1000)).equals(day.format(new Date()));
	}

	private Map<String, Object> newsJson(String[] n) {
		List<Object> stocks = new ArrayList<Object>();
		for (String c : n[5].split(",")) {
			if (c.length() == 0) continue;
			Data.Stock s = data.stock(Integer.parseInt(c));
			stocks.add(Json.obj("code", c, "name", s == null ? "" : s.name));
		}
		String[] g = data.find("group", 2, 0, n[1]);
		return Json.obj("bkid", n[1], "bkname", g == null ? "" : g[1], "newsid", n[0], "title", n[6], "content", n[7],
				"time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(newsTime(n) * 1000)), "top", Integer.valueOf(n[4]),
				"bkorzslist", stocks, "stk_list", n[5], "encode", n[2]);
	}

	/** The sy block: per group the count of items, of urgent ones, and of today's (as unread). */
	private List<Object> summary(List<String[]> news) {
		List<Object> list = new ArrayList<Object>();
		for (String[] g : data.rows("group", 2)) {
			int all = 0, top = 0, today = 0;
			for (String[] n : news) {
				if (!n[1].equals(g[0])) continue;
				all++;
				if ("2".equals(n[4])) top++;
				if (isToday(n)) today++;
			}
			list.add(Json.obj("bkid", g[0], "bkname", g[1], "all", all, "top", top, "unread", today));
		}
		return list;
	}

	// ---- getstock.aspx: the search lists ----

	private List<Object> stockList(Map<String, String> q) {
		long time = 0;
		try {
			time = Long.parseLong(q.get("time"));
		} catch (RuntimeException e) {
			// no time: the whole list
		}
		List<Object> list = new ArrayList<Object>();
		if ("b".equals(q.get("flag"))) {
			for (String[] b : data.rows("board", 5)) {
				if (Long.parseLong(b[0]) > time) list.add(Json.obj("s", b[2], "b", b[3], "t", b[4], "f", b[1]));
			}
		} else {
			for (String[] l : data.rows("list", 3)) {
				if (Long.parseLong(l[0]) <= time) continue;
				Data.Stock s = data.stock(Integer.parseInt(l[2]));
				// c is the six-digit code that the search list keeps (CodeUtil.parseCode reads it back).
				int code = Integer.parseInt(l[2]);
				list.add(Json.obj("n", s == null ? "" : s.name, "c", Data.displayCode(code), "t", s == null ? "1" : String.valueOf(s.type), "f", l[1]));
			}
		}
		return list;
	}

	// ---- pictures and the APK ----

	/** A 64x32 PNG of one solid colour that the name picks. */
	static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 64; x++) image.setRGB(x, y, color.getRGB());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** A stand-in for the APK: a zip with the version of lists.txt in it, padded past 1 MB (UpgradeService takes less as broken). */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(String.join(".", data.rows("version", 4).get(0)).getBytes(StandardCharsets.UTF_8));
		byte[] pad = new byte[1 << 20];
		new java.util.Random(1).nextBytes(pad);
		zip.putNextEntry(new ZipEntry("pad.bin"));
		zip.write(pad);
		zip.close();
		return out.toByteArray();
	}

	// ---- HTTP plumbing ----

	private static void json(HttpExchange ex, Object value) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** Query or form pairs; a value that is not validly %-encoded is kept as sent. */
	private static Map<String, String> params(String query, Charset cs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null || query.length() == 0) return map;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				v = URLDecoder.decode(v, cs.name());
			} catch (Exception e) {
				// kept raw
			}
			map.put(k, v);
		}
		return map;
	}
}
