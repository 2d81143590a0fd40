/*
 * Checks the app's start. The splash hands over to MainActivity, and the engine's Init brings the
 * platform SDK to its init result. With the server's login flag set to "-1", init stays
 * unfinished, and Login after the flag becomes "1" repeats the request. AppTestCase clears state
 * before each test, so request counts start at zero.
 */
package com.zalrilin.sstx.u8.eltator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltator.mobile.status.TwBaseInfo;
import com.u8.sdk.ThirdSDK;

import org.junit.Test;

import standin.PlatformServer;

/** The app's start (issue 2); the README's start command runs this class and prints what it sees. */
public class AppStartTest extends AppTestCase {

	@Test
	public void splashHandsOverAndThePlatformSdkInitialises() {
		MainActivity main = startApp();
		main.Init();

		assertTrue(u8Calls().contains("onResult 1 init success"));
		assertEquals("1001", TwBaseInfo.gAppId);
		assertTrue(ThirdSDK.getInstance().isInited());
		// Exactly one login request is made during start; the second test relies on this count
		// rising to 2 when Login retries.
		assertEquals(1, PlatformServer.requests("login").size());
		assertArrayEquals(new String[] { "SDKManager", "CheckLoginOut", "true" }, awaitEngine("CheckLoginOut"));

		// Prints the listener calls that start with "on", so the run shows what the app reported.
		u8Calls().stream().filter(c -> c.startsWith("on")).forEach(c -> System.out.println("[U8 listener] " + c));
	}

	@Test
	public void withoutTheServerInitStaysUnfinishedAndLoginStartsItAgain() {
		PlatformServer.setLoginFlag("-1");
		MainActivity main = launchApp().get();
		// launchApp returns before the background request ends, so the test waits for it before
		// checking that init is unfinished.
		await("the login flag request", () -> PlatformServer.requests("login").size() == 1);
		assertFalse(ThirdSDK.getInstance().isInited());

		PlatformServer.setLoginFlag("1");
		main.Login();
		awaitU8("onResult 1 init success");
		assertEquals(2, PlatformServer.requests("login").size());
	}
}
