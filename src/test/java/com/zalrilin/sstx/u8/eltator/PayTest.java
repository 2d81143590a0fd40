/*
 * Follows a game purchase. MainActivity.Pay turns "ext price" into a U8 order, which opens the pay
 * centre activity on view 9001. Its money page shows the amount; on confirm it creates an order on
 * PlatformServer and opens a web page or a view intent for that order. Every paying test first
 * logs in and reports the role, because the order's server id comes from that report and payment
 * is refused without a login. A pay app counts as present only after installApp registers its
 * package with Robolectric's package manager. Results go back to U8 as onResult 10 for success and
 * 11 for cancel.
 */
package com.zalrilin.sstx.u8.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.widget.TextView;
import android.webkit.WebView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.activity.ControlCenterActivity;
import com.eltator.mobile.activity.TwWebReActivity;
import com.u8.sdk.PayParams;
import com.u8.sdk.plugin.U8Pay;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/** Pay from the game (issue 8): Pay("ext price") -> U8 order -> pay centre 9001 -> order on the pay server. */
public class PayTest extends AppTestCase {

	/**
	 * The fourth field, server id 7, ends up as the pay order's serverid.
	 */
	private static final String PLAYER = "10086 剑客 30 7 七区 500 2 天下会 1700000000 77 雄霸";

	/** Logs in through the platform's login dialog as the player does and reports the role. */
	private MainActivity loggedIn() {
		// Logs in and then reports the role, so an order has both a user and a server.
		MainActivity main = logIn(startApp(), "player1", "secret1", null);
		main.UpdatePlayerInfo(PLAYER);
		return main;
	}

	/** Pay("ext price") through the U8 order up to the opened pay centre. */
	private ActivityController<ControlCenterActivity> payCentre(MainActivity main, String pay) {
		// Pay answers asynchronously: the U8 order comes first, then the centre is started, so the
		// helper waits for a started activity before opening it.
		main.Pay(pay);
		await("the pay centre", () -> shadowOf(main).peekNextStartedActivity() != null);
		ActivityController<ControlCenterActivity> centre = openCentre(main);
		// View 9001 is the pay view.
		assertEquals(9001, centre.get().getIntent().getIntExtra("intent_view", -1));
		await("the money page", () -> centre.get().findViewById(R.id.tw_sure_button) != null);
		return centre;
	}

