package com.zalrilin.sstx.u8.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.TwServiceListeners.OnGetPersonCenterDataListener;
import com.eltator.mobile.activity.ControlCenterActivity;
import com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentGift;
import com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentMSG;
import com.eltator.mobile.service.LoginService;
import com.eltator.mobile.service.SystemService;
import com.eltator.mobile.service.TwDownLoadGameService;
import com.eltator.mobile.status.TwBaseInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import standin.PlatformServer;

/** The personal centre (issue 7): its tabs from the float button, logout from it, a gift's claim. */
public class PersonalCenterTest extends AppTestCase {

	/**
	 * The game's activity once login() returns; every centre in these tests is built from an
	 * intent it started.
	 */
	private MainActivity main;
	/**
	 * The centre opened last. The next opening destroys it first, and the restore test saves its
	 * state.
	 */
	private ActivityController<ControlCenterActivity> centre;

	/** Logs "player1" (phone bound) in through the login dialog until the engine has OnChangeUser. */
	private void login() {
		// As on a device, a missing image file decodes to null (Robolectric's default makes up a
		// bitmap), so the centre downloads the icons it has not cached.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The third argument is the phone number. It is why the home tab later reads the phone as
		// bound.
		main = logIn(startApp(), "player1", "secret12", "13800000001");
	}

