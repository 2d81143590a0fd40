package com.eltator.mobile.model;

/**
 * Answer of do=login: ret 1 = ok (session id, name, uid, bindPhone "1" when a phone is bound),
 * otherwise error (-5 wrong name or password).
 */
public class LoginReturn {

	private int ret;
	/**
	 * Meaningful only when ret is not 1; for example -5 means wrong name or password.
	 */
	private int error;
	private String sessionid;
	private String uname;
	private String uid;
	/**
	 * This is text: compare it with "1", not as a boolean or an int.
	 */
	private String bindPhone;

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getUname() {
		return uname;
	}

	public String getUid() {
		return uid;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	@Override
	public String toString() {
		return "LoginReturn [ret=" + ret + ", error=" + error + ", sessionid=" + sessionid
				+ ", uname=" + uname + ", uid=" + uid + ", bindPhone=" + bindPhone + "]";
	}
}
