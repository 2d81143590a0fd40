/*
 * Starts the app against PlatformServer and checks what its statistics and analytics code sends or
 * stores: the one-time activation, pay statistics, numbered behaviour events, events kept in a
 * file and resent by the heartbeat, the SDK log and crash files, a channel id read from a file and
 * the saved login config. Sends happen off the test thread, so each check first waits with await
 * on the lists PlatformServer records. Some tests change global state before the code under test
 * reads it, through reflection on a static field, the shadowed manifest metadata, the external
 * storage state or the default uncaught-exception handler.
 */
package com.zalrilin.sstx.u8.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.activity.ControlCenterActivity;
import com.eltator.mobile.base.PhoneBaseInfoHelper;
import com.eltator.mobile.base.R;
import com.eltator.mobile.loginInfo.TwLoginHelper;
import com.eltator.statistics.EltatorManage;
import com.eltator.statistics.util.Util;
import com.lannorix.sdk.AppInsigh;
import com.lannorix.sdk.FileData;
import com.lannorix.sdk.Heartbeat;
import com.lannorix.sdk.utils.ProtoHttpNet;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/** Activation and pay statistics, behaviour events, the SDK log and crash file, the saved login config (issue 11). */
public class StatisticsTest extends AppTestCase {

	/**
	 * Whole file as UTF-8 text.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void theAppsFirstStartActivatesItOnce() {
		MainActivity main = startApp();
		// The first start sends exactly one activation carrying the game, user and server ids
		// together with the device parameters and model.
		await("the activation", () -> PlatformServer.activations().size() == 1);
		Map<String, String> activation = PlatformServer.activations().get(0);
		assertEquals("1001", activation.get("gid"));
		assertEquals("100", activation.get("uid"));
		assertEquals("200", activation.get("sid"));
		assertEquals(Util.getDeviceParams(main), activation.get("cplaceid"));
		assertEquals(Build.MODEL, activation.get("model"));
		// Once activated, "yes" is saved in activate_xml under a key that ends with the game id
		// 1001.
		await("the activated flag", () -> "yes".equals(main.getSharedPreferences("activate_xml", Context.MODE_PRIVATE)
				.getString("tanwanflag1001", null)));

		launchApp();
		// Waits until the u8 call log has two entries starting "onResult 1 ", one per start; the
		// activation count must still be 1 because the saved flag is set.
		await("the next start", () -> u8Calls().stream().filter(c -> c.startsWith("onResult 1 ")).count() == 2);
		assertEquals(1, PlatformServer.activations().size());
	}

	@Test
	public void aPaymentIsCountedWhenItsAmountIsANumber() {
		MainActivity main = startApp();
		// "six" is not a number: a toast and nothing sent, which the later wait for exactly one
		// record confirms.
		EltatorManage.getInstance().statisticsPay(main, "six", "o-1", "s1", "2026-01-02");
		assertEquals("金额请输入类型有误", ShadowToast.getTextOfLatestToast());

		EltatorManage.getInstance().statisticsPay(main, "6", "o-2", "s1", "2026-01-02");
		// Only the numeric call is sent, with order id, amount, game id and server id as passed.
		await("the pay statistics", () -> PlatformServer.payStatistics().size() == 1);
		Map<String, String> pay = PlatformServer.payStatistics().get(0);
		assertEquals("o-2", pay.get("orderid"));
		assertEquals("6", pay.get("money"));
		assertEquals("1001", pay.get("game_id"));
		assertEquals("s1", pay.get("server_id"));
	}

	private static JSONObject event(int index) throws Exception {
		return new JSONObject(PlatformServer.events().get(index));
	}

	@Test
	public void behaviourEventsRecordTheOpeningEachLoginAndEachPaidOrder() throws Exception {
		MainActivity main = startApp();
		// The opening event goes out before any login, so the login makes the second.
		await("the opening event", () -> PlatformServer.events().size() == 1);
		logIn(main, "player1", "secret1", null);
		await("the login event", () -> PlatformServer.events().size() == 2);
		assertEquals(1, event(0).getInt("eventId"));
		// eventId counts 1, 2, 3 across opening, login and payment; authToken carries the same
		// 1001 the activation sends as gid.
		assertEquals(AppInsigh.Behavior.START.ordinal(), event(0).getInt("behavior"));
		assertEquals("1001", event(0).getString("authToken"));
		assertEquals(2, event(1).getInt("eventId"));
		assertEquals("player1", new JSONObject(event(1).getString("eventParam")).getString("account"));

		// a UnionPay order of 600 coins (6 yuan), paid: the pay app answers the pay centre
		TwPlatform.sharedInstance().twPayForCoin(600, "600 gems", "s1", main, new EltaTorCallBackListener.OnPayProcessListener() {
			@Override
			public void finishPayProcess(int code) {
			}
		});
		// openCentre gives the pay centre that the pay call asked for.
		ControlCenterActivity center = openCentre(main).get();
		await("the pay centre", () -> center.findViewById(R.id.tw_upmpButton) != null);
		center.findViewById(R.id.tw_upmpButton).performClick();
		// Picks UnionPay, then confirms, which creates the order on the server.
		center.findViewById(R.id.tw_sure_button).performClick();
		await("the order", () -> PlatformServer.payOrders().size() == 1);
		// Hands the pay centre the pay app's answer for request code 1 with resultCode "success",
		// which produces the pay event.
		shadowOf(center).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("resultCode", "success"));
		await("the pay event", () -> PlatformServer.events().size() == 3);
		assertEquals(3, event(2).getInt("eventId"));
		assertEquals(6, new JSONObject(event(2).getString("eventParam")).getInt("amount"));
	}

	@Test
	public void anEventThatCannotBeSentIsKeptAndTheHeartbeatSendsItLater() throws Exception {
		// With events refused, the opening event is written to data.properties under the SDK's
		// external storage path instead of being lost.
		PlatformServer.failEvents(true);
		startApp();
		File kept = new File(FileData.getExternalStoragePath() + "data.properties");
		await("the kept event", kept::exists);
		// The kept event's JSON, compared later with what the heartbeat delivers.
		String opening = FileData.readMap(kept.getPath(), "").values().iterator().next();
		assertTrue(PlatformServer.events().isEmpty());

		PlatformServer.failEvents(false);
		// Heartbeat's file is fixed when its class loads, in a test before this one: make it this device's
		Field path = Heartbeat.class.getDeclaredField("filePath");
		path.setAccessible(true);
		// Static field, so null is the target and the path applies to every Heartbeat run after
		// this.
		path.set(null, kept.getPath());
		Thread heartbeat = new Thread(new Heartbeat());
		// Daemon, so a heartbeat still looping does not keep the test JVM alive.
		heartbeat.setDaemon(true);
		heartbeat.start();
		// The heartbeat sends the kept event and deletes the file once sent.
		await("the resent event", () -> !kept.exists() && !PlatformServer.events().isEmpty());
		assertEquals(opening, PlatformServer.events().get(0));
	}

	@Test
	public void anEventTheServerAnswersWithAnErrorIsKeptToSendAgain() throws Exception {
		// the server refuses an event without authToken (400)
		assertFalse(Heartbeat.httpUrlPost("{}"));
		assertFalse(ProtoHttpNet.httpUrlPost("{}"));
		assertEquals("{}", FileData.readMap(FileData.getExternalStoragePath() + "data.properties", "")
				.values().iterator().next());
	}

	@Test
	public void aFailedStatisticsRequestLogsItsCause() {
		Util.statisticsPay(app, "6", "o-3", "s1", null);
		// The request with a null last argument fails, and its cause must be logged under the tag
		// "feng" with the throwable attached.
		assertTrue(ShadowLog.getLogsForTag("feng").stream().anyMatch(l -> l.throwable != null));
	}

	@Test
	public void aChannelIdMissingFromTheManifestIsReadFromItsSavedFile() throws Exception {
		File saved = new File(Environment.getExternalStorageDirectory(), "ELTATOR_CHANNEL");
		// No such entry in the manifest, so the value comes from a file named after the key in the
		// external storage root.
		Files.write(saved.toPath(), "77".getBytes("UTF-8"));
		assertEquals("77", Util.getStringFromMateData(app, "ELTATOR_CHANNEL"));
	}

	@Test
	public void withTheSwitchOffNoEventIsSent() throws Exception {
		// the device's manifest says LANNORIX_SWITCH = 0
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
				.metaData.putInt("LANNORIX_SWITCH", 0);
		// Started after the metadata change so the switch is read with 0; the activation still
		// goes out, and waiting for it gives the sends time to run before checking that no event
		// came.
		MainActivity main = startApp();
		logIn(main, "player1", "secret1", null);
		await("the activation", () -> PlatformServer.activations().size() == 1);
		assertTrue(PlatformServer.events().isEmpty());
	}

	@Test
	public void theSdkLogsToItsFileAndWritesACrashFileBeforeTheEarlierHandler() throws Exception {
		List<Throwable> earlier = new ArrayList<Throwable>();
		// Set before startApp, so the SDK's own handler is installed on top of this one and must
		// pass crashes on to it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> earlier.add(e));
		startApp();
		File[] logs = new File(Environment.getExternalStorageDirectory(), "com.eltator.mobile/log").listFiles();
		// Exactly one log file, holding lines logged under TwControlCenter.
		assertEquals(1, logs.length);
		assertTrue(read(logs[0]), read(logs[0]).contains("I/TwControlCenter"));

		RuntimeException crash = new IllegalStateException("test crash");
		// Calls the SDK's handler directly: it writes the crash file and then hands the same
		// exception to the earlier handler.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertEquals(1, earlier.size());
		assertSame(crash, earlier.get(0));
		// Crash files are named crash_<phone id>_..., end in .html and hold the stack trace.
		File[] crashes = new File(Environment.getExternalStorageDirectory(), "com.eltator.mobile")
				.listFiles((dir, name) -> name.startsWith("crash_" + PhoneBaseInfoHelper.getPhoneId(app) + "_"));
		assertEquals(1, crashes.length);
		assertTrue(crashes[0].getName().endsWith(".html"));
		assertTrue(read(crashes[0]).contains("java.lang.IllegalStateException: test crash"));
	}

	@Test
	public void theSavedLoginConfigIsReadFromItsFile() throws Exception {
		// Storage mounted so the helper reads the file; with no file it gives nulls and false.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals("TwLoginConfig [mUserName=null, mPassword=null, mAutoLogin=false, mSavePassword=false]",
				new TwLoginHelper().getLoginConfigFromFile(app).toString());

		File config = new File(Environment.getExternalStorageDirectory(), "wdcommplatform/preference/config.xml.json");
		config.getParentFile().mkdirs();
		// With this file, the name and both flags come from it and the password prints masked.
		Files.write(config.toPath(), ("{\"userName\":\"player1\",\"autoLoginSign\":\"s1gn\",\"autoLogin\":true,"
				+ "\"isSavePassword\":true}").getBytes("UTF-8"));
		assertEquals("TwLoginConfig [mUserName=player1, mPassword=********, mAutoLogin=true, mSavePassword=true]",
				new TwLoginHelper().getLoginConfigFromFile(app).toString());
	}
}
