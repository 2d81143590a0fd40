// The game's bridge to the Unity engine: sends messages to the engine's "SDKManager" object.
package com.zhwq.sstx;

import com.unity3d.player.UnityPlayer;

public class U3DInterface {

	/** The engine object that receives the SDK's messages. */
	private static final String GAME_OBJECT = "SDKManager";

	/** Sends an SDK event (a MessageType) with its message; null is sent as "". */
	public static void SendMessage(String type, String msg) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, type, msg == null ? "" : msg);
	}

	/** Calls method on the engine's SDK object with arg; null is sent as "". */
	public static void Call(String method, String arg) {
		// This is the same call as SendMessage. Here method may name any method of the SDKManager
		// object, not only a MessageType event.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, method, arg == null ? "" : arg);
	}
}
