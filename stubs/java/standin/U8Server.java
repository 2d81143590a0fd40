// Part of the server stand-in (see PlatformServer): the U8 server behind U8_AUTH_URL
// (http://u8.example/user/verifyAccount) and U8_ORDER_URL (http://u8.example/pay/getOrderID), with the
// protocol fixed in the helpers' contract: form posts in, {"state":1,"data":{...}} out (state 0 on failure).
package standin;

import standin.PlatformServer.Answer;
import standin.PlatformServer.Request;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class U8Server {

	private final Platform platform;
	private final SecureRandom random = new SecureRandom();
	/** U8 apps registered on this server: appID -> appKey. */
	private final Map<String, String> appKeys = new LinkedHashMap<String, String>();
	/** Users by identity ("eltator:<account>" or "uc:<sid>"); each map is one user's record. */
	private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	private final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	private int nextUserId = 100001;
	private long nextOrderId = 800000001L;

	U8Server(Platform platform) {
		this.platform = platform;
		appKeys.put("1001", "u8appkey1001");
	}

	Answer route(Request r) {
		if (r.path.endsWith("/user/verifyAccount"))
			return verify(r);
		if (r.path.endsWith("/pay/getOrderID"))
			return order(r);
		return Answer.status(404, "no such path: " + r.path);
	}

	List<Map<String, String>> users() {
		synchronized (platform) {
			return Platform.copy(new ArrayList<Map<String, String>>(users.values()));
		}
	}

	List<Map<String, String>> orders() {
		synchronized (platform) {
			return Platform.copy(orders);
		}
	}

	/** Called with the platform's lock held. */
	boolean hasUsername(String username) {
		for (Map<String, String> u : users.values()) {
			if (u.get("username").equals(username))
				return true;
		}
		return false;
	}

	private Answer verify(Request r) {
		synchronized (platform) {
			String appId = r.param("appID");
			String appKey = appKeys.get(appId);
			String extension = r.param("extension");
			String sign = r.param("sign");
			if (appKey == null || !(Platform.md5(appId + extension + appKey).equalsIgnoreCase(sign)
					|| Platform.md5(appId + r.raw.get("extension") + appKey).equalsIgnoreCase(sign)))
				return fail();
			Map<String, Object> login;
			try {
				login = Json.parseObject(extension);
			} catch (IllegalArgumentException e) {
				return fail();
			}
			String identity;
			String username;
			String channel;
			String openid = text(login.get("openid"));
			String sid = text(login.get("sid"));
			if (!openid.isEmpty()) {
				if (!platform.isOpenSession(openid, text(login.get("sessionid"))))
					return fail();
				identity = "eltator:" + openid;
				username = openid;
				channel = "eltator";
			} else if (!sid.isEmpty()) {
				identity = "uc:" + sid;
				username = "uc_" + sid;
				channel = "uc";
			} else {
				return fail();
			}
			Map<String, String> user = users.get(identity);
			if (user == null) {
				user = new LinkedHashMap<String, String>();
				user.put("userID", String.valueOf(nextUserId++));
				user.put("username", username);
				user.put("appID", appId);
				user.put("channel", channel);
				users.put(identity, user);
			}
			StringBuilder token = new StringBuilder();
			for (int i = 0; i < 16; i++)
				token.append(String.format("%02x", random.nextInt(256)));
			user.put("token", token.toString());
			return Answer.json(Json.obj("state", 1, "data", Json.obj("userID", Integer.parseInt(user.get("userID")),
					"username", user.get("username"), "token", user.get("token"))));
		}
	}

	private Answer order(Request r) {
		synchronized (platform) {
			Map<String, String> user = null;
			for (Map<String, String> u : users.values()) {
				if (u.get("userID").equals(r.param("userID")))
					user = u;
			}
			if (user == null)
				return fail();
			String appKey = appKeys.get(user.get("appID"));
			String expected = Platform.md5(r.param("userID") + r.param("productID") + r.param("money")
					+ r.param("extension") + appKey);
			if (!expected.equalsIgnoreCase(r.param("sign")))
				return fail();
			int money;
			try {
				money = Integer.parseInt(r.param("money"));
			} catch (NumberFormatException e) {
				return fail();
			}
			if (money <= 0)
				return fail();
			Map<String, String> order = new LinkedHashMap<String, String>();
			order.put("orderID", String.valueOf(nextOrderId++));
			for (String key : new String[] { "userID", "productID", "productName", "productDesc", "money", "roleID",
					"roleName", "serverID", "serverName", "extension" })
				order.put(key, r.param(key));
			orders.add(order);
			return Answer.json(Json.obj("state", 1, "data",
					Json.obj("orderID", order.get("orderID"), "extension", order.get("extension"))));
		}
	}

	private static Answer fail() {
		return Answer.json(Json.obj("state", 0));
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
}
