/*
 * Runs the app with the server's login flag set to "0", so that init, login, pay, role data,
 * logout and exit go through UCGameSdk. Each test checks what reaches UCGameSdk, the server and
 * the engine. loggedIn sets the flag before startApp because the login request is made during the
 * start.
 */
package com.zalrilin.sstx.u8.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.open.PaymentInfo;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.PlatformServer;

/** Issue 9: the channel path (the server's login flag 0) on the UC stand-in. */
public class ChannelTest extends AppTestCase {

	/** The app started on the channel path and logged in through UC, until the engine has the user. */
	private MainActivity loggedIn() {
		PlatformServer.setLoginFlag("0");
		MainActivity main = startApp();
		// startApp only waits for any onResult 1; this waits for the UCGameSdk init result itself
		// before logging in.
		awaitU8("onResult 1 ucsdk init success");
		main.Login();
		awaitEngine("OnChangeUser");
		return main;
	}

	@Test
	public void initAndLoginGoThroughUc() {
		loggedIn();
		Map<String, String> user = PlatformServer.u8Users().get(0);
		// The U8 user name is "uc_" plus the session id "uc-sid-1", and the engine's message is
		// built from that user's id and token.
		assertEquals("uc_uc-sid-1", user.get("username"));
		assertEquals("r=eltator&userId=" + user.get("userID") + "&token=" + user.get("token"),
				lastEngine("OnChangeUser")[2]);
		assertTrue(UCGameSdk.isFloatButtonCreated());
		assertTrue(UCGameSdk.isFloatButtonShown());
	}

	@Test
	public void payWithChargeFlagZeroGoesToUc() {
		// The pay flag is set before login; payOrders staying empty shows the payment did not take
		// the platform's own pay.
		PlatformServer.setPayFlag("0");
		MainActivity main = loggedIn();
		main.UpdatePlayerInfo(GameReportTest.PLAYER);
		// Pay carries "extension price", so "gem30 30" gives the amount 30.0; the U8 order id
		// becomes the custom info, and the role id and grade come from the player data reported
		// just before.
		main.Pay("gem30 30");
		await("the UC pay page", () -> UCGameSdk.lastPayment() != null);
		PaymentInfo info = UCGameSdk.lastPayment();
		String orderId = PlatformServer.u8Orders().get(0).get("orderID");
		assertEquals(orderId, info.getCustomInfo());
		assertEquals(30.0, info.getAmount(), 0.0);
		assertEquals("10086", info.getRoleId());
		assertEquals("30", info.getGrade());
		assertTrue(PlatformServer.payOrders().isEmpty());
	}

	@Test
	public void roleDataGoesToUcAndThePlatform() {
		MainActivity main = loggedIn();
		main.UpdatePlayerInfo(GameReportTest.PLAYER);
		main.UpdateLevel(31);
		// The first submission is loginGameRole with roleLevelMTime -1, and the second carries
		// level 31.
		List<String[]> sent = UCGameSdk.submittedExtendData();
		assertEquals(2, sent.size());
		assertEquals("loginGameRole", sent.get(0)[0]);
		assertTrue(sent.get(0)[1], sent.get(0)[1].contains("\"roleLevelMTime\":-1"));
		assertTrue(sent.get(1)[1], sent.get(1)[1].contains("\"roleLevel\":\"31\""));
		// The server's role reports arrive asynchronously, so their count is awaited rather than
		// asserted at once.
		await("3 role reports", () -> PlatformServer.roleReports().size() == 3);
	}

	@Test
	public void logoutGoesThroughUc() {
		MainActivity main = loggedIn();
		main.LoginOut();
		// Logout clears the session id, and the engine then receives OnLogout twice.
		assertNull(UCGameSdk.defaultSdk().getSid());
		awaitU8("onLogout");
		assertEquals(2, engineMessages().stream().filter(m -> m[1].equals("OnLogout")).count());
	}

	@Test
	public void exitLeavesThroughUc() {
		MainActivity main = loggedIn();
		main.Exit();
		// Finishing is awaited because the exit goes through UCGameSdk first.
		await("the activity finishes", main::isFinishing);
	}
}
