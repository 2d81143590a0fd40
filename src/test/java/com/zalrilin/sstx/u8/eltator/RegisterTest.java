/*
 * Drives the register view through typed text, clicks and touch events, and checks what results:
 * the latest toast, the codes handed to the register listener, the accounts PlatformServer records
 * and the engine's OnChangeUser call. Every test except the last opens the view through
 * openRegisterView, which sets main, center and the listener that the other helpers read, so it
 * must run first. Errors and leaving the view are checked through listener codes, with 0 for
 * success, -260 for each failed attempt and -1 for backing out. Views are looked up only among
 * visible ones, so a lookup finds the inner view on top.
 */
package com.zalrilin.sstx.u8.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utilss.MD5;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/** Issue 5: the register view (100) opened from the login dialog, its agreement (101) and random account. */
public class RegisterTest extends AppTestCase {

	/**
	 * Filled in arrival order by the register listener and read by await while callbacks may still
	 * add to it, hence a thread-safe list; tests compare both its length and its order.
	 */
	private final List<Integer> registerCodes = new CopyOnWriteArrayList<Integer>();
	private MainActivity main;
	private Activity center;

	/** The game's Login() shows the login dialog; its register button opens view 100. */
	private void openRegisterView() {
		main = startApp();
		// Registered before Login() so that even the first register result from the dialog's view
		// is recorded.
		TwPlatform.sharedInstance().twSetRegisterListener(new EltaTorCallBackListener.OnCallbackListener() {
			@Override
			public void callback(int code) {
				registerCodes.add(code);
			}
		});
		main.Login();
		// The register button asks for the centre activity; openCentre(main) gives that activity,
		// which every later lookup and click goes through.
		awaitLoginDialog().findViewById(R.id.tw_account_login_reg).performClick();
		center = openCentre(main).get();
	}

	private void register(String account, String password) {
		((EditText) center.findViewById(R.id.tw_account_register_account)).setText(account);
		((EditText) center.findViewById(R.id.tw_account_register_password)).setText(password);
		// The click returns before the server answers, so callers wait on awaitCode before
		// checking toasts or codes.
		center.findViewById(R.id.tw_register_button).performClick();
	}

	private void awaitCode(int count) {
		// Waits for at least count calls rather than exactly count, so a slow extra call does not
		// hang the wait; exact counts are checked by the assertions on the list.
		await("register listener call " + count, () -> registerCodes.size() >= count);
	}

	/** A finger's tap: down and up on the view, as the touch screen delivers it. */
	private static void tap(View view) {
		// Delivers down and then up 50 ms later at (1, 1) inside the view, so the click goes
		// through the view's touch handling rather than straight to its listener.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// The view posts its click on the up event, so main-looper tasks due within 500 ms are run
		// before the test reads the toast.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	@Test
	public void registerButtonRegistersAndLogsTheNewAccountIn() {
		openRegisterView();
		register("player01", "secret01");
		awaitCode(1);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Code 0 reports success, as opposed to -260 for a failed attempt in
		// registerErrorsAndLeavingTheView.
		assertEquals(Integer.valueOf(0), registerCodes.get(0));
		assertFalse(TwLoginDialog.getInstance().isShowing());
		String[] login = awaitEngine("OnChangeUser");
		String userId = PlatformServer.u8Users().get(0).get("userID");
		assertEquals("player01", PlatformServer.u8Users().get(0).get("username"));
		// login holds the engine call's arguments; the third must carry the userID PlatformServer
		// gave the new account, followed by a token.
		assertTrue(login[2].startsWith("r=eltator&userId=" + userId + "&token="));
		assertTrue(center.isFinishing());
	}

	@Test
	public void aPasswordWithFormCharactersRegistersAndLogsIn() {
		openRegisterView();
		register("player01", "p&ss+w=1");
		awaitCode(1);
		assertEquals(Integer.valueOf(0), registerCodes.get(0));
		awaitEngine("OnChangeUser");
		// A password with &, + and = must reach the server exactly as typed, so the form body has
		// to escape them; unescaped, pwd would stop at the &.
		assertEquals("p&ss+w=1", PlatformServer.requests("reg").get(0).param("pwd"));
	}

	@Test
	public void agreementBoxAgreementViewAndRandomAccount() {
		openRegisterView();
		View button = center.findViewById(R.id.tw_register_button);
		CheckBox agree = (CheckBox) center.findViewById(R.id.tw_account_register_is_agree);
		// The box starts checked; unchecked, a tap brings no toast at all, and checked again, the
		// same tap on empty fields brings the input toast.
		assertTrue(agree.isChecked());
		agree.performClick();
		tap(button);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		agree.performClick();
		tap(button);
		assertEquals("请输入用户名或密码！", ShadowToast.getTextOfLatestToast());

		center.findViewById(R.id.tw_account_register_agreement).performClick();
		// The agreement opens as an inner view over the register view; shownTitle reads the title
		// bar of whichever is on top, so after the back button it reads the register title again.
		assertEquals("贪玩用户服务协议", shownTitle());
		shown(R.id.tw_title_bar_button_left).performClick();
		assertEquals("注册", shownTitle());

		center.findViewById(R.id.tw_register_login_button).performClick();
		EditText account = (EditText) center.findViewById(R.id.tw_account_register_account);
		await("the random account", () -> account.getText().length() > 0);
		// The random account is "tw" plus six digits, with an eight-character password; a register
		// click then creates exactly that name.
		assertTrue(account.getText().toString().matches("tw[0-9]{6}"));
		assertEquals(8, ((EditText) center.findViewById(R.id.tw_account_register_password)).getText().length());
		String name = account.getText().toString();
		button.performClick();
		awaitCode(1);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(0), registerCodes.get(0));
		awaitEngine("OnChangeUser");
		assertEquals(name, PlatformServer.u8Users().get(0).get("username"));
	}

