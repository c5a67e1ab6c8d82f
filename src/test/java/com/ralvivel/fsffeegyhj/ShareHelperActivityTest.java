/*
 * Exercises the share screen that the two-person editor opens with a captured picture. The WebView
 * shadow sizes the page so it can be captured. openShare() builds EditorActivity2 in dmode 1 and
 * clicks share. It idles the main looper briefly, checks that the bitmap handed over through
 * BitmapStore is square, then builds ShareHelperActivity from the started intent and keeps its
 * controller. Each test sets network, installed packages and external storage through Robolectric
 * shadows, clicks share buttons, and checks the intent started on the application or the latest
 * toast.
 */
package com.ralvivel.fsffeegyhj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The picture from an editor's share button reaches WeChat, QQ and Weibo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSizedWebView.class)
public class ShareHelperActivityTest {
	private Application app;
	private ActivityController<ShareHelperActivity> controller;
	private Bitmap picture;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// These statics persist across tests in one JVM, so they are cleared before each test sets
		// its own network and package state.
		BasicData.isNetConnected = false;
		BasicData.isWXInstalled = false;
		// Clearing the stored bitmap makes sure the picture checked in openShare comes from this
		// test's capture.
		BitmapStore.delBitmap();
	}

	private void setNetwork(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	private void giveNetwork() {
		// A connected Wi-Fi network is the active one; setNetwork(null) instead leaves no active
		// network.
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private void install(String pkg) {
		// A bare PackageInfo with only the package name is enough for the shadow package manager
		// to report that package as installed.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The two-person editor's share button captures the page and opens the share screen with it. */
	private ShareHelperActivity openShare() {
		Intent edit = new Intent(app, EditorActivity2.class).putExtra("dmode", "1");
		EditorActivity2 editor = Robolectric.buildActivity(EditorActivity2.class, edit).setup().get();
		editor.findViewById(R.id.btnShare).performClick();
		// 100 ms of main-looper time lets the capture work posted by the click run before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent intent = shadowOf(editor).getNextStartedActivity();
		assertEquals(ShareHelperActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("dmode1", intent.getStringExtra("from"));
		picture = BitmapStore.getBitmap();
		// The capture must be square, and later checks compare each sent image's width against
		// this picture's width.
		assertEquals(picture.getWidth(), picture.getHeight());
		controller = Robolectric.buildActivity(ShareHelperActivity.class, intent).setup();
		return controller.get();
	}

	private Intent waitForSent() throws InterruptedException {
		// Sending happens on a worker thread, so the application's started intents are polled: up
		// to 400 rounds of 25 ms, 10 s in all.
		Intent sent = shadowOf(app).getNextStartedActivity();
		for (int i = 0; i < 400 && sent == null; i++) {
			Thread.sleep(25);
			sent = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(sent);
		return sent;
	}

	private void waitForOverlay(View sending, int visibility) throws InterruptedException {
		// Each round idles the main looper so visibility changes posted from the worker take
		// effect; 400 rounds of 25 ms cap the wait at 10 s.
		for (int i = 0; i < 400 && sending.getVisibility() != visibility; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(visibility, sending.getVisibility());
	}

	/** The worker shows the overlay, sends after a second, then hides it. */
	private Intent shareToWeChat(int button) throws InterruptedException {
		giveNetwork();
		install("com.tencent.mm");
		ShareHelperActivity share = openShare();
		View sending = share.findViewById(R.id.relativelayout_share_dialog_sending);
		assertEquals(View.INVISIBLE, sending.getVisibility());
		share.findViewById(button).performClick();
		waitForOverlay(sending, View.VISIBLE);
		Intent sent = waitForSent();
		waitForOverlay(sending, View.INVISIBLE);
		assertEquals("com.tencent.mm", sent.getPackage());
		// The intent carries the full-size picture as imageData and a 120-pixel-wide thumbnail as
		// thumbData, with a transaction string starting with img.
		assertTrue(sent.getStringExtra("transaction").startsWith("img"));
		Bitmap image = decode(sent.getByteArrayExtra("imageData"));
		assertEquals(picture.getWidth(), image.getWidth());
		assertEquals(120, decode(sent.getByteArrayExtra("thumbData")).getWidth());
		return sent;
	}

	private static Bitmap decode(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	@Test
	public void weChatFriendGetsThePicture() throws Exception {
		// The friend button sends scene 0; the -1 default makes a missing extra fail the check.
		assertEquals(0, shareToWeChat(R.id.button_share_weixin).getIntExtra("scene", -1));
	}

	@Test
	public void weChatTimelineGetsThePicture() throws Exception {
		// The timeline button sends scene 1.
		assertEquals(1, shareToWeChat(R.id.button_share_pengyouquan).getIntExtra("scene", -1));
	}

	private File savedPicture() {
		return new File(Environment.getExternalStorageDirectory(), "myotee/test123.png");
	}

	@Test
	public void qqAvatarSignsInAndHandsTheSavedPicture() throws Exception {
		giveNetwork();
		// Mounted external storage lets the picture be saved under myotee before QQ is handed the
		// file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShareHelperActivity share = openShare();
		share.findViewById(R.id.button_share_qqtouxiang).performClick();
		assertTrue(share.ready(share));
		Intent sent = waitForSent();
		assertEquals("com.tencent.mobileqq", sent.getPackage());
		assertEquals(Intent.ACTION_ATTACH_DATA, sent.getAction());
		// The picture extra is a file URI string for the saved PNG, and the file read back has the
		// capture's width.
		assertEquals("file://" + savedPicture(), sent.getStringExtra("picture"));
		assertEquals(picture.getWidth(), BitmapFactory.decodeFile(savedPicture().getPath()).getWidth());
	}

	private Intent shareToQQ(int button) throws InterruptedException {
		giveNetwork();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShareHelperActivity share = openShare();
		share.findViewById(button).performClick();
		Intent sent = waitForSent();
		assertEquals("com.tencent.mobileqq", sent.getPackage());
		// Both QQ buttons pass the saved file's plain path, req_type 5 and the app name; the cflag
		// extra then tells friend from QZone.
		assertEquals(savedPicture().getPath(), sent.getStringExtra("imageLocalUrl"));
		assertTrue(savedPicture().exists());
		assertEquals(5, sent.getIntExtra("req_type", -1));
		assertEquals("MYOTee", sent.getStringExtra("appName"));
		return sent;
	}

	@Test
	public void qqFriendGetsTheSavedPicture() throws Exception {
		// The friend button sends cflag 0.
		assertEquals(0, shareToQQ(R.id.button_share_qqhaoyou).getIntExtra("cflag", -1));
	}

	@Test
	public void qZoneGetsTheSavedPictureWithItsFlag() throws Exception {
		// The QZone button sends cflag 1.
		assertEquals(1, shareToQQ(R.id.button_share_qzone).getIntExtra("cflag", -1));
	}

	@Test
	public void withoutStorageOrWhenTheSaveFailsNothingGoesToQQ() throws Exception {
		giveNetwork();
		ShareHelperActivity share = openShare();
		// No storage state is set before this first pass, so each QQ button must report its own
		// failure and no file may appear.
		assertNothingGoesToQQ(share);
		assertFalse(savedPicture().exists());
		// Storage is there, but a file stands where the folder goes, so the picture can't be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		savedPicture().getParentFile().getParentFile().mkdirs();
		// createNewFile returns true only if nothing stood at that path, so the folder slot is
		// really occupied by a file.
		assertTrue(savedPicture().getParentFile().createNewFile());
		assertNothingGoesToQQ(share);
	}

	private void assertNothingGoesToQQ(ShareHelperActivity share) {
		int[] buttons = { R.id.button_share_qqtouxiang, R.id.button_share_qqhaoyou, R.id.button_share_qzone };
		String[] toasts = { "图片保存失败，无法分享到qq和换头像.", "当前图片保存失败，无法分享到QQ好友.",
				"图片保存失败，无法分享到QQ空间." };
		for (int i = 0; i < buttons.length; i++) {
			share.findViewById(buttons[i]).performClick();
			// The toast is read right after each click, so each failure must be reported during
			// the click itself; texts are matched exactly.
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// Idling runs anything the clicks posted before checking that no activity was started.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void weiboGetsThePictureAndItsAnswerIsShown() throws Exception {
		giveNetwork();
		install("com.sina.weibo");
		ShareHelperActivity share = openShare();
		share.findViewById(R.id.button_share_sinaweibo).performClick();
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.sina.weibo", sent.getPackage());
		assertEquals(picture.getWidth(), decode(sent.getByteArrayExtra("imageData")).getWidth());
		// newIntent delivers the service's reply with errCode 2 and errMsg, and the screen must
		// toast the message after the shown prefix.
		controller.newIntent(new Intent().putExtra("errCode", 2).putExtra("errMsg", "denied"));
		assertEquals("Error Message: denied", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeFinishes() {
		ShareHelperActivity share = openShare();
		share.findViewById(R.id.button_share_close).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void withoutNetworkNothingIsSent() {
		setNetwork(null);
		install("com.tencent.mm");
		install("com.sina.weibo");
		ShareHelperActivity share = openShare();
		int[] buttons = { R.id.button_share_weixin, R.id.button_share_pengyouquan, R.id.button_share_qqtouxiang,
				R.id.button_share_qqhaoyou, R.id.button_share_qzone, R.id.button_share_sinaweibo };
		for (int button : buttons) {
			// Resetting before each click ensures the toast checked belongs to this button, since
			// all six expect the same text.
			ShadowToast.reset();
			share.findViewById(button).performClick();
			assertEquals("网络未连接，请连接网络", ShadowToast.getTextOfLatestToast());
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withoutWeChatNothingIsSent() {
		giveNetwork();
		ShareHelperActivity share = openShare();
		// The network is up but the WeChat package isn't installed, so both buttons must toast and
		// the sending overlay must stay hidden.
		for (int button : new int[] { R.id.button_share_weixin, R.id.button_share_pengyouquan }) {
			ShadowToast.reset();
			share.findViewById(button).performClick();
			assertEquals("未安装微信，请先安装", ShadowToast.getTextOfLatestToast());
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, share.findViewById(R.id.relativelayout_share_dialog_sending).getVisibility());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withoutWeiboNothingIsSent() {
		giveNetwork();
		ShareHelperActivity share = openShare();
		share.findViewById(R.id.button_share_sinaweibo).performClick();
		assertEquals("未安装微博，请先安装", ShadowToast.getTextOfLatestToast());
		// The missing Weibo package stops the share before any intent is started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