	private static void installApp(String packageName) {
		// A bare PackageInfo carrying only its name is enough for the installed checks in these
		// tests.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void payFromTheGameOrdersTheAmountInYuanAndOpensThePayPage() {
		MainActivity main = loggedIn();
		// Registers the package the default pay option needs, so confirm goes ahead instead of
		// showing the missing-app dialog.
		installApp("com.eg.android.AlipayGphone");
		ControlCenterActivity centre = payCentre(main, "ext 6").get();

		Map<String, String> u8Order = PlatformServer.u8Orders().get(0);
		// Price 6 becomes 600 in the U8 order (6 × 100), while the page and the pay order keep 6.
		assertEquals("600", u8Order.get("money"));
		assertEquals("6元", ((TextView) centre.findViewById(R.id.tw_pay_fragment_pay_money)).getText().toString());
		assertEquals("sstx", ((TextView) centre.findViewById(R.id.tw_pay_fragment_pay_game)).getText().toString());

		centre.findViewById(R.id.tw_sure_button).performClick();
		await("the pay page", () -> shadowOf(centre).peekNextStartedActivity() != null);
		assertTrue("the loading dialog is closed", !ShadowDialog.getLatestDialog().isShowing());
		Map<String, String> order = PlatformServer.payOrders().get(0);
		assertEquals("6", order.get("paymoney"));
		assertEquals("player1", order.get("username"));
		assertEquals("7", order.get("serverid"));
		// The pay order's ext carries the U8 order id, which links the two orders.
		assertEquals(u8Order.get("orderID"), order.get("ext"));
		Intent page = shadowOf(centre).getNextStartedActivity();
		assertEquals(TwWebReActivity.class.getName(), page.getComponent().getClassName());
		TwWebReActivity web = Robolectric.buildActivity(TwWebReActivity.class, page).setup().get();
		WebView view = (WebView) web.findViewById(R.id.tw_web_recharge);
		// The web page loads the pay script for this order's id.
		assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("pay.php?orderid=" + order.get("orderid")));
		// Still unpaid: opening the page does not settle the order.
		assertEquals("0", order.get("paid"));
		web.finish();
		assertTrue("leaving the page closes the pay centre", centre.isFinishing());
	}

	@Test
	public void withoutASavedExchangeRateThePayPageSaysSoAndOrdersNothing() {
		MainActivity main = loggedIn();
		installApp("com.eg.android.AlipayGphone");
		SharedPreferences prefs = app.getSharedPreferences("eltator_preferences", 0);
		// Waits for the rate fetched at start-up, so a late answer cannot write it back after the
		// removal below.
		await("the rate asked at init", () -> prefs.contains("eltator_exchange_rate"));
		main.Pay("ext 6");
		await("the pay centre", () -> shadowOf(main).peekNextStartedActivity() != null);
		// Removed after Pay but before the centre is built, so the money page finds no rate.
		prefs.edit().remove("eltator_exchange_rate").commit(); // no rate saved, as when its request failed
		ControlCenterActivity centre = openCentre(main).get();
		await("the money page", () -> centre.findViewById(R.id.tw_sure_button) != null);
		assertEquals("获取数据失败", ((TextView) centre.findViewById(R.id.tw_pay_fragment_pay_money)).getText().toString());
		centre.findViewById(R.id.tw_sure_button).performClick();
		// Confirming without a rate sends no order.
		assertTrue(PlatformServer.payOrders().isEmpty());
	}

	@Test
	public void aClosedPayCentreNoLongerListensOnTheEventBus() {
		ActivityController<ControlCenterActivity> centre = payCentre(loggedIn(), "ext 6");
		Fragment money = centre.get().getFragmentManager().findFragmentById(R.id.tw_pay_money);
		// The money fragment is registered while the centre is open.
		assertTrue(EventBus.getDefault().isRegistered(money));
		centre.get().findViewById(R.id.tw_title_bar_button_left).performClick();
		// Driving the lifecycle through destroy is what unregisters the fragment here; the click
		// only finishes the activity.
		centre.pause().stop().destroy();
		assertTrue(!EventBus.getDefault().isRegistered(money));
	}

	@Test
	public void closingThePayCentreCancelsAndThePayAppsSuccessReportsPaid() {
		MainActivity main = loggedIn();
		ActivityController<ControlCenterActivity> centre = payCentre(main, "ext 6");
		centre.get().findViewById(R.id.tw_title_bar_button_left).performClick();
		assertTrue(centre.get().isFinishing());
		centre.pause().stop().destroy();
		// Closing with the left button reports cancel once the centre is destroyed.
		assertTrue(u8Calls().contains("onResult 11 pay canceled"));

		centre = payCentre(main, "ext 30");
		Intent result = new Intent().putExtra("resultCode", "success");
		shadowOf(centre.get()).callOnActivityResult(1, 0, result);
		assertTrue(u8Calls().contains("onResult 10 pay success"));
		// button2 is the dialog's negative button. Closing after success must not also report
		// cancel, so onResult 11 stays at the one from the first payment.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
		centre.pause().stop().destroy();
		assertEquals(1, u8Calls().stream().filter(c -> c.startsWith("onResult 11 ")).count());
	}

	@Test
	public void aMissingPayAppIsNamedAndNoOrderIsMade() {
		ControlCenterActivity centre = payCentre(loggedIn(), "ext 6").get();
		// With no pay app installed, confirm shows a dialog naming the missing app, first for the
		// default option and then for the WeChat option.
		centre.findViewById(R.id.tw_sure_button).performClick();
		assertEquals("您未安装支付宝，请安装后重试！", latestDialogMessage());

		centre.findViewById(R.id.tw_weChatButton).performClick();
		centre.findViewById(R.id.tw_sure_button).performClick();
		assertEquals("您未安装微信，请安装后重试！", latestDialogMessage());
		assertTrue(PlatformServer.payOrders().isEmpty());

		// Once its package is present, the WeChat option creates an order of kind "wx" and opens
		// its address with ACTION_VIEW.
		installApp("com.tencent.mm");
		centre.findViewById(R.id.tw_sure_button).performClick();
		await("the WeChat order", () -> shadowOf(centre).peekNextStartedActivity() != null);
		Intent view = shadowOf(centre).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		Map<String, String> order = PlatformServer.payOrders().get(0);
		assertEquals("wx", order.get("kind"));
		assertEquals("6", order.get("paymoney"));
		assertTrue(view.getDataString().endsWith("orderid=" + order.get("orderid")));
	}

	@Test
	public void aWeChatOrderThatFailsClosesThePayCentre() {
		installApp("com.tencent.mm");
		ControlCenterActivity centre = payCentre(loggedIn(), "ext 6").get();
		centre.findViewById(R.id.tw_weChatButton).performClick();
		shadowOf(app).checkActivities(true); // as on a device: an address opens only in an app that handles it
		PlatformServer.stop(); // the network is gone
		centre.findViewById(R.id.tw_sure_button).performClick();
		// The failed order closes the centre and leaves the network-error toast.
		await("the pay centre closes", centre::isFinishing);
		assertEquals(centre.getString(R.string.tw_network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutLoginNothingIsPaid() {
		MainActivity main = startApp();
		main.UpdatePlayerInfo(PLAYER);
		main.Pay("ext 6");
		// Before login the U8 order fails, and the failure is logged under the Unity tag.
		await("no order", () -> ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.startsWith("获取订单号失败")));
		// A direct pay-centre call returns -181 and shows a toast, starting no activity.
		assertEquals(-181, TwControlCenter.getInstance().payForCoin(600, "order1", "1", main, null));
		assertEquals("未登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(PlatformServer.u8Orders().isEmpty());

		// An empty PayParams sent through U8 reports result 5 and opens the login dialog instead
		// of paying.
		U8Pay.getInstance().pay(new PayParams());
		assertTrue(u8Calls().contains("onResult 5 the user not logined."));
		awaitLoginDialog();
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
