// Stand-in for the UC game SDK's cn.uc.gamesdk.UCGameSdk (vendor SDK, not available). Plain: init
// answers success, login makes a session id ("uc-sid-<n>"), logout clears it and tells the
// logout-notify listener, pay never pays (it keeps the PaymentInfo and answers "user left the pay
// page"), exit answers a code a test can choose (default -10), the float button only keeps its
// state and submitExtendData records the call. Answers come on the main Looper, as the SDK's
// callbacks would after its own pages. The static getters give tests read access to what it keeps.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.exception.UCCallbackListenerNullException;
import cn.uc.gamesdk.exception.UCMissActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.PaymentInfo;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.open.UCLogLevel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UCGameSdk {

	private static final String TAG = "UCGameSdk";
	/** Callback code: success. */
	private static final int SUCCESS = 0;
	/** Pay callback code: the user left the pay page without paying. */
	private static final int PAY_USER_EXIT = -500;

	private static UCGameSdk instance;
	private static int exitCode = -10;

	private UCCallbackListener<String> logoutNotifyListener;
	private int loginCount;
	private String sid;
	private PaymentInfo lastPayment;
	private boolean floatButtonCreated;
	private boolean floatButtonShown;
	private final List<String[]> extendData = new ArrayList<String[]>();

	private UCGameSdk() {
	}

	public static UCGameSdk defaultSdk() {
		if (instance == null) {
			instance = new UCGameSdk();
		}
		return instance;
	}

	/************************* test access *************************/

	/** The code exitSDK answers from now on (-10 by default; -702 also makes the game end its process). */
	public static void setExitCode(int code) {
		exitCode = code;
	}

	/** The last PaymentInfo pay was called with, or null. */
	public static PaymentInfo lastPayment() {
		return defaultSdk().lastPayment;
	}

	public static boolean isFloatButtonCreated() {
		return defaultSdk().floatButtonCreated;
	}

	public static boolean isFloatButtonShown() {
		return defaultSdk().floatButtonShown;
	}

	/** Every submitExtendData call so far as {type, json}. */
	public static List<String[]> submittedExtendData() {
		UCGameSdk sdk = defaultSdk();
		synchronized (sdk.extendData) {
			return new ArrayList<String[]>(sdk.extendData);
		}
	}

	/************************* SDK *************************/

	public void initSdk(Activity activity, UCLogLevel logLevel, boolean debugMode, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException, UCMissActivityException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		if (activity == null) {
			throw new UCMissActivityException();
		}
		// logLevel, debugMode and info are only logged here, and init answers success whatever
		// they hold. The real SDK sets itself up from them.
		Log.i(TAG, "initSdk logLevel=" + logLevel + " debug=" + debugMode + " " + info);
		answer(listener, SUCCESS, "init success");
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		this.logoutNotifyListener = listener;
	}

	public void login(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		loginCount++;
		sid = "uc-sid-" + loginCount;
		Log.i(TAG, "login sid=" + sid);
		answer(listener, SUCCESS, "login success");
	}

	/** The session id of the current login; null when logged out. */
	public String getSid() {
		return sid;
	}

	public void logout() {
		Log.i(TAG, "logout sid=" + sid);
		sid = null;
		if (logoutNotifyListener != null) {
			answer(logoutNotifyListener, SUCCESS, "logout success");
		}
	}

	public void pay(PaymentInfo info, UCCallbackListener<OrderInfo> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		lastPayment = info;
		Log.i(TAG, "pay (not paid by the stand-in) " + info);
		answer(listener, PAY_USER_EXIT, null);
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCMissActivityException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		if (activity == null) {
			throw new UCMissActivityException();
		}
		Log.i(TAG, "exitSDK answers " + exitCode);
		answer(listener, exitCode, "exit");
	}

	public void createFloatButton(Activity activity) {
		floatButtonCreated = true;
		Log.i(TAG, "createFloatButton");
	}

	public void showFloatButton(Activity activity, double x, double y) {
		if (!floatButtonCreated) {
			Log.w(TAG, "showFloatButton before createFloatButton: nothing to show");
			return;
		}
		floatButtonShown = true;
		Log.i(TAG, "showFloatButton at " + x + "," + y);
	}

	public void destoryFloatButton(Activity activity) {
		floatButtonCreated = false;
		floatButtonShown = false;
		Log.i(TAG, "destoryFloatButton");
	}

	public void submitExtendData(String type, JSONObject data) {
		String json = data == null ? null : data.toString();
		synchronized (extendData) {
			extendData.add(new String[] { type, json });
		}
		Log.i(TAG, "submitExtendData " + type + " " + json);
	}

	private static <T> void answer(final UCCallbackListener<T> listener, final int code, final T data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.callback(code, data);
			}
		});
	}
}
