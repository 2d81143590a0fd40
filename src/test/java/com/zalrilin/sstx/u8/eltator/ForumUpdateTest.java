/*
 * Tests the forum entry and the app-update check. openForum enters the forum from the game and
 * finds the web view in the ControlCenterActivity it starts. It waits for a loaded address and
 * then presses back. A player who is not logged in gets the forum address itself, while a
 * logged-in player gets a sign-on address that redirects to it. checkUpdate runs
 * EltaTorVisionUpdate and returns its alert dialog, or null when the check answered through the
 * callback instead.
 */
package com.zalrilin.sstx.u8.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.EltaTorVisionUpdate;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.activity.ControlCenterActivity;
import com.eltator.mobile.base.R;
import com.eltator.mobile.service.TwVersionUpdateService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.PlatformServer;

/** The forum (200 -> 601) and the app-update check (issue 10). */
public class ForumUpdateTest extends AppTestCase {

	private static final String FORUM = "http://bbs.gameportal.example/forum-1001.html";

	/**
	 * Every callback type in order, across calls; checkUpdate compares sizes to tell a new answer
	 * from an earlier one.
	 */
	private final List<Integer> answers = new ArrayList<Integer>();

	/** Opens the forum from the game, goes back, and returns the address that reached the web view. */
	private String openForum(MainActivity main) {
		TwPlatform.sharedInstance().twEnterAppBBS(main);
		ActivityController<ControlCenterActivity> center = openCentre(main);
		// A one-element array lets the lambda store the found view, since lambdas only capture
		// effectively final locals.
		WebView[] web = new WebView[1];
		// Waits until a web view exists and has loaded an address.
		await("the forum page", () -> (web[0] = findWebView(center.get().getWindow().getDecorView())) != null
				&& shadowOf(web[0]).getLastLoadedUrl() != null);
		// Back finishes the centre, so each openForum returns to the game and the next call sets
		// up a fresh centre.
		center.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		await("back to the game", () -> center.get().isFinishing());
		return shadowOf(web[0]).getLastLoadedUrl();
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		// Depth-first search; for a view that is not a group, the loop condition fails at once and
		// null is returned.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = findWebView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void forumOpensTheGamesForumAndSignsALoggedInUserOn() throws Exception {
		MainActivity main = startApp();
		// Before login the forum address is loaded unchanged.
		assertEquals(FORUM, openForum(main));

		logIn(main, "player1", "secret1", null);
		String sso = openForum(main);
		assertTrue(sso, sso.startsWith("http://bbs.sdk.example/api/sso.php?time="));
		// The sign-on address carries the URL-encoded forum address, the user name and a token.
		assertTrue(sso, sso.contains("&url=" + URLEncoder.encode(FORUM, "UTF-8") + "&username=player1&token="));
		// the forum accepts the sign-on and sends the player on to the forum page
		HttpURLConnection page = (HttpURLConnection) new URL(sso).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be checked.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		assertEquals(FORUM, page.getHeaderField("Location"));
	}

	private AlertDialog checkUpdate(MainActivity main) {
		int before = answers.size();
		new EltaTorVisionUpdate(main, new EltaTorCallBackListener.OnCallbackListener() {
			@Override
			public void callback(int type) {
				answers.add(type);
			}
		}).checkUpdte(main);
		// Done when a new answer arrives or an alert dialog shows; && binds tighter than ||, so
		// the dialog check is one alternative.
		await("the update check", () -> answers.size() > before || ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		// A new answer means the check showed no dialog; otherwise the showing alert is returned.
		return answers.size() > before ? null : (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private int lastAnswer() {
		// Returns the newest answer and waits only while none has arrived at all.
		await("the update answer", () -> !answers.isEmpty());
		return answers.get(answers.size() - 1);
	}

	/** Runs the download service the update started and returns the file it was told to write. */
	private File runDownload(MainActivity main) {
		Intent intent = shadowOf(main).getNextStartedService();
		assertEquals(TwVersionUpdateService.class.getName(), intent.getComponent().getClassName());
		// The service gets its target path and expected size through the sdCardPath and size
		// extras.
		File apk = new File(intent.getStringExtra("sdCardPath"));
		// The started service is created and run by hand, since Robolectric only records services
		// that are started.
		Robolectric.buildService(TwVersionUpdateService.class, intent).create().startCommand(0, 1);
		// The download is done when the file length equals the size extra, which is 40 bytes for
		// the update served here.
		await("the downloaded APK", () -> apk.length() == intent.getIntExtra("size", -1));
		return apk;
	}

	@Test
	public void optionalUpdateDownloadsTheNewVersionOrIsCancelled() throws Exception {
		MainActivity main = startApp();
		// With no update set, the check answers -200 without a dialog.
		assertNull(checkUpdate(main));
		assertEquals(-200, lastAnswer());

		// Update type 1 with version 2.0 gives the optional-update dialog.
		PlatformServer.setUpdate(1, "2.0");
		AlertDialog dialog = checkUpdate(main);
		assertEquals(main.getString(R.string.tw_update_tip), shadowOf(dialog).getTitle().toString());
		// the stand-in's APK is 40 bytes
		assertEquals("发现新版本 2.0，安装包大小 40B，是否立即更新？", shadowOf(dialog).getMessage().toString());
		// Accepting answers -205 and starts the download service.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(-205, lastAnswer());
		File apk = runDownload(main);
		assertEquals("stand-in download /download/1001_2.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

		// A second check shows the dialog again, and declining it answers -202.
		checkUpdate(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(-202, lastAnswer());
	}

	@Test
	public void forcedUpdateDownloadsAndLeavesTheGame() {
		MainActivity main = startApp();
		// Type 2 gives the forced-update dialog with its own title and button text.
		PlatformServer.setUpdate(2, "2.0");
		AlertDialog dialog = checkUpdate(main);
		assertEquals(main.getString(R.string.tw_important_update), shadowOf(dialog).getTitle().toString());
		assertEquals("立即升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting answers -204, finishes the activity and kills the process, yet the download
		// service was still started.
		assertEquals(-204, lastAnswer());
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(runDownload(main).exists());
	}

	@Test
	public void aFailedCheckAnswersMinus203() throws Exception {
		MainActivity main = startApp();
		PlatformServer.setUpdate(1, "2.0");
		String proxyPort = System.getProperty("http.proxyPort");
		int closed;
		// Binding port 0 yields a free port, and closing the socket leaves nothing listening
		// there.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// The server is the JVM's HTTP proxy, so pointing the proxy port at the closed port makes
		// the check's request fail.
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			assertNull(checkUpdate(main));
		} finally {
			// Restored in finally so that later requests in this JVM reach the server again, even
			// when the assertion fails.
			System.setProperty("http.proxyPort", proxyPort);
		}
		// The failed check answers -203 and shows no update dialog.
		assertEquals(-203, lastAnswer());
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}
}
