// Stand-in for the U8 framework's com.u8.sdk.verify.UToken (closed U8SDK library): the U8 server's
// answer to the login verification (user id, user name and token).
package com.u8.sdk.verify;

public class UToken {

	private final boolean suc;
	private final int userID;
	private final String username;
	private final String token;

	/** A failed verification. */
	public UToken() {
		this.suc = false;
		this.userID = 0;
		this.username = null;
		this.token = null;
	}

	/** A successful verification. */
	public UToken(int userID, String username, String token) {
		this.suc = true;
		this.userID = userID;
		this.username = username;
		this.token = token;
	}

	public boolean isSuc() {
		return suc;
	}

	public int getUserID() {
		return userID;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "UToken{suc=" + suc + ", userID=" + userID + ", username=" + username + ", token=" + token + "}";
	}
}
