/*
 * Exercises the platform login flow end to end. MainActivity.Login shows a checking progress
 * dialog and then the login dialog. A successful submission reaches PlatformServer and then the
 * engine, as an OnChangeUser or OnLogin message carrying the user id and token. Tests chain logins
 * and account switches, so the helpers wait for a dialog that differs from the previous one and
 * for an engine message newer than those already recorded. A successful login saves the password's
 * MD5 hash in the eltator_preferences file; the history list and auto login reuse that hash.
 */
package com.zalrilin.sstx.u8.eltator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.base.R;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.utilss.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/** Logging in with a platform account (issue 4): login dialog, auto login, history, switch, errors. */
public class LoginTest extends AppTestCase {

	@Test
	public void engineLoginThroughTheDialogReachesTheGame() {
		PlatformServer.createAccount("alice1", "secret1", null);
		MainActivity main = startApp();
		main.Login();
		// Login shows the progress dialog before returning, so its text is read without waiting.
		assertEquals("检测账号", progressText());
		Dialog dialog = awaitLoginDialog();

		// The returned array holds the target object, the method and its argument string, as the
		// assertion below spells out.
		String[] message = submitAndAwait(dialog, "alice1", "secret1", "OnChangeUser");

		Map<String, String> user = PlatformServer.u8Users().get(0);
		assertEquals("alice1", user.get("username"));
		assertArrayEquals(new String[] { "SDKManager", "OnChangeUser",
				"r=eltator&userId=" + user.get("userID") + "&token=" + user.get("token") }, message);
		// The pattern needs one or more word characters after the code.
		assertTrue(u8Calls().stream().anyMatch(c -> c.matches("onResult 4 \\w+")));
		// Only the hash is stored, never the typed password.
		assertEquals(MD5.getMD5String("secret1"), prefs().getString("eltator_password", null));
		// the game notice with the downloaded image, and the float button
		await("the notice with its image", () -> shownView(R.id.tw_img_gamenotife) != null
				&& ((ImageView) shownView(R.id.tw_img_gamenotife)).getDrawable() != null);
		assertNotNull(shownView(R.id.img_floatwindows));
	}

