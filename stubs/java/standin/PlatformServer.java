/*
 * Stand-in for every server the app and its SDKs call. Nothing here is the product's code.
 *
 * It stands in for:
 *  - the platform's account server: passport.php on api.sdk.gameportal.example, api.sdk.example and
 *    api.sdk.gamevendor.example (all the same server), its login/pay flag state.php and the role-data
 *    address user/getUserInfo/;
 *  - the platform's pay server: api/sdk_v4/index.php on pay.gameportal.example, pay.example and
 *    pay.gamevendor.example, with the order pages it hands out (api/sdk_v4/pay.php);
 *  - the platform's content server: api/mobile/sdk_passport.php on www.gameportal.example and
 *    www.gamevendor.example, the forum (bbs.* hosts, with api/sso.php), images and downloads;
 *  - the statistics hosts: activate.stats-host.example (activation GET) and www.pay-stats.example
 *    (pay GET), and the behaviour-event address http://203.0.113.10/api/v1/event;
 *  - the U8 server: http://u8.example/user/verifyAccount and http://u8.example/pay/getOrderID.
 *
 * How: one com.sun.net.httpserver.HttpServer on 127.0.0.1 (a free port) that is also the JVM's HTTP
 * proxy. start() sets http.proxyHost=127.0.0.1 and http.proxyPort=<port> once it listens (and
 * http.nonProxyHosts, so 127.0.0.1 stays direct); stop() stops it and leaves the proxy at 127.0.0.1
 * and that port, where nothing listens then: a request made between or after tests (the behaviour-event
 * Heartbeat thread's resend every 60 s, an event thread still running) fails on this machine and the
 * event stays kept, as when its server is down. For the whole run nothing reaches an address directly.
 * <port> is a thin front (one request per connection) that hands each request to the HttpServer: it
 * only adds the "/" that an absolute URI without a path lacks ("GET http://www.pay-stats.example?t=.."
 * as Util.statisticsPay sends it, which HttpServer alone rejects with 404) and asks for
 * "Connection: close".
 * Every http:// address the code names then reaches this server unchanged and nothing leaves the
 * machine; a host outside ".example"/203.0.113.10 gets 502. Requests are routed by host + path and
 * answered from what they carry and from what earlier requests stored in memory (accounts, sessions,
 * devices, SMS codes, orders, gifts, messages, role data, events). start() begins with no accounts and
 * seeds only the server's own content: three games (1001 "sstx", 1002, 1003), three gifts (one with
 * none left), three messages, and the U8 app 1001 with key "u8appkey1001".
 *
 * Rules the server applies (the codes are the ones the client code handles):
 *  - sign: md5(<key>+time) (lower-case hex) where <key> is one of the client's key templates
 *    ("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", "<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>",
 *    "SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B") filled with the sent appid, or unfilled; state.php and
 *    user/getUserInfo/: md5(appid+time+platform|mtype); do=device: md5(IMEI+"<UPLOAD_KEY>"); pay
 *    statistics: token md5(time+"YOUR_SIGN_SALT"+game_id); forum sso.php: md5("YOUR_BBS_SSO_KEY"+time);
 *    U8 verify: md5(appID+extension+appKey); U8 order: md5(userID+productID+money+extension+appKey).
 *    A wrong sign answers {"ret":0,"error":-1} ("-1"/"0" for the plain-text answers, state 0 for U8).
 *  - getprivkey: "pri_k2" is the Base64 (no line breaks) PKCS#8 RSA private key of a pair made once
 *    per start(); "uuid" is the client's RSA/ECB/PKCS1Padding encryption of its device id with that
 *    private key, decrypted here with the public key (raw field, '+' kept).
 *  - reg: account name 4-16 characters [A-Za-z0-9_] starting with a letter, password 6-16 visible
 *    ASCII characters without spaces; otherwise -8. Existing name -6 (except an unclaimed fastreg
 *    account registered again from the device it was made for: that completes it). Bad uuid -3.
 *  - fastreg: a new account "tw" + 6 digits with an 8-character password, stored at once.
 *  - login: ret 1, sessionid, uname, uid, bindPhone ("1"/"0"); a 32-character pwd with type=2 is
 *    compared with md5(password); wrong name or password -5; empty name or password ret/error -2.
 *  - getuuid/autogetuuid: {"ret":1,"data":[{"u":name,"p":md5(password)}...]}, the accounts the
 *    device logged in or registered with, newest last.
 *  - password (change): session of that account (-1 otherwise), old password (-5), new format (-8).
 *  - unlogin: ends the session named by a PHPSESSID cookie, or else the newest open session of the
 *    appid (ret 1); none open: ret 0, error -1.
 *  - bind_phone_code: logged-in session of uname (-1), phone 1 + 10 digits (-2); a 6-digit code per
 *    session. bind_phone: wrong code -14. getpwd_mobile_code: unknown account -5, no bound phone -16,
 *    another phone -17; answers a fresh "sessionid" holding the code. getpwd_mobile_check: wrong code
 *    -14. getpwd_mobile_reset: code not checked -14, new password format -8.
 *  - heepay_alipay/heepay_upmp/heepay_wx: an order for paymoney (yuan, > 0; -2 otherwise) and
 *    username (a platform account or a U8 user name; -5 otherwise) of a known appid;
 *    {"ret":1,"orderid":..,"pay_url":"http://<pay host>/api/sdk_v4/pay.php?orderid=.."}; never paid
 *    unless markPaid(). getorderresult answers "1" paid, "0" unpaid, "-1" unknown.
 *  - gameInfo: {"ret":1,"exchange_rate":"100","name":..}; news: show 1 with an img on this server.
 *  - content answers are for the user of the phpsessid session (else the username sent).
 *    get_gamecode: -1 no user, -2 none left; claiming again gives the same code.
 *  - U8 verify: extension with openid+sessionid must name an open platform session of that account
 *    (user name = the account); with sid (channel login) the user is "uc_<sid>". Answer
 *    {"state":1,"data":{"userID":..,"username":..,"token":..}}; a new token per verify.
 *    U8 order: {"state":1,"data":{"orderID":..,"extension":..}} for a verified userID.
 *  - images (.png/.jpg/.gif paths) are the placeholder PNG (classpath resource
 *    standin/placeholder.png); .apk paths are a few bytes ("stand-in download <path>").
 *
 * Test-facing API (all static; the server is one per JVM):
 *   int start()                       start (or keep the running one), set the proxy; returns the port
 *   void stop()                       stop, forget all state; the proxy stays at 127.0.0.1 (nothing listening)
 *   boolean isRunning(); int port()
 *   setLoginFlag(String) / setPayFlag(String)   state.php do=login / do=pay answer: "1" (default), "0", "-1"
 *   createAccount(name, password, phone)        an account made as the platform's site would (phone may be null)
 *   String smsCode(String phone)                the last SMS code sent to that phone (null if none)
 *   String smsCodeOfSession(String sessionId)   the code waiting in that session (null if none)
 *   setUpdate(int updateType, String newVersion) do=update offers newVersion (1 optional, 2 forced) to
 *                                               any other version; (0, null) = no update (default)
 *   List<Map<String,String>> roleReports()      role data POSTed to user/getUserInfo/ (the sent fields)
 *   List<Request> requests(String key)          every request whose do=, path or host equals key
 *   List<Map<String,String>> activations() / payStatistics()   accepted statistics GETs (their params)
 *   List<String> events()                       accepted behaviour-event POST bodies (JSON)
 *   failEvents(boolean)                         event POSTs get the connection closed, no answer
 *   List<Map<String,String>> payOrders()        platform pay orders (orderid, kind, appid, serverid,
 *                                               paymoney, username, agentid, corpsid, placeid, ext, paid)
 *   boolean markPaid(String orderId)            the user paid that order (true if it exists)
 *   List<Map<String,String>> u8Users()          U8 verified users (userID, username, token, appID, channel)
 *   List<Map<String,String>> u8Orders()         U8 orders (orderID, userID, productID, productName,
 *                                               productDesc, money, roleID, roleName, serverID,
 *                                               serverName, extension)
 * Everything returned is a copy. Calls other than start() before start() throw IllegalStateException.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PlatformServer {

	private static HttpServer server;
	private static ServerSocket front;
	private static ExecutorService pool;
	private static Platform platform;
	private static final List<Request> log = new ArrayList<Request>();

	private PlatformServer() {
	}

	/** One request as it arrived. */
	public static final class Request {
		public final String method;
		/** Lower-case host, without port. */
		public final String host;
		public final String path;
		/** Query and form-body parameters, decoded (first value wins). */
		public final Map<String, String> params;
		/** The body as text (UTF-8), "" for none. */
		public final String body;
		/** Cookie header, "" for none. */
		final String cookie;
		/** Parameter values exactly as sent, before any decoding. */
		final Map<String, String> raw;

		Request(String method, String host, String path, Map<String, String> params, Map<String, String> raw,
				String body, String cookie) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.params = Collections.unmodifiableMap(params);
			this.raw = raw;
			this.body = body;
			this.cookie = cookie;
		}

		/** The decoded parameter, or "" when it was not sent. */
		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		@Override
		public String toString() {
			return method + " " + host + path + " " + params;
		}
	}

	// ------------------------------------------------------------------ lifecycle

	public static synchronized int start() {
		if (server != null)
			return front.getLocalPort();
		InetAddress loopback;
		try {
			loopback = InetAddress.getByName("127.0.0.1");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Platform p = new Platform();
		ExecutorService ex = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-server");
			t.setDaemon(true);
			return t;
		});
		HttpServer s;
		ServerSocket f;
		try {
			s = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
			s.setExecutor(ex);
			s.createContext("/", PlatformServer::handle);
			s.start();
		} catch (IOException e) {
			ex.shutdownNow();
			throw new IllegalStateException("stand-in server could not listen", e);
		}
		try {
			f = new ServerSocket(0, 50, loopback);
		} catch (IOException e) {
			s.stop(0);
			ex.shutdownNow();
			throw new IllegalStateException("stand-in server could not listen", e);
		}
		platform = p;
		server = s;
		front = f;
		pool = ex;
		synchronized (log) {
			log.clear();
		}
		final int inner = s.getAddress().getPort();
		ex.execute(() -> accept(f, inner, ex));
		int port = f.getLocalPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		String nonProxy = System.getProperty("http.nonProxyHosts");
		if (nonProxy == null || nonProxy.isEmpty())
			System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
		else if (!nonProxy.contains("127."))
			System.setProperty("http.nonProxyHosts", nonProxy + "|127.*");
		return port;
	}

	public static synchronized void stop() {
		if (server == null)
			return;
		try {
			front.close();
		} catch (IOException e) {
			// already closed
		}
		server.stop(0);
		pool.shutdownNow();
		front = null;
		server = null;
		pool = null;
		platform = null;
		// http.proxyHost/http.proxyPort stay at the closed front: nothing that runs later leaves the machine.
	}

	public static synchronized boolean isRunning() {
		return server != null;
	}

	public static synchronized int port() {
		if (server == null)
			throw new IllegalStateException("stand-in server is not running");
		return front.getLocalPort();
	}

	private static synchronized Platform platform() {
		if (platform == null)
			throw new IllegalStateException("stand-in server is not running");
		return platform;
	}

	// ------------------------------------------------------------------ test-facing API

	public static void setLoginFlag(String flag) {
		platform().setFlag("login", flag);
	}

	public static void setPayFlag(String flag) {
		platform().setFlag("pay", flag);
	}

	public static void createAccount(String name, String password, String phone) {
		platform().createAccount(name, password, phone);
	}

	public static String smsCode(String phone) {
		return platform().smsCode(phone);
	}

	public static String smsCodeOfSession(String sessionId) {
		return platform().smsCodeOfSession(sessionId);
	}

	public static void setUpdate(int updateType, String newVersion) {
		platform().setUpdate(updateType, newVersion);
	}

	public static List<Map<String, String>> roleReports() {
		return platform().roleReports();
	}

	public static List<Request> requests(String key) {
		platform();
		List<Request> out = new ArrayList<Request>();
		synchronized (log) {
			for (Request r : log) {
				if (key.equals(r.params.get("do")) || key.equals(r.path) || key.equalsIgnoreCase(r.host))
					out.add(r);
			}
		}
		return out;
	}

	public static List<Map<String, String>> activations() {
		return platform().activations();
	}

	public static List<Map<String, String>> payStatistics() {
		return platform().payStatistics();
	}

	public static List<String> events() {
		return platform().events();
	}

	public static void failEvents(boolean fail) {
		platform().failEvents(fail);
	}

	public static List<Map<String, String>> payOrders() {
		return platform().payOrders();
	}

	public static boolean markPaid(String orderId) {
		return platform().markPaid(orderId);
	}

	public static List<Map<String, String>> u8Users() {
		return platform().u8.users();
	}

	public static List<Map<String, String>> u8Orders() {
		return platform().u8.orders();
	}

	// ------------------------------------------------------------------ HTTP plumbing

	/** The front: accepts proxy connections and hands each one request to the HttpServer on inner. */
	private static void accept(ServerSocket f, int inner, ExecutorService ex) {
		while (!f.isClosed()) {
			Socket client;
			try {
				client = f.accept();
			} catch (IOException e) {
				return;
			}
			try {
				ex.execute(() -> relay(client, inner, ex));
			} catch (RuntimeException e) {
				closeQuietly(client);
				return;
			}
		}
	}

	private static void relay(Socket client, int inner, ExecutorService ex) {
		Socket upstream = null;
		try {
			client.setSoTimeout(120000);
			InputStream in = new BufferedInputStream(client.getInputStream());
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int state = 0;
			while (state < 4) {
				int b = in.read();
				if (b < 0)
					return;
				head.write(b);
				state = (b == '\r' && (state == 0 || state == 2)) || (b == '\n' && (state == 1 || state == 3)) ? state + 1
						: (b == '\r' ? 1 : 0);
				if (head.size() > 65536)
					return;
			}
			String[] lines = new String(head.toByteArray(), StandardCharsets.ISO_8859_1).split("\r\n");
			StringBuilder out = new StringBuilder();
			String[] requestLine = lines[0].split(" ", 3);
			if (requestLine.length == 3 && requestLine[1].matches("(?i)https?://[^/?#]+(\\?.*)?")) {
				int q = requestLine[1].indexOf('?');
				requestLine[1] = q < 0 ? requestLine[1] + "/" : requestLine[1].substring(0, q) + "/" + requestLine[1].substring(q);
			}
			out.append(String.join(" ", requestLine)).append("\r\n");
			for (int i = 1; i < lines.length; i++) {
				String name = lines[i].contains(":") ? lines[i].substring(0, lines[i].indexOf(':')).trim() : "";
				if (lines[i].isEmpty() || name.equalsIgnoreCase("Connection") || name.equalsIgnoreCase("Proxy-Connection")
						|| name.equalsIgnoreCase("Keep-Alive"))
					continue;
				out.append(lines[i]).append("\r\n");
			}
			out.append("Connection: close\r\n\r\n");
			upstream = new Socket(InetAddress.getByName("127.0.0.1"), inner);
			final Socket up = upstream;
			up.getOutputStream().write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
			up.getOutputStream().flush();
			ex.execute(() -> {
				try {
					in.transferTo(up.getOutputStream());
				} catch (IOException e) {
					// either side closed
				}
			});
			up.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException | RuntimeException e) {
			// the client or the server went away
		} finally {
			closeQuietly(upstream);
			closeQuietly(client);
		}
	}

	private static void closeQuietly(Socket socket) {
		if (socket == null)
			return;
		try {
			socket.close();
		} catch (IOException e) {
			// nothing left to do
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Platform p;
		synchronized (PlatformServer.class) {
			p = platform;
		}
		try {
			Request request = read(exchange);
			synchronized (log) {
				log.add(request);
			}
			Answer answer = p == null ? Answer.status(503, "stopped") : p.route(request);
			if (answer.drop) {
				// Closing before any answer: the client sees the connection end (an IOException).
				exchange.close();
				return;
			}
			exchange.getResponseHeaders().set("Connection", "close");
			for (Map.Entry<String, String> h : answer.headers.entrySet())
				exchange.getResponseHeaders().set(h.getKey(), h.getValue());
			exchange.getResponseHeaders().set("Content-Type", answer.type);
			boolean head = "HEAD".equals(exchange.getRequestMethod());
			exchange.sendResponseHeaders(answer.status, head || answer.body.length == 0 ? -1 : answer.body.length);
			if (!head && answer.body.length > 0) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(answer.body);
				}
			}
		} catch (RuntimeException e) {
			byte[] msg = ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(500, msg.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(msg);
			}
		} finally {
			exchange.close();
		}
	}

	private static Request read(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = exchange.getRequestHeaders().getFirst("Host");
			if (host == null)
				host = "";
			int colon = host.lastIndexOf(':');
			if (colon > 0 && host.indexOf(']') < colon)
				host = host.substring(0, colon);
		}
		host = host.toLowerCase();
		String path = uri.getRawPath();
		if (path == null || path.isEmpty())
			path = "/";
		byte[] bodyBytes;
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) > 0)
				buf.write(chunk, 0, n);
			bodyBytes = buf.toByteArray();
		}
		String body = new String(bodyBytes, StandardCharsets.UTF_8);
		Map<String, String> params = new LinkedHashMap<String, String>();
		Map<String, String> raw = new LinkedHashMap<String, String>();
		parseForm(uri.getRawQuery(), params, raw);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		boolean json = body.trim().startsWith("{") || (type != null && type.contains("json"));
		if (!json)
			parseForm(body, params, raw);
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		return new Request(exchange.getRequestMethod(), host, decode(path, false), params, raw, body,
				cookie == null ? "" : cookie);
	}

	private static void parseForm(String text, Map<String, String> params, Map<String, String> raw) {
		if (text == null || text.isEmpty())
			return;
		for (String piece : text.split("&")) {
			if (piece.isEmpty())
				continue;
			int eq = piece.indexOf('=');
			String key = decode(eq < 0 ? piece : piece.substring(0, eq), true).trim();
			String value = eq < 0 ? "" : piece.substring(eq + 1);
			if (key.isEmpty() || params.containsKey(key))
				continue;
			raw.put(key, value);
			params.put(key, decode(value, true));
		}
	}

	/** Percent-decoding that keeps a '%' which starts no valid escape; '+' is a space when asked. */
	static String decode(String s, boolean plusIsSpace) {
		if (s.indexOf('%') < 0 && (!plusIsSpace || s.indexOf('+') < 0))
			return s;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			if (b == '%' && i + 2 < bytes.length && hex(bytes[i + 1]) >= 0 && hex(bytes[i + 2]) >= 0) {
				out.write(hex(bytes[i + 1]) * 16 + hex(bytes[i + 2]));
				i += 2;
			} else if (b == '+' && plusIsSpace) {
				out.write(' ');
			} else {
				out.write(b);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte b) {
		if (b >= '0' && b <= '9')
			return b - '0';
		if (b >= 'a' && b <= 'f')
			return b - 'a' + 10;
		if (b >= 'A' && b <= 'F')
			return b - 'A' + 10;
		return -1;
	}

	/** What the server sends back. */
	static final class Answer {
		final int status;
		final String type;
		final byte[] body;
		final boolean drop;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		private Answer(int status, String type, byte[] body, boolean drop) {
			this.status = status;
			this.type = type;
			this.body = body;
			this.drop = drop;
		}

		static Answer json(Object value) {
			return new Answer(200, "application/json; charset=utf-8",
					Json.write(value).getBytes(StandardCharsets.UTF_8), false);
		}

		static Answer text(String text) {
			return new Answer(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), false);
		}

		static Answer html(int status, String title, String bodyHtml) {
			String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
					+ "</title></head><body><h1>" + title + "</h1>" + bodyHtml + "</body></html>";
			return new Answer(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), false);
		}

		static Answer bytes(String type, byte[] body) {
			return new Answer(200, type, body, false);
		}

		static Answer status(int status, String text) {
			return new Answer(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), false);
		}

		static Answer redirect(String location) {
			Answer a = new Answer(302, "text/plain; charset=utf-8", new byte[0], false);
			a.headers.put("Location", location);
			return a;
		}

		static Answer drop() {
			return new Answer(0, "", new byte[0], true);
		}
	}
}
