/*
 * Robolectric tests of the two-person editor, opened through ChooseDoubleModeActivity as a user
 * would open it. Each test drives the editor through tabs, the pager's grids, the page's
 * JavaScript bridge and the buttons. It then checks the choices stored in the static BasicData
 * arrays, the javascript: URLs logged by ShadowSizedWebView, toasts, files, broadcasts and
 * results. setUp resets that static state before every test, because the tests assert exact stored
 * values and the last URLs in the log.
 */
package com.ralvivel.fsffeegyhj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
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

/**
 * The shadows listed here apply to every test in the class, and ShadowSizedWebView.urls serves as
 * the log of everything the editor sent to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSizedWebView.class, TabHostShadows.RealTabHost.class,
		TabHostShadows.RealTabSpec.class, TabHostShadows.EmbeddedActivities.class })
public class EditorActivity2Test {

	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Covers three modes by two people. Every choice index goes to 0, and colour slots 1 and 3
		// get fixed strings, which the first test expects back with a "#" prefix as B's hair
		// colour and A's face colour.
		for (int m = 0; m < 3; m++) {
			for (int s = 0; s < 2; s++) {
				Arrays.fill(BasicData.itemIndexs2[m][s], 0);
				BasicData.itemIndexsColor2[m][s][1] = "2b1b0e";
				BasicData.itemIndexsColor2[m][s][3] = "ffe0c4";
			}
		}
		// Keeps the tutorial overlay hidden unless a test turns this flag on.
		BasicData.isNeverEnterEditorActivity2 = false;
		ShadowSizedWebView.urls.clear();
	}

	// Runs all work queued on the main looper, so posted messages and tab changes take effect
	// before the assertions.
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the mode on the chooser and opens the editor it starts; the page has loaded. */
	private EditorActivity2 open(int modeButton) {
		// Going through the chooser means the editor gets whatever extras the mode button puts on
		// the intent.
		ChooseDoubleModeActivity choose = Robolectric.buildActivity(ChooseDoubleModeActivity.class)
				.setup().get();
		choose.findViewById(modeButton).performClick();
		Intent intent = shadowOf(choose).getNextStartedActivity();
		EditorActivity2 act = Robolectric.buildActivity(EditorActivity2.class, intent).setup().get();
		WebView wv = (WebView) act.findViewById(R.id.webview);
		assertEquals("file:///android_asset/headEdit2.html", shadowOf(wv).getLastLoadedUrl());
		// Robolectric does not run the page, so onPageFinished is called by hand; after idling,
		// the editor has sent the initial people, which the first test reads from the URL log.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, "file:///android_asset/headEdit2.html");
		idle();
		return act;
	}

	private static void clickTab(EditorActivity2 act, int type) {
		((TabWidget) act.findViewById(android.R.id.tabs)).getChildTabViewAt(type).performClick();
		idle();
	}

	/** Taps an element of the grid that the pager shows. */
	private static GridView tapGrid(EditorActivity2 act, int element) {
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewpager);
		// The adapter shows who is being edited: myPageAdapter means person A's grids, and any
		// other adapter means person B's list.
		List<View> grids = pager.getAdapter() == act.myPageAdapter ? act.listGridViews
				: act.listGridViews2;
		GridView grid = (GridView) grids.get(pager.getCurrentItem());
		// A null view still reaches the grid's item listener with this position and id.
		grid.performItemClick(null, element, element);
		return grid;
	}

	/** Checks that the file is a square PNG and gives its side. */
	static int squarePngSide(File file) throws Exception {
		// The first 16 bytes are the 8-byte PNG signature plus the IHDR chunk's length and type.
		// Then come width and height as big-endian 32-bit ints, which readInt reads.
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		byte[] head = new byte[16];
		in.readFully(head);
		int width = in.readInt(), height = in.readInt();
		in.close();
		// Only the first four signature bytes are compared.
		assertEquals("\u0089PNG", new String(head, 0, 4, "ISO-8859-1"));
		assertTrue(width > 0);
		assertEquals(width, height);
		return width;
	}

	private static String lastUrl() {
		return ShadowSizedWebView.urls.get(ShadowSizedWebView.urls.size() - 1);
	}

	private static void switchPerson(EditorActivity2 act, int position) {
		WebView wv = (WebView) act.findViewById(R.id.webview);
		((JavaScriptObject) shadowOf(wv).getJavascriptInterface("myjsobj")).changePosition(position);
		idle();
	}

	@Test
	public void eachModeInitialisesBothPeopleOnThePage() throws Exception {
		int[] buttons = { R.id.btnDMode0, R.id.btnDMode1, R.id.btnDMode2 };
		// Expected values per mode index: the sexes of A and B, and A's bubble id.
		int[][] sexes = { { 0, 1 }, { 1, 1 }, { 0, 0 } };
		int[] bubbles = { 1, 3, 2 };
		for (int m = 0; m < 3; m++) {
			EditorActivity2 act = open(buttons[m]);
			String url = lastUrl();
			assertTrue(url, url.startsWith("javascript:initTwoPerson({"));
			// The call carries two objects separated by a comma, so wrapping the argument text in
			// brackets turns it into a JSON array of two: initTwoPerson({..},{..}) becomes
			// [{..},{..}].
			JSONArray people = new JSONArray("[" + url.substring(
					"javascript:initTwoPerson(".length(), url.length() - 1) + "]");
			JSONObject a = people.getJSONObject(0), b = people.getJSONObject(1);
			assertEquals(sexes[m][0], a.getJSONObject("sexual").getInt("id"));
			assertEquals(sexes[m][1], b.getJSONObject("sexual").getInt("id"));
			assertEquals("#2b1b0e", b.getJSONObject("hair").getString("color"));
			assertEquals("#ffe0c4", a.getJSONObject("face").getString("color"));
			assertEquals(1, a.getJSONObject("background").getInt("id"));
			assertEquals(bubbles[m], a.getJSONObject("bdBubble").getInt("id"));
			// Only person A carries the background.
			assertFalse(b.has("background"));
			// The loading cover goes 2 s after the page is given the people.
			View loading = act.findViewById(R.id.relativelayout_myoface_loading);
			assertEquals(View.VISIBLE, loading.getVisibility());
			ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
			assertEquals(View.GONE, loading.getVisibility());
		}
	}

	@Test
	public void tabsAndPagerMoveTogether() {
		EditorActivity2 act = open(R.id.btnDMode0);
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewpager);
		TabWidget tabs = (TabWidget) act.findViewById(android.R.id.tabs);
		int blue = context.getResources().getColor(R.color.tabtxt_selected_blue);
		// 16 tabs, where the tab index equals the pager page index.
		assertEquals(16, tabs.getTabCount());

		clickTab(act, 3);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(blue, ((TextView) tabs.getChildTabViewAt(3).findViewById(R.id.tv_title))
				.getCurrentTextColor());
		// Moving the pager directly must move the highlight too: tab 3 goes back to black and tab
		// 9 turns blue.
		pager.setCurrentItem(9);
		TextView title3 = (TextView) tabs.getChildTabViewAt(3).findViewById(R.id.tv_title);
		assertEquals(0xFF000000, title3.getCurrentTextColor());
		assertEquals(blue, ((TextView) tabs.getChildTabViewAt(9).findViewById(R.id.tv_title))
				.getCurrentTextColor());
		// Element 2 on page 9 is stored as 2 for mode 0, person A, type 9, and the page gets the
		// id one higher, 3.
		tapGrid(act, 2);
		assertEquals(2, BasicData.itemIndexs2[0][0][9]);
		assertEquals("javascript:changeGlass(3)", lastUrl());
	}

	@Test
	public void gridTapStoresTheChoiceMovesTheHighlightAndCallsThePage() {
		EditorActivity2 act = open(R.id.btnDMode0);
		clickTab(act, 3);
		GridView skins = tapGrid(act, 2);
		assertEquals(2, BasicData.itemIndexs2[0][0][3]);
		// The skin grid also stores a colour in slot 3, and the page receives it with "#" added.
		assertEquals("c68642", BasicData.itemIndexsColor2[0][0][3]);
		assertEquals("javascript:changeSkinColor('#c68642')", lastUrl());
		int green = context.getResources().getColor(R.color.gridview_selected_green);
		// A fresh view from the adapter still shows the highlight, so the adapter itself holds the
		// selection.
		assertEquals(green, ((ColorDrawable) skins.getAdapter().getView(2, null, skins)
				.getBackground()).getColor());
		assertFalse(green == ((ColorDrawable) skins.getAdapter().getView(0, null, skins)
				.getBackground()).getColor());

		// A new mouth resets the expression to its first element, stored and on the page.
		BasicData.itemIndexs2[0][0][14] = 2;
		clickTab(act, 6);
		tapGrid(act, 3);
		// Expression slot 14 goes back to 0. changeExpress is sent before changeMouth, and mouth
		// element 3 goes out as id 4.
		assertEquals(0, BasicData.itemIndexs2[0][0][14]);
		int n = ShadowSizedWebView.urls.size();
		assertEquals(Arrays.asList("javascript:changeExpress(1)", "javascript:changeMouth(4)"),
				ShadowSizedWebView.urls.subList(n - 2, n));
	}

	@Test
	public void pageSwitchToPersonBEditsPersonBAndSharesTheBackground() {
		EditorActivity2 act = open(R.id.btnDMode0);
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewpager);
		switchPerson(act, 1);
		// The switch to person B swaps the pager's adapter.
		assertSame(act.myPageAdapter2, pager.getAdapter());
		GridView hair = tapGrid(act, 1);
		// Person B in mode 0 has a different hair set from A's, with pic_s1_g_2 at element 1.
		assertEquals(R.drawable.pic_s1_g_2, hair.getAdapter().getItem(1));
		assertEquals(1, BasicData.itemIndexs2[0][1][0]);
		// Person A's hair slot stays untouched.
		assertEquals(0, BasicData.itemIndexs2[0][0][0]);
		assertEquals("javascript:changeHairB(2)", lastUrl());

		clickTab(act, 13);
		tapGrid(act, 2);
		// The background is shared: element 2 of tab 13 is stored for both people, and the page
		// gets it once as id 3.
		assertEquals("javascript:changeBackground(3)", lastUrl());
		assertEquals(2, BasicData.itemIndexs2[0][0][13]);
		assertEquals(2, BasicData.itemIndexs2[0][1][13]);

		switchPerson(act, 0);
		assertSame(act.myPageAdapter, pager.getAdapter());
		// Switching back restores A's adapter and keeps the pager on page 13.
		assertEquals(13, pager.getCurrentItem());
	}

	@Test
	public void bubbleTextWrapsAndIsRefusedWhenTooLong() {
		EditorActivity2 act = open(R.id.btnDMode0);
		clickTab(act, 15);
		// Element 1 of the bubble tab turns A's bubble on and shows the text box.
		tapGrid(act, 1);
		assertEquals(View.VISIBLE, act.findViewById(R.id.relativelayout_edittext).getVisibility());
		assertTrue(ShadowSizedWebView.urls.contains("javascript:bubbleChangeA(1)"));
		EditText text = (EditText) act.findViewById(R.id.et_qipao);
		View send = act.findViewById(R.id.btn_qipao);

		text.setText("abcdefghij'k");
		send.performClick();
		// A line holds ten units, so "&el&" goes in after the tenth letter. The quote is escaped
		// with a backslash for the JavaScript string literal.
		assertEquals("javascript:bubbleEditA('abcdefghij&el&\\'k')", lastUrl());

		int n = ShadowSizedWebView.urls.size();
		text.setText("一二三四五六七八九十一二三四五六");
		send.performClick();
		// Sixteen ideographs are refused with a toast.
		assertEquals("不能超过15个汉字", ShadowToast.getTextOfLatestToast());
		// 30 units, but 9 + 10 ideographs + 1 wrap into four lines.
		text.setText("abcdefghi一二三四五六七八九十j");
		send.performClick();
		assertEquals("不能超过3行", ShadowToast.getTextOfLatestToast());
		// Neither refused text reached the page, because the log length is unchanged.
		assertEquals(n, ShadowSizedWebView.urls.size());

		// Person B's text goes to B; switching B's bubble on brings A's back too.
		switchPerson(act, 1);
		tapGrid(act, 1);
		n = ShadowSizedWebView.urls.size();
		// Turning B's bubble on sends B's bubble with its empty text, then sends A's bubble and
		// text again, in that order.
		assertEquals(Arrays.asList("javascript:bubbleChangeB(2)", "javascript:bubbleEditB('')",
				"javascript:bubbleChangeA(1)", "javascript:bubbleEditA('abcdefghij&el&\\'k')"),
				ShadowSizedWebView.urls.subList(n - 4, n));
		text.setText("一二三四五六");
		send.performClick();
		// An ideograph counts as two units, so a ten-unit line breaks after five of them: 5 × 2 =
		// 10.
		assertEquals("javascript:bubbleEditB('一二三四五&el&六')", lastUrl());
	}

	@Test
	public void saveWritesASquarePngUnderMyoteeOrToastsWhyNot() throws Exception {
		EditorActivity2 act = open(R.id.btnDMode0);
		// The folder the editor saves pictures into.
		File dir = new File(Environment.getExternalStorageDirectory(), "myotee");
		act.findViewById(R.id.btnSave).performClick();
		// The save finishes in posted work, so the looper is advanced before reading the toast.
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		// With no storage state set, the save reports code 2 and creates no folder.
		assertEquals(ErrorMsg.getErrorMsg(0, 2), ShadowToast.getTextOfLatestToast());
		assertFalse(dir.exists());

		// A file where the folder goes makes the write fail, and the failure is shown.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir.getParentFile().mkdirs();
		assertTrue(dir.createNewFile());
		act.findViewById(R.id.btnSave).performClick();
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(ErrorMsg.getErrorMsg(0, 1), ShadowToast.getTextOfLatestToast());
		// Removed so the next save can create the folder.
		assertTrue(dir.delete());

		act.findViewById(R.id.btnSave).performClick();
		// cleanHalo goes out at once on the click; showHalo follows only after the posted save has
		// run.
		assertEquals("javascript:cleanHalo()", lastUrl());
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("javascript:showHalo()", lastUrl());
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		int width = squarePngSide(files[0]);
		// The picture's side equals the WebView's height.
		assertEquals(act.findViewById(R.id.webview).getHeight(), width);
		assertEquals(context.getString(R.string.picture_path) + files[0].getPath(),
				ShadowToast.getTextOfLatestToast());
		// The saved file is announced to the media scanner with its file URI.
		Intent scan = shadowOf(act.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(files[0]), scan.getData());
	}

	@Test
	public void tutorialShowsOnFirstEntryOnly() {
		BasicData.isNeverEnterEditorActivity2 = true;
		EditorActivity2 act = open(R.id.btnDMode1);
		View tutorial = act.findViewById(R.id.relativelayout_double_userlearn);
		assertEquals(View.VISIBLE, tutorial.getVisibility());
		// Entering writes 0 into the prefs; the default 1 would show that nothing was written.
		assertEquals(0, context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getInt("NeverEnteredEditorActivity2", 1));
		tutorial.performClick();
		assertEquals(View.GONE, tutorial.getVisibility());

		// A second entry shows no tutorial.
		act = open(R.id.btnDMode1);
		assertEquals(View.GONE, act.findViewById(R.id.relativelayout_double_userlearn)
				.getVisibility());
	}

	@Test
	public void backSetsResultTwo() {
		EditorActivity2 act = open(R.id.btnDMode2);
		act.findViewById(R.id.btnBackIndex).performClick();
		// Back finishes with result code 2.
		assertEquals(2, shadowOf(act).getResultCode());
		assertTrue(act.isFinishing());
	}
}