	@Test
	public void tickedBoxLogsInAutomaticallyNextTimeAndSwitchAccountAsksAgain() {
		PlatformServer.createAccount("alice1", "secret1", null);
		MainActivity main = startApp();
		main.Login();
		Dialog first = awaitLoginDialog();
		((CheckBox) first.findViewById(R.id.tw_cbox_autologin)).setChecked(true);
		// With the box ticked, this login is kept for automatic login next time.
		String[] changed = submitAndAwait(first, "alice1", "secret1", "OnChangeUser");

		// Second Login: auto login shows a progress dialog with the saved account name instead of
		// the login dialog, and the engine gets OnLogin rather than OnChangeUser.
		main.Login();
		await("the auto login progress", () -> ShadowDialog.getLatestDialog() instanceof CustProgressDialog
				&& "alice1\n登录中...".equals(progressText()));
		String[] again = awaitEngine("OnLogin");
		// Tokens may differ between logins, so only the part before the token is compared.
		assertEquals(userOf(changed[2]), userOf(again[2]));
		// One login dialog in all: the one from the first Login.
		assertEquals(1, shownLoginDialogs());

		final List<Integer> codes = new ArrayList<Integer>();
		TwControlCenter.getInstance().switchAccount(main, new EltaTorCallBackListener.OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int state) {
				codes.add(state);
			}

			@Override
			public void finishLogoutProcess(int state) {
			}
		});
		// switchAccount opens a fresh dialog pre-filled with the last account; the back key closes
		// it and the listener receives -1.
		Dialog second = awaitLoginDialog(first);
		assertEquals("alice1", text(second, R.id.tw_account_login_account));
		second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		await("the -1 of back", () -> codes.contains(-1));
	}

	@Test
	public void historyRowFillsBothFieldsAndLogsInWithTheSavedHash() {
		PlatformServer.createAccount("alice1", "secret1", null);
		PlatformServer.createAccount("bobby2", "secret2", null);
		MainActivity main = startApp();
		main.Login();
		Dialog dialog = awaitLoginDialog();
		// Logging in alice1 and then bobby2 puts both in the history list behind the more button.
		String alice = submitAndAwait(dialog, "alice1", "secret1", "OnChangeUser")[2];
		TwControlCenter.getInstance().switchAccount(main, null);
		dialog = awaitLoginDialog(dialog);
		String bob = submitAndAwait(dialog, "bobby2", "secret2", "OnChangeUser")[2];
		TwControlCenter.getInstance().switchAccount(main, null);
		dialog = awaitLoginDialog(dialog);

		dialog.findViewById(R.id.tw_account_login_more).performClick();
		ListView rows = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		await("the history rows", () -> rows.getChildCount() == 2);
		// The loop finds alice1's row by its text, so the check does not depend on the order of
		// the rows.
		for (int i = 0; i < 2; i++) {
			TextView row = (TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
			if (row.getText().toString().equals("alice1")) {
				row.performClick();
			}
		}
		assertEquals("alice1", text(dialog, R.id.tw_account_login_account));
		// The password field holds the saved hash, not the plain password.
		assertEquals(MD5.getMD5String("secret1"), text(dialog, R.id.tw_account_login_password));

		// Submits what the history row filled in; passing null for both account and password
		// relies on that.
		String again = submitAndAwait(dialog, null, null, "OnChangeUser")[2];
		assertEquals(userOf(alice), userOf(again));
		// Guards the check above: the two accounts have different ids, so a match really names
		// alice1.
		assertNotEquals(userOf(bob), userOf(alice));
	}

	@Test
	public void aPasswordWithFormCharactersLogsIn() {
		logIn(startApp(), "alice1", "p&ss+w=1", null);
		assertEquals("alice1", PlatformServer.u8Users().get(0).get("username"));
	}

	@Test
	public void badInputWrongPasswordAndNoServerKeepTheDialog() throws Exception {
		PlatformServer.createAccount("alice1", "secret1", null);
		MainActivity main = startApp();
		main.Login();
		Dialog dialog = awaitLoginDialog();
		// Counts login requests so far; the two bad inputs below must not add any.
		int sent = PlatformServer.requests("login").size();

		// Three characters is below the account minimum of four, and five is below the password
		// minimum of six, so both are rejected before any request.
		submitLogin(dialog, "abc", "secret1");
		assertEquals("账号应为4—20个数字，字母或下划线", ShadowToast.getTextOfLatestToast());
		submitLogin(dialog, "alice1", "12345");
		assertEquals("密码应至少为6个字符，区分大小写", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, PlatformServer.requests("login").size());

		// Well-formed but wrong: this one reaches the server, which refuses it with U8 result 5.
		submitLogin(dialog, "alice1", "wrong1");
		awaitU8("onResult 5 login failed");
		assertEquals("用户名或密码有误，请检查!", ShadowToast.getTextOfLatestToast());

		PlatformServer.stop(); // the proxy stays at 127.0.0.1, where nothing listens now
		submitLogin(dialog, "alice1", "secret1");
		// Read from resources so the check follows the app's own wording.
		String error = app.getString(R.string.tw_network_error);
		await("the network toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));
		// On a network failure the dialog stays open and no OnChangeUser reaches the engine.
		assertTrue(dialog.isShowing());
		assertNull(lastEngine("OnChangeUser"));
	}

	/** Waits for a shown login dialog other than the previous one. */
	private static Dialog awaitLoginDialog(final Dialog previous) {
		// Compared by identity, so after switchAccount the dialog that was already open is not
		// mistaken for the new one; isShowing excludes a dialog not yet shown or already
		// dismissed.
		await("the login dialog", () -> ShadowDialog.getLatestDialog() instanceof TwLoginDialog
				&& ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Submits the dialog and waits until that method is the engine's newest message. */
	private String[] submitAndAwait(Dialog dialog, String account, String password, String engineMethod) {
		// Size before submitting: a same-named message from an earlier login must not satisfy the
		// wait.
		int before = engineMessages().size();
		submitLogin(dialog, account, password);
		// Requires the newest message to be that method, not just any new message.
		await("engine " + engineMethod, () -> engineMessages().size() > before
				&& engineMessages().get(engineMessages().size() - 1)[1].equals(engineMethod));
		return lastEngine(engineMethod);
	}

	@Test
	public void aNoticeAnsweredAfterTheGameClosedIsNotShown() {
		MainActivity main = startApp();
		// Asks for the notice, then closes the game before the answer is handled.
		TwPlatform.sharedInstance().showGameNotice(main, "1001");
		main.finish();
		// AsyncTasks run one after another: this one's end comes after the notice's answer
		boolean[] answered = new boolean[1];
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				return null;
			}

			@Override
			protected void onPostExecute(Void none) {
				answered[0] = true;
			}
		}.execute();
		await("the notice's answer", () -> answered[0]);
		// No pop-up: the answer arrived after finish and was dropped.
		assertNull(shadowOf(app).getLatestPopupWindow());
	}

	/** The message without its token: "r=eltator&userId=<id>". */
	private static String userOf(String message) {
		// Example: "r=eltator&userId=42&token=abc" gives "r=eltator&userId=42". Without "&token=",
		// indexOf returns -1 and substring throws.
		return message.substring(0, message.indexOf("&token="));
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String progressText() {
		return text(ShadowDialog.getLatestDialog(), R.id.tw_progressdialog_content);
	}

	private static int shownLoginDialogs() {
		int n = 0;
		// Counts every dialog shown during the test, including ones since dismissed.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof TwLoginDialog) {
				n++;
			}
		}
		return n;
	}

	private SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; the login code writes the password hash to this file, as the
		// first test asserts.
		return app.getSharedPreferences("eltator_preferences", 0);
	}

	/** A view with that id in a window on the screen (the activity, dialogs, pop-ups), or null. */
	private static View shownView(int id) {
		// Walks the root view of every window, so views in dialogs and pop-ups are found too;
		// isShown also rejects views whose ancestors are hidden.
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			View found = window.findViewById(id);
			if (found != null && found.isShown()) {
				return found;
			}
		}
		return null;
	}
}