	/** The view with that id in a shown window (the float button and its menu are popups), or null. */
	private static View shown(int id) {
		// Popups have windows of their own, so every window root is searched, not just the
		// activity's. The first match that is shown wins, so a hidden copy is skipped.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			View view = root.findViewById(id);
			if (view != null && view.isShown()) {
				return view;
			}
		}
		return null;
	}

	/** Taps the float button, then that item of its menu, and starts the centre it asks for. */
	private Activity openFromFloatButton(int item) {
		// Null on a test's first opening.
		if (centre != null) {
			centre.pause().stop().destroy(); // the centre's fragments are app-wide singletons
		}
		// Asserting first makes a missing button fail with this message rather than a
		// NullPointerException on the click.
		assertNotNull("the float button shows", shown(R.id.img_floatwindows));
		shown(R.id.img_floatwindows).performClick();
		shown(item).performClick();
		// Picking a menu item hides the button. Closing the centre must show it again, or the next
		// openFromFloatButton fails here.
		assertNull("the float button hides", shown(R.id.img_floatwindows));
		return startCentre();
	}

	/** Sets up the personal centre (view 600) the game started. */
	private Activity startCentre() {
		centre = openCentre(main);
		// 600 is the view every float-menu item asks for; the tab is chosen separately.
		assertEquals(600, centre.get().getIntent().getIntExtra("intent_view", -1));
		return centre.get();
	}

	/** The list's row at that position, once the list shows it. */
	private static View row(Activity activity, int listId, int position) {
		// Polled because the list fills only after the server's answer reaches the main thread.
		// The condition counts laid-out children, since getChildAt reads those, not the adapter.
		await("row " + position, () -> {
			ListView list = activity.findViewById(listId);
			return list != null && list.isShown() && list.getChildCount() > position;
		});
		return ((ListView) activity.findViewById(listId)).getChildAt(position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static void click(Activity activity, int listId, int position) {
		ListView list = activity.findViewById(listId);
		// The id argument is the position as well. The looper is idled so popups and detail views
		// the click posts exist before the caller checks.
		list.performItemClick(row(activity, listId, position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PopupWindow latestPopup() {
		// Each step that opens a popup changes what this returns, so the result is not held across
		// such steps.
		return shadowOf(app).getLatestPopupWindow();
	}

	@Test
	public void failedContentRequestsAnswerNullOnTheMainThread() {
		Activity activity = startApp();
		// With the server gone, all four requests fail to connect. Each listener must still be
		// answered: with null, and on the main thread.
		PlatformServer.stop(); // the proxy stays at 127.0.0.1, where nothing listens now
		// Answers may be added from other threads while this thread polls the size.
		List<String> answers = new CopyOnWriteArrayList<String>();
		OnGetPersonCenterDataListener listener = data -> answers.add(
				Looper.myLooper() == Looper.getMainLooper() ? String.valueOf(data) : "worker thread");
		SystemService service = new SystemService();
		service.getMsgData("1001", "device", listener, activity, "", "player1", "1");
		service.getDownLoadData("1001", "device", listener, activity);
		service.getGiftData("1001", "device", listener, activity, "", "player1", "1");
		service.getGiftCodeData("1001", "device", "1", "", listener, activity, "player1", "1");
		await("four answers", () -> answers.size() == 4);
		assertEquals(Arrays.asList("null", "null", "null", "null"), answers);
	}

	@Test
	public void floatButtonMenuOpensTheCentreOnEachTab() throws Exception {
		login();
		Activity home = openFromFloatButton(R.id.tw_rbtn_float_homepage);
		await("the home tab", () -> home.findViewById(R.id.tw_personal_center_changebindphone_status) != null);
		assertEquals("player1", text(home, R.id.tw_current_account));
		assertEquals("已绑定", text(home, R.id.tw_personal_center_changebindphone_status));
		home.findViewById(R.id.tw_personal_center_changepwd_layout).performClick();
		assertTrue("the change-password screen", home.findViewById(R.id.tw_changepwd_old_pwd).isShown());
		// Back leaves the change-password screen for the home page, whose title-bar button then
		// closes the centre.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.findViewById(R.id.tw_title_bar_button_left).performClick();
		assertTrue("the title bar's left button closes the centre", home.isFinishing());

		// Messages: unread ones orange; opening one marks it read on the server, and the list,
		// reloaded, shows it read. Closing the centre showed the float button again.
		Activity msg = openFromFloatButton(R.id.tw_rbtn_float_msg);
		View first = row(msg, R.id.tw_listview_fragment_msg, 0);
		assertEquals("平台客服", text(first, R.id.tw_tv_msg_title));
		// Unread title colour. 0xFF363636 below is the colour of a read one.
		assertEquals(0xFFFF9A17, ((TextView) first.findViewById(R.id.tw_tv_msg_title)).getCurrentTextColor());
		// Notice loads so far. Marking read must add exactly one reload.
		int loads = PlatformServer.requests("notice").size();
		click(msg, R.id.tw_listview_fragment_msg, 0);
		assertEquals("\t\t\t欢迎来到游戏平台，绑定手机可以保护账号安全。", text(msg, R.id.tw_tv_msg_content_detail));
		await("the reload", () -> PlatformServer.requests("notice").size() == loads + 1);
		// The first read request carries the clicked row's notice id.
		assertEquals("1", PlatformServer.requests("notice_read").get(0).params.get("notice_id"));
		await("message 1 shown read", () -> {
			// Switching tabs away and back forces a new load. It repeats until the server's read
			// state shows.
			msg.findViewById(R.id.tw_personcenter_homepage).performClick();
			msg.findViewById(R.id.tw_personcenter_msg).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			View row = ((ListView) msg.findViewById(R.id.tw_listview_fragment_msg)).getChildAt(0);
			return row != null && ((TextView) row.findViewById(R.id.tw_tv_msg_title)).getCurrentTextColor() == 0xFF363636;
		});

		// Closing the centre brings the float button back for the next opening.
		msg.findViewById(R.id.tw_title_bar_button_left).performClick();

		// Gifts: name, count left, deadline; a gift with none left cannot be claimed.
		Activity gifts = openFromFloatButton(R.id.tw_rbtn_float_gift);
		View gift = row(gifts, R.id.tw_listview_fragment_gift, 0);
		assertEquals("新手礼包", text(gift, R.id.tw_tv_gift_name));
		assertEquals("剩余量:100", text(gift, R.id.tw_tv_gift_surplus));
		assertEquals("截止日期:2099-12-31", text(gift, R.id.tw_tv_gift_deadline));
		assertEquals("领取", text(gift, R.id.tw_btn_getgift));
		View noneLeft = row(gifts, R.id.tw_listview_fragment_gift, 1);
		assertEquals("已领完", text(noneLeft, R.id.tw_btn_getgift));
		assertFalse(noneLeft.findViewById(R.id.tw_btn_getgift).isEnabled());

		gifts.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// Downloads: icons downloaded into the cache folder; a row shows the game, and its download
		// button, confirmed, saves the game's file through the download service.
		Activity games = openFromFloatButton(R.id.tw_rbtn_float_suggest);
		View game = row(games, R.id.tw_listview_fragment_download, 0);
		assertEquals("sstx", text(game, R.id.tw_tv_gamename));
		File folder = new File(Environment.getExternalStorageDirectory(), "EltatorDownload");
		// Icons are fetched in the background after the list shows, so the cache file is polled.
		await("the cached icon", () -> new File(folder, "1001download").exists());
		// A row click opens the detail popup. Its back button closes it before the row's own
		// download button is used.
		click(games, R.id.tw_listview_fragment_download, 0);
		assertEquals("sstx", text(latestPopup().getContentView(), R.id.tw_tv_detail_gamename));
		latestPopup().getContentView().findViewById(R.id.tw_img_detail_back).performClick();
		game.findViewById(R.id.tw_btn_download).performClick();
		latestPopup().getContentView().findViewById(R.id.tw_download_sure).performClick();
		// The confirmed download starts a service. Robolectric only records the intent, so the
		// test builds and starts the service itself.
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(TwDownLoadGameService.class.getName(), download.getComponent().getClassName());
		TwDownLoadGameService service = Robolectric.buildService(TwDownLoadGameService.class, download).create()
				.startCommand(0, 1).get();
		// The service stops itself when the download ends, so this marks the file as complete.
		await("the download's end", () -> shadowOf(service).isStoppedBySelf());
		File apk = new File(folder, "10010");
		// The file holds the server's answer for the game's apk path, which shows which URL was
		// fetched.
		assertEquals("stand-in download /download/game_1001.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	/** Opens the centre on the messages from the float button; their data is not in while the main thread waits. */
	private ActivityController<ControlCenterActivity> createCentreOnMessages() {
		login();
		shown(R.id.img_floatwindows).performClick();
		shown(R.id.tw_rbtn_float_msg).performClick();
		// Only create() runs here; each caller picks the later lifecycle steps before the
		// messages' answer is let through.
		return Robolectric.buildActivity(ControlCenterActivity.class, shadowOf(main).getNextStartedActivity()).create();
	}

	/** Lets the messages' answer reach the main thread. */
	private static void awaitMessages() throws InterruptedException {
		// One notice request means the server has answered, but that answer still has to reach the
		// main thread.
		await("the messages", () -> PlatformServer.requests("notice").size() == 1);
		Thread.sleep(300); // their answer is posted to the main thread next
		// Runs the posted answer in whatever lifecycle state the test set up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void messagesArrivingAfterTheUserLeftTheirTabDoNotReplaceTheHomePage() throws Exception {
		ActivityController<ControlCenterActivity> msg = createCentreOnMessages();
		// Leaves the messages tab before their answer arrives. The late answer must not put the
		// list back over the home page.
		msg.get().findViewById(R.id.tw_personcenter_homepage).performClick();
		msg.start().postCreate(null).resume().visible();
		awaitMessages();
		assertNull(msg.get().findViewById(R.id.tw_listview_fragment_msg));
		assertTrue(msg.get().findViewById(R.id.tw_logout_account).isShown());
	}

	@Test
	public void dataArrivingWhileTheUserIsAwayShowsWhenTheCentreIsBack() throws Exception {
		ActivityController<ControlCenterActivity> msg = createCentreOnMessages();
		msg.start().postCreate(null).resume();
		// Saves state and stops, as when the user leaves the app. The answer then lands while the
		// activity is stopped.
		msg.pause().saveInstanceState(new Bundle()).stop();
		awaitMessages();
		// Back in the foreground, the messages that came while it was stopped must show.
		msg.restart().resume().visible();
		assertNotNull(row(msg.get(), R.id.tw_listview_fragment_msg, 0));
	}

	@Test
	public void claimingAGiftShowsCopiesAndListsItsCode() {
		login();
		Activity gifts = openFromFloatButton(R.id.tw_rbtn_float_gift);
		row(gifts, R.id.tw_listview_fragment_gift, 0).findViewById(R.id.tw_btn_getgift).performClick();
		PopupWindow pop = latestPopup();
		TextView code = pop.getContentView().findViewById(R.id.tw_tv_giftcode);
		// The code comes from the server after the popup opens.
		await("the gift code", () -> code.getText().length() > 0);
		pop.getContentView().findViewById(R.id.tw_getgiftcode_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The row is looked up afresh on each poll, since the reload may replace the row views.
		// Claiming drops the surplus from 100 to 99.
		await("the claimed row", () -> "剩余量:99".equals(text(row(gifts, R.id.tw_listview_fragment_gift, 0),
				R.id.tw_tv_gift_surplus)));
		View claimed = row(gifts, R.id.tw_listview_fragment_gift, 0);
		assertEquals("已领取", text(claimed, R.id.tw_btn_getgift));
		assertFalse(claimed.findViewById(R.id.tw_btn_getgift).isEnabled());

		// The claimed tab lists only that gift; its detail shows the same code again.
		gifts.findViewById(R.id.tw_rbtn_gift_alreadygift).performClick();
		await("the claimed list", () -> ((ListView) gifts.findViewById(R.id.tw_listview_fragment_gift)).getCount() == 1);
		click(gifts, R.id.tw_listview_fragment_gift, 0);
		assertEquals("新手礼包", text(gifts, R.id.tw_tv_gift_name_detail));
		gifts.findViewById(R.id.tw_btn_lookforgamecode).performClick();
		// The detail's code button opens a new popup, which must show the same code as the claim.
		assertEquals(code.getText().toString(), text(latestPopup().getContentView(), R.id.tw_tv_giftcode));
	}

	@Test
	public void theCentreRestoredInANewProcessClosesWithoutACrash() throws Exception {
		login();
		Bundle gifts = new Bundle();
		// Waiting for the first row makes the saved state hold loaded gifts.
		row(openFromFloatButton(R.id.tw_rbtn_float_gift), R.id.tw_listview_fragment_gift, 0);
		centre.saveInstanceState(gifts);
		centre.get().findViewById(R.id.tw_title_bar_button_left).performClick();
		Bundle msgs = new Bundle();
		row(openFromFloatButton(R.id.tw_rbtn_float_msg), R.id.tw_listview_fragment_msg, 0);
		centre.saveInstanceState(msgs);
		// Android kills the process and later restores the centre with its fragments: statics are gone.
		TwBaseInfo.gAppId = "";
		TwBaseInfo.gSessionObj = null;
		for (Class<?> type : new Class<?>[] { TwPersonCenterFrgmentGift.class, TwPersonCenterFrgmentMSG.class }) {
			for (Field field : type.getDeclaredFields()) {
				// Final statics are skipped; reflection cannot set them.
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		for (Bundle state : new Bundle[] { gifts, msgs }) {
			// Each saved state recreates the centre from the same intent. It must finish instead
			// of crashing on the emptied statics.
			ControlCenterActivity restored = Robolectric.buildActivity(ControlCenterActivity.class,
					centre.getIntent()).create(state).get();
			assertTrue("the restored centre closes", restored.isFinishing());
		}
	}

	@Test
	public void logoutFromTheCentreReachesTheEngine() {
		login();
		// Opening the centre straight through the platform leaves the float button shown, as the
		// next assertions expect.
		TwPlatform.sharedInstance().twEnterPersonalCenter(main, null);
		Activity home = startCentre();
		await("the home tab", () -> home.findViewById(R.id.tw_logout_account) != null);
		assertNotNull(shown(R.id.img_floatwindows));
		home.findViewById(R.id.tw_logout_account).performClick();
		// The engine must get OnLogout before the centre is checked.
		awaitEngine("OnLogout");
		assertTrue("the centre closes", home.isFinishing());
		// The button is checked only after the centre pauses; the test expects it gone by then.
		centre.pause();
		assertNull("the float button goes", shown(R.id.img_floatwindows));
	}

	@Test
	public void aFailedLogoutKeepsTheUserLoggedIn() throws Exception {
		login();
		new LoginService().logout("1001"); // the session already ended elsewhere: the server refuses
		TwPlatform.sharedInstance().twEnterPersonalCenter(main, null);
		Activity home = startCentre();
		await("the home tab", () -> home.findViewById(R.id.tw_logout_account) != null);
		home.findViewById(R.id.tw_logout_account).performClick();
		// The centre closes even when the logout fails.
		await("the centre closes", home::isFinishing);
		Thread.sleep(200); // the logout thread posts the float button's and the listener's part next
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, PlatformServer.requests("unlogin").size()); // the one from elsewhere and the centre's
		assertNotNull("the float button stays", shown(R.id.img_floatwindows));
		// A refused logout must not reach the engine.
		assertNull(lastEngine("OnLogout"));
	}
}
