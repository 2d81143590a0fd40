/*
 * Drives the password and phone screens of the personal centre activity by typing into its
 * EditTexts and clicking its buttons, then waits for the toast that each server answer produces.
 * The forgotten-password path starts from the login dialog. Once the SMS code is accepted, it
 * saves the new password's MD5 hash and leaves the login dialog showing. The home-page path needs
 * a logged-in user. Results are checked on PlatformServer, on the saved hash read through
 * ImageUtils, on TwBaseInfo's session, and through the numeric callback of the game-facing
 * changePassword call.
 */
package com.zalrilin.sstx.u8.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.status.TwBaseInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utilss.MD5;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/**
 * Issue 6: forgotten password (604 -> 605) from the login dialog, change password (602) and bind phone (603)
 * from the personal centre's home page, the game's changePassword call and the forget-password help dialog.
 */
public class PasswordTest extends AppTestCase {

	/**
	 * Set by showLoginDialog or openHomePage; tests that use it must call one of them first.
	 */
	private MainActivity main;

	private Dialog showLoginDialog() {
		main = startApp();
		main.Login();
		return awaitLoginDialog();
	}

	/**
	 * Replaces the whole text at once; a later call on the same field overwrites an earlier one.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void toastIs(String text) {
		// Waits because toasts follow server answers that come later. A toast with the same text
		// from an earlier step would satisfy the wait at once, so different toasts must come in
		// between.
		await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs player01 in through the login dialog and opens the personal centre's home page. */
	private Activity openHomePage() {
		main = logIn(startApp(), "player01", "secret01", null);
		TwPlatform.sharedInstance().twEnterPersonalCenter(main, null);
		// Opens the activity that the previous call started for main.
		Activity center = openCentre(main).get();
		// The change-password row exists only once the home page is laid out.
		await("home page", () -> center.findViewById(R.id.tw_personal_center_changepwd_layout) != null);
		return center;
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		// The third argument binds a phone, which the reset needs.
		PlatformServer.createAccount("player01", "secret01", "13800000001");
		Dialog login = showLoginDialog();
		login.findViewById(R.id.tw_login_forget_password).performClick();
		Activity center = openCentre(main).get();
		type(center, R.id.tw_forgetpwd_account_edit, "player01");
		type(center, R.id.tw_forgetpwd_phone_edit, "13800000001");
		center.findViewById(R.id.tw_forgetpwd_phone_btn).performClick();
		toastIs("验证码已发送，请查收短信");
		// Reads the code the server generated for that phone, as a user reads the SMS.
		type(center, R.id.tw_forgetpwd_code_edit, PlatformServer.smsCode("13800000001"));
		center.findViewById(R.id.tw_forgetpwd_code_btn).performClick();
		await("reset view", () -> center.findViewById(R.id.tw_set_password_old) != null);
		// The reset view's two fields take the new password and its repeat, so both get the same
		// value.
		type(center, R.id.tw_set_password_old, "newpass01");
		type(center, R.id.tw_set_password_new, "newpass01");
		center.findViewById(R.id.tw_set_password_confirm).performClick();
		toastIs("重置成功");
		// A successful reset closes the centre, saves the new hash and returns to the login
		// dialog, which is still open.
		assertTrue(center.isFinishing());
		assertEquals(MD5.getMD5String("newpass01"), ImageUtils.getStringKeyForValue(app, "eltator_password"));
		assertTrue(login.isShowing());

		// The old password now fails and the new one logs in.
		submitLogin(login, "player01", "secret01");
		toastIs("用户名或密码有误，请检查!");
		submitLogin(login, "player01", "newpass01");
		awaitEngine("OnChangeUser");
	}

	@Test
	public void forgottenPasswordErrors() {
		PlatformServer.createAccount("player01", "secret01", "13800000001");
		PlatformServer.createAccount("player02", "secret02", null);
		showLoginDialog().findViewById(R.id.tw_login_forget_password).performClick();
		Activity center = openCentre(main).get();
		// player02 has no phone bound.
		type(center, R.id.tw_forgetpwd_account_edit, "player02");
		type(center, R.id.tw_forgetpwd_phone_edit, "13800000001");
		center.findViewById(R.id.tw_forgetpwd_phone_btn).performClick();
		toastIs("账号没有绑定手机号码");
		type(center, R.id.tw_forgetpwd_account_edit, "player01");
		// This phone differs from the one bound to player01.
		type(center, R.id.tw_forgetpwd_phone_edit, "13800000009");
		center.findViewById(R.id.tw_forgetpwd_phone_btn).performClick();
		toastIs("输入的手机号码与绑定的手机号码不一致");
		type(center, R.id.tw_forgetpwd_phone_edit, "13800000001");
		center.findViewById(R.id.tw_forgetpwd_phone_btn).performClick();
		toastIs("验证码已发送，请查收短信");
		String code = PlatformServer.smsCode("13800000001");
		// Picks a six-digit code that is sure to differ from the real one: "111111" if the real
		// code is "000000", otherwise "000000".
		type(center, R.id.tw_forgetpwd_code_edit, code.equals("000000") ? "111111" : "000000");
		center.findViewById(R.id.tw_forgetpwd_code_btn).performClick();
		toastIs("手机验证码输入错误");
		type(center, R.id.tw_forgetpwd_code_edit, code);
		center.findViewById(R.id.tw_forgetpwd_code_btn).performClick();
		await("reset view", () -> center.findViewById(R.id.tw_set_password_old) != null);
		// Confirms first with empty fields, then with mismatched ones; both are caught locally.
		center.findViewById(R.id.tw_set_password_confirm).performClick();
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		type(center, R.id.tw_set_password_old, "newpass01");
		type(center, R.id.tw_set_password_new, "newpass02");
		center.findViewById(R.id.tw_set_password_confirm).performClick();
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		// Neither bad entry reached the reset request.
		assertEquals(0, PlatformServer.requests("getpwd_mobile_reset").size());
	}

