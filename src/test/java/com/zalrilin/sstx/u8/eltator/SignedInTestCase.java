package com.zalrilin.sstx.u8.eltator;

import android.widget.EditText;

import com.eltator.mobile.base.R;
import com.eltator.mobile.dialog.TwLoginDialog;

import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;

/** AppTestCase with a player's login through the login dialog (forum and statistics tests). */
public abstract class SignedInTestCase extends AppTestCase {

	/** Makes the account on the platform's site and logs it in as a player does. */
	protected void login(MainActivity main, String name, String password) {
		PlatformServer.createAccount(name, password, null);
		main.Login();
		await("the login dialog", () -> ShadowDialog.getLatestDialog() instanceof TwLoginDialog);
		TwLoginDialog dialog = (TwLoginDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.tw_account_login_account)).setText(name);
		((EditText) dialog.findViewById(R.id.tw_account_login_password)).setText(password);
		dialog.findViewById(R.id.tw_account_login_log).performClick();
		awaitEngine("OnChangeUser");
	}
}
