package com.eltator.mobile.loginInfo;

/**
 * Login settings read from the saved config file: user name, (masked) password, auto-login and
 * save-password flags.
 */
public class TwLoginConfig {

	/**
	 * Fields start null or false until the setters run; this class has no getters.
	 */
	private String mUserName;
	private String mPassword;
	private boolean mAutoLogin;
	private boolean mSavePassword;

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public void setmPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	public void setmAutoLogin(boolean mAutoLogin) {
		this.mAutoLogin = mAutoLogin;
	}

	public void setmSavePassword(boolean mSavePassword) {
		this.mSavePassword = mSavePassword;
	}

	@Override
	public String toString() {
		return "TwLoginConfig [mUserName=" + mUserName + ", mPassword=" + mPassword
				+ ", mAutoLogin=" + mAutoLogin + ", mSavePassword=" + mSavePassword + "]";
	}
}