	@Test
	public void registerErrorsAndLeavingTheView() throws Exception {
		// Created before the view opens, so the first attempt with the same name is refused as
		// existing.
		PlatformServer.createAccount("player01", "secret01", null);
		openRegisterView();
		register("player01", "secret02");
		awaitCode(1);
		assertEquals("账号已存在", ShadowToast.getTextOfLatestToast());
		register("ab", "secret02");
		awaitCode(2);
		assertEquals("用户名或密码格式错误", ShadowToast.getTextOfLatestToast());
		// The port is bound and then closed, so a proxy pointed at it refuses connections and the
		// request takes the network-error path; the proxy port is restored right after.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		register("player02", "secret02");
		awaitCode(3);
		assertEquals(app.getString(R.string.tw_network_error), ShadowToast.getTextOfLatestToast());
		System.setProperty("http.proxyPort", String.valueOf(PlatformServer.port()));

		center.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		awaitCode(4);
		// Three failed attempts give -260 each, and the back key adds -1 when it closes the view.
		assertEquals(List.of(-260, -260, -260, -1), registerCodes);
		assertTrue(center.isFinishing());
	}

	@Test
	public void shownPasswordStaysATextFieldAndAVolumeKeyLeavesTheRegistrationRunning() {
		openRegisterView();
		((CheckBox) center.findViewById(R.id.tw_account_register_show_password)).setChecked(true);
		EditorInfo keyboard = new EditorInfo();
		center.findViewById(R.id.tw_account_register_password).onCreateInputConnection(keyboard);
		// With show-password checked, the keyboard must still get the text class with the
		// visible-password variation.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, keyboard.inputType);

		register("player01", "secret01");
		// A volume key must not cancel the registration already running; the listener still gets
		// 0.
		center.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		awaitCode(1);
		assertEquals(Integer.valueOf(0), registerCodes.get(0));
		awaitEngine("OnChangeUser");
	}

	@Test
	public void theGamesRegisterCallBeforeAnyLoginLogsTheNewAccountIn() {
		main = startApp();
		TwPlatform.sharedInstance().twRegister(main);
		center = openCentre(main).get();
		register("player01", "secret01");
		// Success is seen through the stored login: the password is kept as its MD5 hash and the
		// account as typed.
		await("the new account logged in", () -> MD5.getMD5String("secret01")
				.equals(ImageUtils.getStringKeyForValue(app, "eltator_password")));
		assertEquals("player01", ImageUtils.getStringKeyForValue(app, "eltator_account"));
	}

	/** The view with that id in the inner view on top (views below it are hidden). */
	private View shown(int id) {
		return find(center.getWindow().getDecorView(), id);
	}

	/**
	 * Depth-first search that stops at any view that is not VISIBLE, so nothing inside a hidden
	 * parent can match; null when none matches.
	 */
	private static View find(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private String shownTitle() {
		return ((TextView) shown(R.id.tw_title_bar_title)).getText().toString();
	}
}
