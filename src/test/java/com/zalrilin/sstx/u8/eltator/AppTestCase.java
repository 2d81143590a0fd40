package com.zalrilin.sstx.u8.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.eltator.mobile.activity.ControlCenterActivity;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.PlatformServer;

/**
 * Base of the app's tests: a fresh server stand-in (also the JVM's HTTP proxy) and fresh SDK
 * singletons for every test, the app started as the launcher starts it, and waits on the paused
 * main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** Static state of the app and its SDKs that outlives an activity; cleared before each test. */
	private static final String[] STATIC_STATE = {
		"com.u8.sdk.U8SDK", "com.u8.sdk.plugin.U8User", "com.u8.sdk.plugin.U8Pay", "com.u8.sdk.plugin.U8Push",
		"com.u8.sdk.ThirdSDK", "com.u8.sdk.control.U8ThirdSDK", "com.u8.sdk.TwConfig", "cn.uc.gamesdk.UCGameSdk",
		"com.eltator.mobile.TwControlCenter", "com.eltator.mobile.TwPlatform", "com.eltator.mobile.TwLoginControl",
		"com.eltator.mobile.EltaTorCallBackListener", "com.eltator.mobile.dialog.TwLoginDialog",
		"com.eltator.mobile.floatView.TwFloatView", "com.eltator.mobile.context.ApplicationContext",
		"com.eltator.mobile.lannorix.datas.LannoRixContans", "com.eltator.mobile.lannorix.datas.LannoRixDatas",
		"com.eltator.statistics.util.GetDataImpl", "com.eltator.statistics.EltatorManage",
		"com.eltator.mobile.MobilePlatformApplication", "com.eltator.mobile.service.SystemService",
		"com.eltator.mobile.widget.TwChangeCenterView", "com.eltator.mobile.gamenotice.TwShowGameNotice",
		"com.eltator.mobile.gamenotice.jsonUtil.GetImgPath",
		"com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentHomePage",
		"com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentMSG",
		"com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentGift",
		"com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentDownLoad",
		"com.eltator.mobile.personcenter.fragment.TwMsgFragmentDetail",
		"com.eltator.mobile.personcenter.fragment.TwGiftFragmentDetail",
		"com.eltator.mobile.widget.view.TwInnerResetPasswordView", "com.eltator.mobile.activity.ControlCenterActivity",
		"com.eltator.mobile.EltaTorVisionUpdate",
	};

	protected Application app;
	/**
	 * Saved before the test and restored after it, so a default handler the app installs does not
	 * carry into the next test.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * UnityPlayer.received() keeps messages from every earlier test; engineMessages only looks
	 * past this mark.
	 */
	private int engineMark;

	@Before
	public void startServerAndClearState() throws Exception {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Class.forName fails the setup for a name that no longer exists. A class left off this
		// list keeps its statics from the previous test.
		for (String name : STATIC_STATE) {
			clearStatics(Class.forName(name));
		}
		// TwBaseInfo is reset by hand, so its two strings return to "" instead of the null that
		// clearStatics would give.
		com.eltator.mobile.status.TwBaseInfo.gAppId = "";
		com.eltator.mobile.status.TwBaseInfo.gAppKey = "";
		com.eltator.mobile.status.TwBaseInfo.gContext = null;
		com.eltator.mobile.status.TwBaseInfo.gSessionObj = null;
		com.eltator.mobile.status.TwBaseInfo.gIsPayCallback = false;
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Started before the app is launched, since it also serves as the JVM's HTTP proxy.
		PlatformServer.start();
		engineMark = UnityPlayer.received().size();
	}

	@After
	public void stopServer() {
		PlatformServer.stop();
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
	}

	/** Sets every static, non-final reference field of the class to null, and booleans to false. */
	private static void clearStatics(Class<?> type) throws IllegalAccessException {
		for (Field field : type.getDeclaredFields()) {
			int mod = field.getModifiers();
			// Finals cannot be set, and numeric statics are left as they are. A static final
			// singleton or an int counter therefore keeps its value between tests.
			if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)
					|| (field.getType().isPrimitive() && field.getType() != boolean.class)) {
				continue;
			}
			field.setAccessible(true);
			field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
		}
	}

	/** Launches MySplashActivity as the launcher does and follows it to MainActivity. */
	protected ActivityController<MainActivity> launchApp() {
		ActivityController<MySplashActivity> splash = Robolectric.buildActivity(MySplashActivity.class).setup();
		// 1500 ms matches SPLASH_DURATION_MS; a longer splash would leave onSplashStop unrun and
		// fail the checks below.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertTrue("the splash finishes", splash.get().isFinishing());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Built from the splash's own intent, so its extras reach MainActivity.
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	/** Launches the app and waits until the U8 listener has the init result. */
	protected MainActivity startApp() {
		MainActivity main = launchApp().get();
		// The prefix matches any successful init, "onResult 1 init success" as well as "onResult 1
		// ucsdk init success", and waits only for the first.
		awaitU8("onResult 1 ");
		return main;
	}

	/** Makes the account on the server and logs it in through the login dialog until the engine has the user. */
	protected MainActivity logIn(MainActivity main, String account, String password, String phone) {
		PlatformServer.createAccount(account, password, phone);
		main.Login();
		submitLogin(awaitLoginDialog(), account, password);
		awaitEngine("OnChangeUser");
		return main;
	}

	/** Waits for a showing login dialog (the latest dialog may be another one) and returns it. */
	protected static TwLoginDialog awaitLoginDialog() {
		// Searches all shown dialogs, since another dialog may be the latest one.
		await("the login dialog", () -> shownLoginDialog() != null);
		return shownLoginDialog();
	}

	private static TwLoginDialog shownLoginDialog() {
		return (TwLoginDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof TwLoginDialog && d.isShowing()).findFirst().orElse(null);
	}

	/** Types into the login dialog's fields (null keeps their text) and presses its login button. */
	protected static void submitLogin(Dialog dialog, String account, String password) {
		// With a null account the password is ignored too, and both fields keep their text.
		if (account != null) {
			((EditText) dialog.findViewById(R.id.tw_account_login_account)).setText(account);
			((EditText) dialog.findViewById(R.id.tw_account_login_password)).setText(password);
		}
		dialog.findViewById(R.id.tw_account_login_log).performClick();
	}

	/** Sets up the ControlCenterActivity that from started last. */
	protected static ActivityController<ControlCenterActivity> openCentre(Activity from) {
		// getNextStartedActivity consumes the intent, so a second call sees the next started
		// activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ControlCenterActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ControlCenterActivity.class, intent).setup();
	}

	/** Runs the main looper until the condition holds (background threads do their work meanwhile). */
	protected static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// The main looper is paused, so queued tasks only run here; background threads do
			// their work during the 20 ms sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt returns without the condition holding, so the caller goes on with
				// whatever state there is.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** What the U8 framework stand-in logged that it handed to the listener (e.g. "onResult 1 init success"). */
	protected static List<String> u8Calls() {
		List<String> calls = new ArrayList<String>();
		// U8OrderUtils logs under this tag too, so its lines are in this list; prefixes such as
		// "onResult" do not match them.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("U8SDK")) {
			calls.add(item.msg);
		}
		return calls;
	}

	protected static void awaitU8(final String prefix) {
		await("U8 listener call " + prefix, () -> u8Calls().stream().anyMatch(c -> c.startsWith(prefix)));
	}

	/** Messages the engine stand-in received since this test began, each {gameObject, method, message}. */
	protected List<String[]> engineMessages() {
		List<String[]> all = UnityPlayer.received();
		// A copy, so messages arriving later do not change the list a test is reading.
		return new ArrayList<String[]>(all.subList(engineMark, all.size()));
	}

	protected String[] awaitEngine(final String method) {
		// Returns at once if a matching message came earlier in the test, not only one sent after
		// this call.
		await("engine message " + method, () -> lastEngine(method) != null);
		return lastEngine(method);
	}

	protected String[] lastEngine(String method) {
		String[] found = null;
		for (String[] message : engineMessages()) {
			// The last match wins, so a repeated method gives its newest message.
			if (message[1].equals(method)) {
				found = message;
			}
		}
		return found;
	}
}
