// Part of the server stand-in (see PlatformServer, whose top comment documents the rules): the platform's
// account, pay, content, statistics and event servers, with everything they store in memory.
package standin;

import standin.PlatformServer.Answer;
import standin.PlatformServer.Request;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

final class Platform {

	/** The client's key templates (BaseService.KEY, SystemService, PayService). */
	private static final String[] SIGN_KEYS = { "SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX",
			"<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>", "SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B" };
	private static final String UPLOAD_KEY = "<UPLOAD_KEY>";
	private static final String PAY_STATS_SALT = "YOUR_SIGN_SALT";
	private static final String BBS_SSO_KEY = "YOUR_BBS_SSO_KEY";
	private static final String NAME_RULE = "[A-Za-z][A-Za-z0-9_]{3,15}";
	private static final String PASSWORD_RULE = "[\\x21-\\x7e]{6,16}";
	private static final String PHONE_RULE = "1\\d{10}";

	private static final class Account {
		final String uid;
		final String name;
		String password;
		String phone;
		/** Device a fastreg account was made for, until it is registered or logged in with. */
		String quickDevice;

		Account(String uid, String name, String password) {
			this.uid = uid;
			this.name = name;
			this.password = password;
		}
	}

	private static final class Session {
		final String id;
		final Account account;
		final String appid;
		/** true for a login session, false for a password-reset session from getpwd_mobile_code. */
		final boolean login;
		boolean open = true;
		String code;
		String codePhone;
		boolean codeChecked;

		Session(String id, Account account, String appid, boolean login) {
			this.id = id;
			this.account = account;
			this.appid = appid;
			this.login = login;
		}
	}

	private static final class Game {
		final String id;
		final String name;
		final String intro;

		Game(String id, String name, String intro) {
			this.id = id;
			this.name = name;
			this.intro = intro;
		}
	}

	private static final class Gift {
		final String hd;
		final String gameId;
		final String name;
		final String content;
		final String usage;
		final String endDate;
		int left;
		final Map<String, String> codes = new LinkedHashMap<String, String>();

		Gift(String hd, String gameId, String name, String content, String usage, String endDate, int left) {
			this.hd = hd;
			this.gameId = gameId;
			this.name = name;
			this.content = content;
			this.usage = usage;
			this.endDate = endDate;
			this.left = left;
		}
	}

	private static final class Message {
		final String id;
		final String author;
		final String content;
		final String time;
		final Set<String> readBy = new HashSet<String>();

		Message(String id, String author, String content, String time) {
			this.id = id;
			this.author = author;
			this.content = content;
			this.time = time;
		}
	}

	private final SecureRandom random = new SecureRandom();
	private final KeyPair keyPair;
	private final byte[] placeholderPng;
	final U8Server u8 = new U8Server(this);

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	private final Map<String, List<String>> deviceAccounts = new LinkedHashMap<String, List<String>>();
	private final Map<String, String> smsByPhone = new LinkedHashMap<String, String>();
	private final Map<String, Game> games = new LinkedHashMap<String, Game>();
	private final List<Gift> gifts = new ArrayList<Gift>();
	private final List<Message> messages = new ArrayList<Message>();
	private final Map<String, Map<String, String>> payOrders = new LinkedHashMap<String, Map<String, String>>();
	private final List<Map<String, String>> roleReports = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> devices = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> loginLogs = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> activations = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> payStatistics = new ArrayList<Map<String, String>>();
	private final List<String> events = new ArrayList<String>();
	private final Map<String, String> flags = new LinkedHashMap<String, String>();
	private boolean failEvents;
	private int updateType;
	private String updateVersion;
	private int nextUid = 10001;
	private int nextOrder = 1;

