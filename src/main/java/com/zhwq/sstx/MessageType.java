// The SDK event names the game sends to the engine through U3DInterface.SendMessage.
package com.zhwq.sstx;

/**
 * The values are method names on the engine's SDKManager object and must match them exactly.
 */
public class MessageType {

	/** The same user logged in again; message "r=<channel>&userId=<id>&token=<token>". */
	public static final String ON_LOGIN = "OnLogin";
	/** A (new) user logged in; same message as ON_LOGIN. */
	public static final String ON_CHANGE_USER = "OnChangeUser";
	/** The user logged out; empty message. */
	public static final String ON_LOGOUT = "OnLogout";
}