	@Test
	public void passwordIsChangedFromThePersonalCentre() {
		Activity center = openHomePage();
		center.findViewById(R.id.tw_personal_center_changepwd_layout).performClick();
		type(center, R.id.tw_changepwd_old_pwd, "secret01");
		type(center, R.id.tw_changepwd_new_pwd, "newpass01");
		type(center, R.id.tw_changepwd_confirm_pwd, "newpass01");
		center.findViewById(R.id.tw_changepwd_confirm_btn).performClick();
		toastIs("修改密码成功");
		// The saved hash follows the change, so later logins from saved data use the new password.
		assertEquals(MD5.getMD5String("newpass01"), ImageUtils.getStringKeyForValue(app, "eltator_password"));
	}

	@Test
	public void phoneIsBoundFromThePersonalCentre() {
		Activity center = openHomePage();
		center.findViewById(R.id.tw_personal_center_changebindphone_layout).performClick();
		type(center, R.id.tw_bindingphone_phone_edit, "13800000002");
		center.findViewById(R.id.tw_bindingphone_phone_Btn).performClick();
		toastIs("验证码已发送，请查收短信");
		type(center, R.id.tw_bindingphone_code_edit, PlatformServer.smsCode("13800000002"));
		center.findViewById(R.id.tw_bindingphone_code_btn).performClick();
		toastIs("绑定成功");
		assertEquals("已绑定", ((TextView) center.findViewById(R.id.tw_personal_center_changebindphone_status)).getText().toString());
		// The session's bind flag turns to "1".
		assertEquals("1", TwBaseInfo.gSessionObj.getBindPhone());
	}

	@Test
	public void wrongOldPasswordOrCodeFailsAndTheGamesChangePasswordCall() {
		Activity center = openHomePage();
		center.findViewById(R.id.tw_personal_center_changepwd_layout).performClick();
		type(center, R.id.tw_changepwd_old_pwd, "wrongpw01");
		type(center, R.id.tw_changepwd_new_pwd, "newpass01");
		type(center, R.id.tw_changepwd_confirm_pwd, "newpass01");
		center.findViewById(R.id.tw_changepwd_confirm_btn).performClick();
		toastIs("修改密码失败，请检查原密码");
		// The failed change leaves the saved hash at the old password.
		assertEquals(MD5.getMD5String("secret01"), ImageUtils.getStringKeyForValue(app, "eltator_password"));
		// Back returns from the change-password view to the home page, where the bind-phone row is
		// clicked next.
		center.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		center.findViewById(R.id.tw_personal_center_changebindphone_layout).performClick();
		type(center, R.id.tw_bindingphone_phone_edit, "13800000002");
		center.findViewById(R.id.tw_bindingphone_phone_Btn).performClick();
		toastIs("验证码已发送，请查收短信");
		String code = PlatformServer.smsCode("13800000002");
		type(center, R.id.tw_bindingphone_code_edit, code.equals("000000") ? "111111" : "000000");
		center.findViewById(R.id.tw_bindingphone_code_btn).performClick();
		toastIs("手机验证码输入错误");
		// A rejected code leaves the bind flag at "0".
		assertEquals("0", TwBaseInfo.gSessionObj.getBindPhone());

		// A CopyOnWriteArrayList, because the callback's writes and await's reads may happen on
		// different threads.
		List<Integer> codes = new CopyOnWriteArrayList<Integer>();
		EltaTorCallBackListener.OnCallbackListener listener = new EltaTorCallBackListener.OnCallbackListener() {
			@Override
			public void callback(int code) {
				codes.add(code);
			}
		};
		TwControlCenter.getInstance().changePassword(main, "player01", "wrongpw01", "newpass01", listener);
		// Waiting between the two calls keeps the codes in call order.
		await("the first change", () -> codes.size() == 1);
		TwControlCenter.getInstance().changePassword(main, "player01", "secret01", "newpass01", listener);
		await("the second change", () -> codes.size() == 2);
		// The wrong old password gives -85 and the right one gives -84.
		assertEquals(List.of(-85, -84), codes);
	}

	@Test
	public void helpDialogsIKnowShowsTheLoginDialogAgain() {
		showLoginDialog();
		// The help dialog is built directly here rather than reached through the login dialog, so
		// show is called by hand.
		Dialog help = TwLoginControl.getmForgetPasswordDialog(main);
		help.show();
		// Clicking the button hides the help dialog and brings the login dialog back.
		help.findViewById(R.id.tw_password_i_know).performClick();
		assertFalse(help.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof TwLoginDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