	Platform() {
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024, random);
			keyPair = gen.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException("RSA key pair", e);
		}
		try (InputStream in = Platform.class.getResourceAsStream("/standin/placeholder.png")) {
			if (in == null)
				throw new IllegalStateException("classpath resource standin/placeholder.png is missing");
			placeholderPng = in.readAllBytes();
		} catch (IOException e) {
			throw new IllegalStateException("placeholder.png", e);
		}
		flags.put("login", "1");
		flags.put("pay", "1");
		games.put("1001", new Game("1001", "sstx", "本游戏，角色扮演，即时战斗。"));
		games.put("1002", new Game("1002", "星海纪元", "太空策略，建造舰队，探索星系。"));
		games.put("1003", new Game("1003", "江湖行", "武侠冒险，结交侠客，行走江湖。"));
		gifts.add(new Gift("101", "1001", "新手礼包", "金币x1000，体力药水x5", "进入游戏后在设置-兑换码中输入礼包码",
				"2099-12-31", 100));
		gifts.add(new Gift("102", "1001", "至尊礼包", "元宝x200，稀有坐骑x1", "进入游戏后在设置-兑换码中输入礼包码", "2099-12-31", 0));
		gifts.add(new Gift("103", "1002", "星海启航礼包", "能源x500，护盾x2", "进入游戏后在福利-礼包中输入礼包码", "2099-06-30", 50));
		messages.add(new Message("1", "平台客服", "欢迎来到游戏平台，绑定手机可以保护账号安全。", "2024-01-05 10:00:00"));
		messages.add(new Message("2", "运营团队", "本周末全服双倍经验活动，敬请参加。", "2024-01-12 18:30:00"));
		messages.add(new Message("3", "平台客服", "请勿向他人透露密码和手机验证码。", "2024-01-20 09:15:00"));
	}

	// ------------------------------------------------------------------ test-facing state

	synchronized void setFlag(String which, String value) {
		flags.put(which, value);
	}

	synchronized void createAccount(String name, String password, String phone) {
		if (accounts.containsKey(name))
			throw new IllegalArgumentException("account exists: " + name);
		Account a = newAccount(name, password);
		a.phone = phone;
	}

	synchronized String smsCode(String phone) {
		return smsByPhone.get(phone);
	}

	synchronized String smsCodeOfSession(String sessionId) {
		Session s = sessions.get(sessionId);
		return s == null ? null : s.code;
	}

	synchronized void setUpdate(int type, String version) {
		updateType = type;
		updateVersion = version;
	}

	synchronized List<Map<String, String>> roleReports() {
		return copy(roleReports);
	}

	synchronized List<Map<String, String>> activations() {
		return copy(activations);
	}

	synchronized List<Map<String, String>> payStatistics() {
		return copy(payStatistics);
	}

	synchronized List<String> events() {
		return new ArrayList<String>(events);
	}

	synchronized void failEvents(boolean fail) {
		failEvents = fail;
	}

	synchronized List<Map<String, String>> payOrders() {
		return copy(new ArrayList<Map<String, String>>(payOrders.values()));
	}

	synchronized boolean markPaid(String orderId) {
		Map<String, String> order = payOrders.get(orderId);
		if (order == null)
			return false;
		order.put("paid", "1");
		return true;
	}

	static List<Map<String, String>> copy(List<Map<String, String>> list) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : list)
			out.add(new LinkedHashMap<String, String>(m));
		return out;
	}

	/** U8 uses this to accept a platform login: is sessionId an open login session of account? */
	synchronized boolean isOpenSession(String account, String sessionId) {
		Session s = sessions.get(sessionId);
		return s != null && s.open && s.login && s.account.name.equals(account);
	}

	synchronized boolean hasAccount(String name) {
		return accounts.containsKey(name);
	}

	// ------------------------------------------------------------------ routing

	Answer route(Request r) {
		String host = r.host;
		String path = r.path;
		if (host.equals("u8.example"))
			return u8.route(r);
		if (host.equals("203.0.113.10")) {
			if (path.equals("/api/v1/event"))
				return event(r);
			return Answer.status(404, "no such path");
		}
		boolean local = host.equals("127.0.0.1") || host.equals("localhost") || host.isEmpty();
		if (!local && !host.endsWith(".example"))
			return Answer.status(502, "stand-in: no route to " + host);
		String lower = path.toLowerCase();
		if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif"))
			return Answer.bytes("image/png", placeholderPng);
		if (lower.endsWith(".apk"))
			return Answer.bytes("application/vnd.android.package-archive", download(path));
		if (host.equals("activate.stats-host.example"))
			return activation(r);
		if (host.equals("www.pay-stats.example"))
			return payStatistic(r);
		if (host.startsWith("bbs."))
			return forum(r);
		switch (path) {
		case "/passport.php":
			return passport(r);
		case "/state.php":
			return state(r);
		case "/user/getUserInfo/":
		case "/user/getUserInfo":
			return roleData(r);
		case "/api/sdk_v4/index.php":
			return pay(r);
		case "/api/sdk_v4/pay.php":
			return payPage(r);
		case "/api/mobile/sdk_passport.php":
			return content(r);
		default:
			return Answer.status(404, "no such path: " + path);
		}
	}

	static byte[] download(String path) {
		return ("stand-in download " + path).getBytes(StandardCharsets.UTF_8);
	}

	// ------------------------------------------------------------------ passport.php

	private synchronized Answer passport(Request r) {
		String d = r.param("do");
		if (d.equals("bbsUrl")) {
			Game g = games.get(r.param("appid"));
			if (g == null)
				return Answer.json(error(-1, "游戏不存在"));
			return Answer.json(Json.obj("ret", 1, "url", "http://bbs.gameportal.example/forum-" + g.id + ".html"));
		}
		if (d.equals("device"))
			return device(r);
		if (!signOk(r)) {
			if (d.equals("getorderid") || d.equals("getorderresult"))
				return Answer.text("-1");
			return Answer.json(error(-1, "签名错误"));
		}
		switch (d) {
		case "getprivkey":
			return Answer.json(Json.obj("ret", 1, "pri_k2",
					Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded())));
		case "getuuid":
		case "autogetuuid":
			return history(r);
		case "login":
			return login(r);
		case "reg":
			return register(r);
		case "fastreg":
			return fastRegister(r);
		case "loginlog":
			return loginLog(r);
		case "unlogin":
			return logout(r);
		case "password":
			return changePassword(r);
		case "bind_phone_code":
			return bindPhoneCode(r);
		case "bind_phone":
			return bindPhone(r);
		case "getpwd_mobile_code":
			return resetCode(r);
		case "getpwd_mobile_check":
			return resetCheck(r);
		case "getpwd_mobile_reset":
			return reset(r);
		case "update":
			return update(r);
		case "getorderid":
			return platformOrder(r);
		case "getorderresult": {
			Map<String, String> order = payOrders.get(r.param("orderid"));
			return Answer.text(order == null ? "-1" : order.get("paid"));
		}
		default:
			return Answer.json(error(-1, "未知操作"));
		}
	}

	private Answer history(Request r) {
		String device = device(r.raw.get("uuid"));
		if (device == null)
			return Answer.json(error(-1, "设备标识错误"));
		List<Object> data = new ArrayList<Object>();
		List<String> names = deviceAccounts.get(device);
		if (names != null) {
			for (String name : names) {
				Account a = accounts.get(name);
				data.add(Json.obj("u", a.name, "p", md5(a.password)));
			}
		}
		return Answer.json(Json.obj("ret", 1, "data", data));
	}

	private Answer login(Request r) {
		String name = r.param("uname");
		String pwd = r.param("pwd");
		if (name.isEmpty() || pwd.isEmpty())
			return Answer.json(Json.obj("ret", -2, "error", -2, "msg", "用户名或密码格式错误"));
		String device = device(r.raw.get("uuid"));
		if (device == null)
			return Answer.json(error(-1, "设备标识错误"));
		Account a = accounts.get(name);
		if (a == null || !passwordMatches(a, pwd, "2".equals(r.param("type"))))
			return Answer.json(error(-5, "用户名或密码错误"));
		a.quickDevice = null;
		Session s = newSession(a, r.param("appid"), true);
		remember(device, a.name);
		return Answer.json(Json.obj("ret", 1, "error", 0, "sessionid", s.id, "uname", a.name, "uid", a.uid,
				"bindPhone", a.phone == null ? "0" : "1"));
	}

	private Answer register(Request r) {
		String name = r.param("uname");
		String pwd = r.param("pwd");
		if (!name.matches(NAME_RULE) || !pwd.matches(PASSWORD_RULE))
			return Answer.json(error(-8, "用户名或密码格式错误"));
		String device = device(r.raw.get("uuid"));
		if (device == null)
			return Answer.json(error(-3, "设备标识错误"));
		Account a = accounts.get(name);
		if (a != null) {
			if (!device.equals(a.quickDevice))
				return Answer.json(error(-6, "账号已存在"));
			a.password = pwd;
			a.quickDevice = null;
		} else {
			newAccount(name, pwd);
		}
		remember(device, name);
		return Answer.json(Json.obj("ret", 1, "error", 0, "uname", name));
	}

	private Answer fastRegister(Request r) {
		String device = device(r.raw.get("uuid"));
		if (device == null)
			return Answer.json(error(-3, "设备标识错误"));
		String name;
		do {
			name = "tw" + (100000 + random.nextInt(900000));
		} while (accounts.containsKey(name));
		String alphabet = "abcdefghjkmnpqrstuvwxyz23456789";
		StringBuilder pwd = new StringBuilder();
		for (int i = 0; i < 8; i++)
			pwd.append(alphabet.charAt(random.nextInt(alphabet.length())));
		Account a = newAccount(name, pwd.toString());
		a.quickDevice = device;
		return Answer.json(Json.obj("ret", 1, "uname", name, "pwd", a.password));
	}

	private Answer loginLog(Request r) {
		if (!accounts.containsKey(r.param("uname")))
			return Answer.json(error(-5, "账号不存在"));
		loginLogs.add(new LinkedHashMap<String, String>(r.params));
		return Answer.json(Json.obj("ret", 1, "error", 0));
	}

	private Answer logout(Request r) {
		Session target = null;
		String cookieSession = cookie(r.cookie, "PHPSESSID");
		if (cookieSession != null)
			target = sessions.get(cookieSession);
		if (target == null) {
			for (Session s : sessions.values()) {
				if (s.login && s.open && s.appid.equals(r.param("appid")))
					target = s;
			}
		}
		if (target == null || !target.open || !target.login)
			return Answer.json(error(-1, "未登录"));
		target.open = false;
		return Answer.json(Json.obj("ret", 1, "error", 0));
	}

	private Answer changePassword(Request r) {
		Session s = loginSession(r);
		if (s == null || !s.account.name.equals(r.param("uname")))
			return Answer.json(error(-1, "登录已失效"));
		if (!passwordMatches(s.account, r.param("pwd"), true))
			return Answer.json(error(-5, "原密码错误"));
		String newPwd = r.param("newpwd");
		if (!newPwd.matches(PASSWORD_RULE))
			return Answer.json(error(-8, "新密码格式错误"));
		s.account.password = newPwd;
		return Answer.json(Json.obj("ret", 1, "error", 0, "sessionid", s.id));
	}

	private Answer bindPhoneCode(Request r) {
		Session s = loginSession(r);
		String name = r.param("uname");
		if (s == null || (!name.isEmpty() && !s.account.name.equals(name)))
			return Answer.json(error(-1, "登录已失效"));
		String phone = r.param("phone");
		if (!phone.matches(PHONE_RULE))
			return Answer.json(error(-2, "手机号码格式错误"));
		sendCode(s, phone);
		return Answer.json(Json.obj("ret", 1, "error", 0, "sessionid", s.id));
	}

	private Answer bindPhone(Request r) {
		Session s = loginSession(r);
		if (s == null)
			return Answer.json(error(-1, "登录已失效"));
		if (s.code == null || !s.code.equals(r.param("code")))
			return Answer.json(error(-14, "手机验证码输入错误"));
		s.account.phone = s.codePhone;
		s.code = null;
		return Answer.json(Json.obj("ret", 1, "error", 0, "sessionid", s.id));
	}

	private Answer resetCode(Request r) {
		Account a = accounts.get(r.param("uname"));
		if (a == null)
			return Answer.json(error(-5, "账号不存在"));
		if (a.phone == null)
			return Answer.json(error(-16, "账号没有绑定手机号码"));
		if (!a.phone.equals(r.param("phone")))
			return Answer.json(error(-17, "输入的手机号码与绑定的手机号码不一致"));
		Session s = newSession(a, r.param("appid"), false);
		sendCode(s, a.phone);
		return Answer.json(Json.obj("ret", 1, "error", 0, "sessionid", s.id));
	}

	private Answer resetCheck(Request r) {
		Session s = resetSession(r);
		if (s == null)
			return Answer.json(error(-1, "请先获取验证码"));
		if (s.code == null || !s.code.equals(r.param("code")))
			return Answer.json(error(-14, "手机验证码输入错误"));
		s.codeChecked = true;
		return Answer.json(Json.obj("ret", 1, "error", 0, "sessionid", s.id));
	}

	private Answer reset(Request r) {
		Session s = resetSession(r);
		if (s == null || !s.codeChecked)
			return Answer.json(error(-14, "手机验证码未验证"));
		String newPwd = r.param("newpwd");
		if (!newPwd.matches(PASSWORD_RULE))
			return Answer.json(error(-8, "新密码格式错误"));
		s.account.password = newPwd;
		s.open = false;
		return Answer.json(Json.obj("ret", 1, "error", 0));
	}

	private Answer device(Request r) {
		String imei = r.param("IMEI");
		String device = device(r.raw.get("uuid"));
		if (!md5(imei + UPLOAD_KEY).equalsIgnoreCase(r.param("sign")) || device == null)
			return Answer.text("0");
		Map<String, String> record = new LinkedHashMap<String, String>(r.params);
		record.put("device", device);
		devices.add(record);
		return Answer.text("1");
	}

	private Answer update(Request r) {
		Game g = games.get(r.param("appid"));
		if (updateType == 0 || updateVersion == null || updateVersion.equals(r.param("version")) || g == null)
			return Answer.json(Json.obj("ret", 1, "updateflag", 0, "updatetype", 0, "newversion", "", "softsize", 0,
					"newVersionurl", "", "appname", g == null ? "" : g.name, "key", ""));
		String path = "/download/" + g.id + "_" + updateVersion + ".apk";
		return Answer.json(Json.obj("ret", 1, "updateflag", 1, "updatetype", updateType, "newversion", updateVersion,
				"softsize", download(path).length, "newVersionurl", "http://down.gameportal.example" + path, "appname",
				g.name, "key", ""));
	}

	private Answer platformOrder(Request r) {
		String id = newOrderId();
		Map<String, String> order = new LinkedHashMap<String, String>();
		order.put("orderid", id);
		order.put("kind", "getorderid");
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (!e.getKey().equals("sign") && !e.getKey().equals("time") && !e.getKey().equals("do"))
				order.put(e.getKey(), e.getValue());
		}
		order.put("paid", "0");
		payOrders.put(id, order);
		return Answer.text(id);
	}

	// ------------------------------------------------------------------ state.php

	private synchronized Answer state(Request r) {
		String d = r.param("do");
		String appid = r.param("appid");
		if (!md5(appid + r.param("time") + r.param("platform")).equalsIgnoreCase(r.param("sign")))
			return Answer.text("-1");
		String flag = flags.get(d);
		return Answer.text(flag == null ? "-1" : flag);
	}

	// ------------------------------------------------------------------ user/getUserInfo/

	private synchronized Answer roleData(Request r) {
		String sign = md5(r.param("appid") + r.param("time") + r.param("mtype"));
		if (!sign.equalsIgnoreCase(r.param("sign")))
			return Answer.json(error(-1, "签名错误"));
		roleReports.add(new LinkedHashMap<String, String>(r.params));
		return Answer.json(Json.obj("ret", 1));
	}

	// ------------------------------------------------------------------ pay index.php

	private synchronized Answer pay(Request r) {
		if (!signOk(r))
			return Answer.json(error(-1, "签名错误"));
		String d = r.param("do");
		Game g = games.get(r.param("appid"));
		if (g == null)
			return Answer.json(error(-1, "游戏不存在"));
		switch (d) {
		case "gameInfo":
			return Answer.json(Json.obj("ret", 1, "exchange_rate", "100", "name", g.name));
		case "heepay_alipay":
		case "heepay_upmp":
		case "heepay_wx": {
			BigDecimal money;
			try {
				money = new BigDecimal(r.param("paymoney"));
			} catch (NumberFormatException e) {
				money = BigDecimal.ZERO;
			}
			if (money.signum() <= 0)
				return Answer.json(error(-2, "金额错误"));
			String user = r.param("username");
			if (!accounts.containsKey(user) && !u8.hasUsername(user))
				return Answer.json(error(-5, "账号不存在"));
			String id = newOrderId();
			Map<String, String> order = new LinkedHashMap<String, String>();
			order.put("orderid", id);
			order.put("kind", d.substring("heepay_".length()));
			order.put("appid", g.id);
			order.put("serverid", r.param("serverid"));
			order.put("paymoney", money.toPlainString());
			order.put("username", user);
			order.put("agentid", r.param("agentid"));
			order.put("corpsid", r.param("corpsid"));
			order.put("placeid", r.param("placeid"));
			order.put("ext", r.param("ext"));
			order.put("paid", "0");
			payOrders.put(id, order);
			String url = "http://" + r.host + "/api/sdk_v4/pay.php?orderid=" + id;
			return Answer.json(Json.obj("ret", 1, "error", 0, "orderid", id, "pay_url", url));
		}
		default:
			return Answer.json(error(-1, "未知操作"));
		}
	}

	private synchronized Answer payPage(Request r) {
		Map<String, String> order = payOrders.get(r.param("orderid"));
		if (order == null)
			return Answer.html(404, "订单不存在", "<p>" + escape(r.param("orderid")) + "</p>");
		String state = "1".equals(order.get("paid")) ? "已支付" : "待支付";
		return Answer.html(200, "订单支付", "<p>订单号：" + escape(order.get("orderid")) + "</p><p>账号："
				+ escape(order.get("username")) + "</p><p>金额：" + escape(order.get("paymoney")) + " 元</p><p>方式："
				+ escape(order.get("kind")) + "</p><p>状态：" + state + "</p>");
	}

	// ------------------------------------------------------------------ content sdk_passport.php

	private synchronized Answer content(Request r) {
		if (!signOk(r))
			return Answer.json(error(-1, "签名错误"));
		String d = r.param("do");
		String user = contentUser(r);
		switch (d) {
		case "news": {
			Game g = games.get(r.param("appid"));
			if (g == null)
				return Answer.json(Json.obj("ret", 1, "show", 0, "img", ""));
			return Answer.json(
					Json.obj("ret", 1, "show", 1, "img", "http://" + r.host + "/upload/notice/" + g.id + ".png"));
		}
		case "notice": {
			if (user == null)
				return Answer.json(Json.obj("ret", 0, "error", -1, "msg", "请先登录", "data", new ArrayList<Object>()));
			List<Object> data = new ArrayList<Object>();
			for (Message m : messages) {
				data.add(Json.obj("id", m.id, "author", m.author, "content", m.content, "create_time", m.time, "read",
						m.readBy.contains(user) ? 1 : 0));
			}
			return Answer.json(Json.obj("ret", 1, "data", data));
		}
		case "notice_read": {
			if (user == null)
				return Answer.json(error(-1, "请先登录"));
			for (Message m : messages) {
				if (m.id.equals(r.param("notice_id"))) {
					m.readBy.add(user);
					return Answer.json(Json.obj("ret", 1));
				}
			}
			return Answer.json(error(-2, "消息不存在"));
		}
		case "gamecode": {
			List<Object> data = new ArrayList<Object>();
			for (Gift g : gifts) {
				String code = user == null ? null : g.codes.get(user);
				data.add(Json.obj("hd", g.hd, "game_id", g.gameId, "name", g.name, "num", String.valueOf(g.left),
						"e_date", g.endDate, "content", g.content, "usage", g.usage, "code", code == null ? "" : code,
						"img", "http://" + r.host + "/upload/game/" + g.gameId + ".png", "had", code == null ? 0 : 1));
			}
			return Answer.json(Json.obj("ret", 1, "data", data));
		}
		case "get_gamecode": {
			if (user == null)
				return Answer.json(error(-1, "请先登录"));
			for (Gift g : gifts) {
				if (!g.hd.equals(r.param("hd")))
					continue;
				String code = g.codes.get(user);
				if (code == null) {
					if (g.left <= 0)
						return Answer.json(error(-2, "礼包已领完"));
					code = randomCode();
					g.codes.put(user, code);
					g.left--;
				}
				return Answer.json(Json.obj("ret", 1, "code", code));
			}
			return Answer.json(error(-3, "礼包不存在"));
		}
		case "gamelist": {
			List<Object> data = new ArrayList<Object>();
			for (Game g : games.values()) {
				data.add(Json.obj("game_id", g.id, "game_name", g.name, "game_intr", g.intro, "game_img",
						"http://" + r.host + "/upload/game/" + g.id + ".png", "game_down",
						"http://down.gameportal.example/download/game_" + g.id + ".apk"));
			}
			return Answer.json(Json.obj("ret", 1, "data", data));
		}
		default:
			return Answer.json(error(-1, "未知操作"));
		}
	}

	/** The session's account, else a known account named by "username". */
	private String contentUser(Request r) {
		Session s = loginSession(r);
		if (s != null)
			return s.account.name;
		String name = r.param("username");
		return accounts.containsKey(name) ? name : null;
	}

	// ------------------------------------------------------------------ forum

	private synchronized Answer forum(Request r) {
		if (r.path.equals("/api/sso.php")) {
			String time = r.param("time");
			if (!md5(BBS_SSO_KEY + time).equalsIgnoreCase(r.param("token")) || r.param("username").isEmpty())
				return Answer.html(403, "登录验证失败", "<p>token 不正确</p>");
			String url = r.param("url");
			if (!url.startsWith("http://"))
				return Answer.html(400, "地址错误", "<p>" + escape(url) + "</p>");
			return Answer.redirect(url);
		}
		return Answer.html(200, "游戏论坛", "<p>" + escape(r.host + r.path) + "</p><p>欢迎来到游戏论坛。</p>");
	}

	// ------------------------------------------------------------------ statistics and events

	private synchronized Answer activation(Request r) {
		if (r.param("gid").isEmpty() || r.param("uid").isEmpty() || r.param("sid").isEmpty())
			return Answer.status(400, "gid, uid and sid are required");
		activations.add(new LinkedHashMap<String, String>(r.params));
		return Answer.json(Json.obj("ret", 1));
	}

	private synchronized Answer payStatistic(Request r) {
		String expected = md5(r.param("time") + PAY_STATS_SALT + r.param("game_id"));
		if (!expected.equalsIgnoreCase(r.param("token")))
			return Answer.json(error(-1, "token error"));
		payStatistics.add(new LinkedHashMap<String, String>(r.params));
		return Answer.json(Json.obj("ret", 1));
	}

	private synchronized Answer event(Request r) {
		if (failEvents)
			return Answer.drop();
		Map<String, Object> json;
		try {
			json = Json.parseObject(r.body);
		} catch (IllegalArgumentException e) {
			return Answer.status(400, "event is not JSON: " + e.getMessage());
		}
		Object token = json.get("authToken");
		if (!(token instanceof String) || ((String) token).trim().isEmpty())
			return Answer.status(400, "authToken missing");
		events.add(r.body);
		return Answer.json(Json.obj("ret", 1));
	}

	// ------------------------------------------------------------------ helpers

	private Account newAccount(String name, String password) {
		Account a = new Account(String.valueOf(nextUid++), name, password);
		accounts.put(name, a);
		return a;
	}

	private Session newSession(Account a, String appid, boolean login) {
		StringBuilder id = new StringBuilder();
		String alphabet = "0123456789abcdefghijklmnopqrstuv";
		for (int i = 0; i < 26; i++)
			id.append(alphabet.charAt(random.nextInt(alphabet.length())));
		Session s = new Session(id.toString(), a, appid, login);
		sessions.put(s.id, s);
		return s;
	}

	private Session loginSession(Request r) {
		Session s = sessions.get(r.param("phpsessid"));
		return s != null && s.open && s.login ? s : null;
	}

	private Session resetSession(Request r) {
		Session s = sessions.get(r.param("phpsessid"));
		if (s == null || !s.open || s.login || !s.account.name.equals(r.param("uname")))
			return null;
		return s;
	}

	private void sendCode(Session s, String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		s.code = code;
		s.codePhone = phone;
		s.codeChecked = false;
		smsByPhone.put(phone, code);
	}

	private void remember(String device, String name) {
		List<String> names = deviceAccounts.get(device);
		if (names == null) {
			names = new ArrayList<String>();
			deviceAccounts.put(device, names);
		}
		names.remove(name);
		names.add(name);
	}

	private static boolean passwordMatches(Account a, String pwd, boolean hashedAllowed) {
		if (a.password.equals(pwd))
			return true;
		return hashedAllowed && pwd.length() == 32 && md5(a.password).equalsIgnoreCase(pwd);
	}

	/** sign == md5(key + time) for one of the client's key templates, filled with appid or not. */
	private static boolean signOk(Request r) {
		String sign = r.param("sign");
		String time = r.param("time");
		String appid = r.param("appid");
		if (sign.isEmpty())
			return false;
		for (String key : SIGN_KEYS) {
			if (md5(String.format(key, appid) + time).equalsIgnoreCase(sign) || md5(key + time).equalsIgnoreCase(sign))
				return true;
		}
		return false;
	}

	/** The device id inside the client's "uuid" field, or null when it does not decrypt. */
	private String device(String rawUuid) {
		if (rawUuid == null)
			return null;
		String b64 = PlatformServer.decode(rawUuid.replaceAll("\\s", ""), false).replace(' ', '+')
				.replaceAll("[\\r\\n]", "");
		try {
			byte[] bytes;
			try {
				bytes = Base64.getDecoder().decode(b64);
			} catch (IllegalArgumentException e) {
				bytes = Base64.getUrlDecoder().decode(b64);
			}
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keyPair.getPublic());
			String id = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
			return id.isEmpty() ? null : id;
		} catch (Exception e) {
			return null;
		}
	}

	private static String cookie(String header, String name) {
		for (String part : header.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).trim().equals(name))
				return part.substring(eq + 1).trim();
		}
		return null;
	}

	private String newOrderId() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
	}

	private String randomCode() {
		String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 12; i++)
			sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
		return sb.toString();
	}

	static Map<String, Object> error(int code, String msg) {
		return Json.obj("ret", 0, "error", code, "msg", msg);
	}

	static String md5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
