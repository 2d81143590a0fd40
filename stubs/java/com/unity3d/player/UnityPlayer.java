// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the engine runtime, not
// available): UnitySendMessage records every message the Java side sends to the engine and prints
// it; received() gives tests a copy of what was recorded.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

	private static final List<String[]> messages = new ArrayList<String[]>();

	/** Delivers message to method of gameObject in the engine: recorded and printed here. */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		synchronized (messages) {
			messages.add(new String[] { gameObject, method, message });
		}
		System.out.println("[UnityPlayer] " + gameObject + "." + method + "(" + message + ")");
	}

	/** A copy of every message so far, each {gameObject, method, message}. */
	public static List<String[]> received() {
		synchronized (messages) {
			return new ArrayList<String[]>(messages);
		}
	}
}
