/*
 * Drives the game's role-data, login-log, logout and exit calls on MainActivity, then checks what
 * PlatformServer, the U8 call log and the engine messages recorded. Each role test first logs in
 * through the login dialog, because reports sent before login never reach the server. Reports
 * arrive asynchronously, so tests wait on the server's report list. After login each
 * UpdatePlayerInfo yields two reports, while CreateRole, UpdateLevel and Exit yield one each; the
 * counts passed to awaitReports come from this.
 */
package com.zalrilin.sstx.u8.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSdk;

import com.eltator.mobile.TwControlCenter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import standin.PlatformServer;

/** Issue 9 on the platform path: role data, the login log, logout and exit from the game. */
public class GameReportTest extends AppTestCase {

	/**
	 * Space-separated fields; the assertions show the first is the role id, the second the role
	 * name, the third the level, the fourth the server id, the fifth the server name and the sixth
	 * the money.
	 */
	static final String PLAYER = "10086 剑客 30 7 七区 500 2 天下会 1700000000 77 雄霸";

	/** Logs in through the platform's login dialog as the user would, until the engine has the user. */
	private MainActivity loggedIn() {
		return logIn(startApp());
	}

	private MainActivity logIn(MainActivity main) {
		return logIn(main, "player01", "secret01", null);
	}

	/**
	 * Waits for at least n reports, not exactly n; callers that need an exact count assert it
	 * afterwards.
	 */
	private static void awaitReports(int n) {
		await(n + " role reports", () -> PlatformServer.roleReports().size() >= n);
	}

	@Test
	public void roleDataFromTheEngineReachesThePlatform() {
		MainActivity main = loggedIn();
		String userId = PlatformServer.u8Users().get(0).get("userID");

		main.UpdatePlayerInfo(PLAYER);
		main.CreateRole("10087 刀客 1 7 七区 500 0 无 1700000100 0 无");
		main.UpdateLevel(31);
		// Four reports: two from UpdatePlayerInfo plus one each from CreateRole and UpdateLevel.
		awaitReports(4);

		List<Map<String, String>> reports = PlatformServer.roleReports();
		assertEquals(4, reports.size());
		// Reports may arrive in any order, so each one is found by its dataType rather than by its
		// position.
		Map<String, String> first = reports.stream().filter(r -> r.get("dataType").equals("1")).findFirst().get();
		assertEquals("1001", first.get("appid"));
		assertEquals("5", first.get("mtype"));
		assertEquals(userId, first.get("userid"));
		assertEquals("7", first.get("serverID"));
		assertEquals("七区", first.get("serverName"));
		assertEquals("10086", first.get("roleID"));
		assertEquals("剑客", first.get("roleName"));
		assertEquals("30", first.get("roleLevel"));
		assertEquals("500", first.get("moneyNum"));
		Map<String, String> created = reports.stream().filter(r -> r.get("dataType").equals("2")).findFirst().get();
		assertEquals("刀客", created.get("roleName"));
		assertEquals("0", created.get("moneyNum"));
		Map<String, String> level = reports.stream().filter(r -> r.get("dataType").equals("4")).findFirst().get();
		assertEquals("31", level.get("roleLevel"));
		assertTrue("the platform path tells UC nothing", UCGameSdk.submittedExtendData().isEmpty());
	}

	@Test
	public void roleAndServerNamesWithFormCharactersArriveWhole() {
		loggedIn().UpdatePlayerInfo("10086 剑&客+1 30 7 七+区 500 2 天下会 1700000000 77 雄霸");
		awaitReports(2);
		// Index 0 is the first of the two reports the single update produced.
		Map<String, String> report = PlatformServer.roleReports().get(0);
		assertEquals("剑&客+1", report.get("roleName"));
		assertEquals("七+区", report.get("serverName"));
	}

	@Test
	public void aReportBeforeLoginStaysOffThePlatform() {
		MainActivity main = startApp();
		main.UpdatePlayerInfo(PLAYER);
		logIn(main).UpdatePlayerInfo(PLAYER);
		awaitReports(2);
		// Had the pre-login update been sent, even after login, there would be three; exactly two
		// shows it was dropped.
		assertEquals(2, PlatformServer.roleReports().size());
	}

	@Test
	public void theLoginLogNamesTheUserAndServer() {
		loggedIn();
		TwControlCenter.getInstance().uploadGameInfo("7");
		await("loginlog", () -> PlatformServer.requests("loginlog").size() == 1);
		PlatformServer.Request log = PlatformServer.requests("loginlog").get(0);
		assertEquals("player01", log.param("uname"));
		assertEquals("7", log.param("server_id"));
	}

	@Test
	public void aLoginLogBeforeLoginIsSkippedWithoutACrash() {
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		// The handler records an exception thrown on any thread, so a crash off the test thread
		// fails the final assertion instead of going unseen.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		MainActivity main = startApp();
		TwControlCenter.getInstance().uploadGameInfo("6");
		logIn(main);
		TwControlCenter.getInstance().uploadGameInfo("7");
		await("loginlog", () -> PlatformServer.requests("loginlog").size() == 1);
		// Only the post-login server id arrives; the call with "6" sent nothing.
		assertEquals("7", PlatformServer.requests("loginlog").get(0).param("server_id"));
		assertTrue(crashes.toString(), crashes.isEmpty());
	}

	@Test
	public void logoutTellsTheEngineAndNeedsALogin() {
		MainActivity main = startApp();
		main.LoginOut();
		// Logging out before login reports result 5 to U8 yet still tells the engine OnLogout.
		assertTrue(u8Calls().contains("onResult 5 the user not logined."));
		assertEquals(1, engineMessages().stream().filter(m -> m[1].equals("OnLogout")).count());

		logIn(main).LoginOut();
		assertEquals(2, engineMessages().stream().filter(m -> m[1].equals("OnLogout")).count());
		// The logged-in logout adds a second OnLogout but no second result 5.
		assertEquals(1, u8Calls().stream().filter(c -> c.startsWith("onResult 5")).count());
	}

	@Test
	public void exitReportsTheRoleAndLeavesTheGameToTheChannel() {
		MainActivity main = loggedIn();
		main.UpdatePlayerInfo(PLAYER);
		awaitReports(2);
		main.Exit();
		awaitReports(3);
		assertEquals("5", PlatformServer.roleReports().get(2).get("dataType"));
		// Exit reports dataType 5 and leaves the activity running.
		assertFalse(main.isFinishing());
	}
}
