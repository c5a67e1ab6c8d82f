/*
 * Robolectric tests of the one-person editor. Most tests open it directly with an "editType" extra
 * of "male" or "female". openFromHome goes through StartActivity's buttons instead and checks the
 * request code, the loaded page and the initOnePerson JSON. The tests then drive grid taps, bubble
 * text, save, share, back and the tutorial. They check BasicData, the URL log from
 * ShadowSizedWebView, toasts, files, broadcasts, BitmapStore and the activity result. setUp resets
 * the shared static state first.
 */
package com.ralvivel.fsffeegyhj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabWidget;


import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSizedWebView.class, TabHostShadows.RealTabHost.class,
		TabHostShadows.RealTabSpec.class, TabHostShadows.EmbeddedActivities.class })
public class EditorActivityTest {

	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// itemIndexs is indexed by sex first, [0] for male and [1] for female, as the female tap
		// below shows.
		for (int s = 0; s < 2; s++) {
			Arrays.fill(BasicData.itemIndexs[s], 0);
		}
		BasicData.isNeverEnterEditorActivity = false;
		// Cleared so the share test sees only the bitmap its own click produced.
		BitmapStore.delBitmap();
		ShadowSizedWebView.urls.clear();
		// The guide has been seen, so home starts only what its buttons start.
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putInt("AppVersionCode", Integer.MAX_VALUE).commit();
	}

	// Starts the editor straight from an intent and idles once; the page-finished callback is not
	// fired on this path.
	private EditorActivity open(String type) {
		Intent intent = new Intent(context, EditorActivity.class);
		intent.putExtra("editType", type);
		EditorActivity act = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return act;
	}

	private void openFromHome(int buttonId, int sex, int hairPic, int clothPic) throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(buttonId).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(start)
				.getNextStartedActivityForResult();
		// The home buttons start the editor for a result with request code 1.
		assertEquals(1, started.requestCode);
		EditorActivity act = Robolectric.buildActivity(EditorActivity.class, started.intent)
				.setup().get();
		WebView wv = (WebView) act.findViewById(R.id.webview);
		assertEquals("file:///android_asset/headEdit.html", shadowOf(wv).getLastLoadedUrl());
		shadowOf(wv).getWebViewClient().onPageFinished(wv, "file:///android_asset/headEdit.html");
		shadowOf(Looper.getMainLooper()).idle();

		String url = shadowOf(wv).getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:initOnePerson({"));
		// initOnePerson carries a single object, so the argument text between the parentheses
		// parses directly.
		JSONObject person = new JSONObject(url.substring("javascript:initOnePerson(".length(),
				url.length() - 1));
		assertEquals(sex, person.getJSONObject("sexual").getInt("id"));
		assertEquals("#2b1b0e", person.getJSONObject("hair").getString("color"));
		// The first drawable in grid 0 and grid 10 differs by sex, as the two callers pass.
		assertEquals(hairPic, ((GridView) act.listGridViews.get(0)).getAdapter().getItem(0));
		assertEquals(clothPic, ((GridView) act.listGridViews.get(10)).getAdapter().getItem(0));
		assertEquals(16, act.listGridViews.size());
	}

	@Test
	public void maleButtonOpensMaleEditor() throws Exception {
		openFromHome(R.id.btnEditorMale, 0, R.drawable.pic_s1_1, R.drawable.pic_s8_1);
	}

	@Test
	public void femaleButtonOpensFemaleEditor() throws Exception {
		openFromHome(R.id.btnEditorFemale, 1, R.drawable.pic_s1_g_1, R.drawable.pic_s8_g_1);
	}

	private void tap(EditorActivity act, int type, int element) {
		((TabWidget) act.findViewById(android.R.id.tabs)).getChildTabViewAt(type).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) act.listGridViews.get(type);
		grid.performItemClick(null, element, element);
	}

	private String lastUrl() {
		return ShadowSizedWebView.urls.get(ShadowSizedWebView.urls.size() - 1);
	}

	@Test
	public void gridTapStoresHighlightsAndCallsThePage() {
		EditorActivity act = open("female");
		// A non-zero expression is set in advance so that its reset can be seen.
		BasicData.itemIndexs[1][14] = 3;

		tap(act, 5, 2);
		assertEquals(2, BasicData.itemIndexs[1][5]);
		GridView eyes = (GridView) act.listGridViews.get(5);
		int green = context.getResources().getColor(R.color.gridview_selected_green);
		assertEquals(green, ((ColorDrawable) eyes.getAdapter().getView(2, null, eyes)
				.getBackground()).getColor());
		assertFalse(green == ((ColorDrawable) eyes.getAdapter().getView(0, null, eyes)
				.getBackground()).getColor());
		// A new eye resets the expression, stored and on the page, before the eye is drawn.
		assertEquals(0, BasicData.itemIndexs[1][14]);
		int n = ShadowSizedWebView.urls.size();
		// The expression reset reaches the page first, and eye element 2 goes out as id 3.
		assertEquals(Arrays.asList("javascript:changeExpress(1)", "javascript:changeEye(3)"),
				ShadowSizedWebView.urls.subList(n - 2, n));
		// The male slot is left alone.
		assertEquals(0, BasicData.itemIndexs[0][5]);

		tap(act, 1, 2);
		// Element 2 on the hair tab stores its colour in the female colour slot 1, and the page
		// gets it with "#".
		assertEquals("c8a04b", BasicData.itemIndexsColor[1][1]);
		assertEquals("javascript:changeHairColor('#c8a04b')", lastUrl());
	}

	@Test
	public void bubbleTextGoesToPersonA() {
		EditorActivity act = open("male");
		View box = act.findViewById(R.id.relativelayout_edittext);

		tap(act, 15, 1);
		assertEquals(View.VISIBLE, box.getVisibility());
		View text = act.findViewById(R.id.et_qipao);
		// Showing the box also focuses the text field.
		assertTrue(text.isFocused());
		// Robolectric's Activity reports only the focus a test gives it.
		shadowOf(act).setCurrentFocus(text);
		assertTrue(ShadowSizedWebView.urls.contains("javascript:bubbleChangeA(1)"));
		((EditText) text).setText("abcdefghijk");
		act.findViewById(R.id.btn_qipao).performClick();
		// Ten letters fill a line, so "&el&" is inserted before the "k".
		assertEquals("javascript:bubbleEditA('abcdefghij&el&k')", lastUrl());

		// Switching the bubble on again sends the text it already has.
		tap(act, 15, 1);
		assertEquals("javascript:bubbleEditA('abcdefghij&el&k')", lastUrl());
		tap(act, 15, 0);
		assertEquals(View.INVISIBLE, box.getVisibility());
		// Element 0 switches the bubble off. The box becomes INVISIBLE, not GONE, and the page
		// clears A's text.
		assertEquals("javascript:cleanBubbleTextA(1)", lastUrl());
	}

	@Test
	public void saveWritesSquarePngUnderMyotee() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EditorActivity act = open("male");
		act.findViewById(R.id.btnSave).performClick();
		// cleanHalo is sent on the click itself, before the posted save.
		assertEquals("javascript:cleanHalo()", lastUrl());
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

		File dir = new File(Environment.getExternalStorageDirectory(), "myotee");
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		// The file is a PNG, and squarePngSide asserts that it is square.
		assertTrue(files[0].getName().endsWith(".png"));
		EditorActivity2Test.squarePngSide(files[0]);
		assertEquals(context.getString(R.string.picture_path) + files[0].getPath(),
				ShadowToast.getTextOfLatestToast());
		Intent scan = shadowOf(act.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(files[0]), scan.getData());
		assertEquals("javascript:showHalo()", lastUrl());
	}

	@Test
	public void saveWithoutStorageOrAWritableFolderShowsErrorMsg() throws Exception {
		// With storage removed, the save reports module 0 code 2 and no folder is made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		EditorActivity act = open("male");
		act.findViewById(R.id.btnSave).performClick();
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(ErrorMsg.getErrorMsg(0, 2), ShadowToast.getTextOfLatestToast());
		File dir = new File(Environment.getExternalStorageDirectory(), "myotee");
		assertFalse(dir.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir.getParentFile().mkdirs();
		assertTrue(dir.createNewFile());
		act.findViewById(R.id.btnSave).performClick();
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		// A file in place of the folder makes the write fail with code 1.
		assertEquals(ErrorMsg.getErrorMsg(0, 1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareHandsSquarePictureToShareHelper() {
		String[] types = { "male", "female" };
		for (int s = 0; s < 2; s++) {
			// Cleared on each pass, so the bitmap checked belongs to this sex.
			BitmapStore.delBitmap();
			EditorActivity act = open(types[s]);
			act.findViewById(R.id.btnShare).performClick();
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Intent share = shadowOf(act).getNextStartedActivity();
			assertEquals(ShareHelperActivity.class.getName(), share.getComponent().getClassName());
			// "from" is "smode" plus the sex index: smode0 for male, smode1 for female.
			assertEquals("smode" + s, share.getExtras().getString("from"));
			// The picture itself is read back from BitmapStore and must be square.
			Bitmap bitmap = BitmapStore.getBitmap();
			assertTrue(bitmap.getWidth() > 0);
			assertEquals(bitmap.getWidth(), bitmap.getHeight());
		}
	}

	@Test
	public void backSetsResult2AndFinishes() {
		EditorActivity act = open("male");
		act.findViewById(R.id.btnBackIndex).performClick();
		assertEquals(2, shadowOf(act).getResultCode());
		assertTrue(act.isFinishing());
		// Leaving uses in_from_left as its enter animation.
		assertEquals(R.anim.in_from_left, shadowOf(act).getPendingTransitionEnterAnimationResourceId());
	}

	// Sends down, an optional move, then up over 40 ms; equal y values make a plain tap with no
	// move event.
	private void touch(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		if (y1 != y0) {
			// The move is placed halfway between y0 and y1 and already uses x1.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, (y0 + y1) / 2, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void tutorialShowsOnceAndGoesOnTap() {
		BasicData.isNeverEnterEditorActivity = true;
		EditorActivity act = open("male");
		View learn = act.findViewById(R.id.relativelayout_userlearn);
		assertEquals(View.VISIBLE, learn.getVisibility());
		// Entering clears both the in-memory flag and the stored preference.
		assertFalse(BasicData.isNeverEnterEditorActivity);
		assertEquals(0, context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getInt("NeverEnteredEditorActivity", 1));

		// An up-down fling is not the detector's, so the overlay stays; a tap takes it away.
		touch(learn, 100, 100, 100, 300);
		assertEquals(View.VISIBLE, learn.getVisibility());
		touch(learn, 100, 100, 100, 100);
		assertEquals(View.GONE, learn.getVisibility());

		// A later entry, here as female, shows no tutorial.
		assertEquals(View.GONE, open("female").findViewById(R.id.relativelayout_userlearn)
				.getVisibility());
	}
}
