/*
 * Walks the screens reached from home under Robolectric: the three-page guide and its dots, the
 * editor buttons with their sound and result handling, the double-mode chooser, recreation on a
 * configuration change, and the about page. home() first stores the current versionCode in the
 * "config" preferences, so home opens as the splash would open it. open() takes the next intent an
 * activity started, checks its target class and builds that activity. Each step of a flow
 * therefore feeds the next.
 */
package com.ralvivel.fsffeegyhj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The guide, home to the one-person editor, double mode and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
	@Before
	public void setUp() {
		// isSoundOn is a static shared by every test in the JVM, and one test here turns it off,
		// so it is reset before each test.
		BasicData.isSoundOn = true;
	}

	private static int resId(View v) {
		// Robolectric records which drawable resource a background came from, so icon state is
		// compared by resource id, not by pixels.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Home as the splash opens it after the guide has been seen (so home starts no guide). */
	private StartActivity home() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("AppVersionCode",
				app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode).commit();
		return Robolectric.buildActivity(StartActivity.class,
				new Intent(app, StartActivity.class)).setup().get();
	}

	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so each call sees only starts since the
		// previous call; if nothing started, the getComponent call fails the test.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	@Test
	public void guideDotsFollowThePagesAndTheLastPageOpensHome() {
		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager_guide);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.viewGroup_indicator_guide);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// Pages 0 and 2 cover both ends. For each page, only the dot with the same index may show
		// the current drawable, e.g. page 2 gives default, default, current.
		for (int page : new int[] { 0, 2 }) {
			pager.setCurrentItem(page, false);
			for (int i = 0; i < 3; i++) {
				assertEquals(i == page ? R.drawable.indicator_current : R.drawable.indicator_default,
						shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
			}
		}
		ArrayList<View> last = new ArrayList<View>();
		// The last page's button is found by its text, not by an id, and the first match is
		// clicked.
		pager.findViewsWithText(last, "开始", View.FIND_VIEWS_WITH_TEXT);
		last.get(0).performClick();
		open(guide, StartActivity.class);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void editorButtonsOpenTheEditorWithVoiceWhenSoundOnAndResultTwoRedrawsTheIcon()
			throws Exception {
		StartActivity home = home();
		// The two sound pools are private fields read by reflection, and their shadows record
		// which raw resources were played.
		ShadowSoundPool boy = shadowOf((SoundPool) ReflectionHelpers.getField(home, "sp_boy"));
		ShadowSoundPool girl = shadowOf((SoundPool) ReflectionHelpers.getField(home, "sp_girl"));
		home.findViewById(R.id.btnEditorMale).performClick();
		IntentForResult male = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(EditorActivity.class.getName(), male.intent.getComponent().getClassName());
		assertEquals("male", male.intent.getStringExtra("editType"));
		// Both editor buttons start the editor for a result with request code 1, differing only in
		// the editType extra.
		assertEquals(1, male.requestCode);
		assertTrue(boy.wasResourcePlayed(R.raw.boy));

		// With sound off, the female button must still open the editor but must not play its
		// voice.
		BasicData.isSoundOn = false;
		home.findViewById(R.id.btnEditorFemale).performClick();
		IntentForResult female = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(EditorActivity.class.getName(), female.intent.getComponent().getClassName());
		assertEquals("female", female.intent.getStringExtra("editType"));
		assertEquals(1, female.requestCode);
		assertFalse(girl.wasResourcePlayed(R.raw.girl));

		// The sound was switched off in the editor: only result 2 redraws the icon.
		View icon = home.findViewById(R.id.imageview_soundswitch);
		// isSoundOn is already false here, so the icon keeping its on drawable after RESULT_OK
		// shows that this code leaves it alone.
		shadowOf(home).receiveResult(female.intent, Activity.RESULT_OK, new Intent());
		assertEquals(R.drawable.bt_homepage_sound_on, resId(icon));
		shadowOf(home).receiveResult(female.intent, 2, new Intent());
		assertEquals(R.drawable.bt_homepage_sound_off, resId(icon));
	}

	@Test
	public void doubleModeButtonsOpenEditor2WithTheirModeAndBackReturnsHome() throws Exception {
		StartActivity home = home();
		home.findViewById(R.id.btnDouble).performClick();
		ChooseDoubleModeActivity choose = open(home, ChooseDoubleModeActivity.class);
		int[] buttons = { R.id.btnDMode0, R.id.btnDMode1, R.id.btnDMode2 };
		// Button index m must send dmode as the string of m, e.g. btnDMode2 sends "2", with the
		// right-slide enter animation. The chooser stays open after each start.
		for (int m = 0; m < 3; m++) {
			choose.findViewById(buttons[m]).performClick();
			Intent it = shadowOf(choose).getNextStartedActivity();
			assertEquals(EditorActivity2.class.getName(), it.getComponent().getClassName());
			assertEquals("" + m, it.getStringExtra("dmode"));
			assertEquals(R.anim.in_from_right, shadowOf(choose).getPendingTransitionEnterAnimationResourceId());
		}
		assertFalse(choose.isFinishing());
		// Back finishes the chooser and sets the left-slide enter animation.
		choose.findViewById(R.id.btnGetBack).performClick();
		assertTrue(choose.isFinishing());
		assertEquals(R.anim.in_from_left, shadowOf(choose).getPendingTransitionEnterAnimationResourceId());
	}

	/** A configuration change recreates home (only leaving home ends the process). */
	@Test
	public void configurationChangeRecreatesHome() throws Exception {
		// Unlike home(), no versionCode is stored first; only the recreated instance and its sound
		// icon are checked.
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		StartActivity before = controller.get();
		controller.recreate();
		// A different instance proves recreation ran, and it must again draw the on icon that
		// follows from setUp's sound flag.
		assertNotSame(before, controller.get());
		assertEquals(R.drawable.bt_homepage_sound_on,
				resId(controller.get().findViewById(R.id.imageview_soundswitch)));
	}

	@Test
	public void aboutButtonOpensAboutPageAndBackReturnsHome() throws Exception {
		StartActivity home = home();
		home.findViewById(R.id.btnAboutus).performClick();
		AboutUsActivity about = open(home, AboutUsActivity.class);
		about.findViewById(R.id.btnGetBack).performClick();
		// Back on the about page finishes it rather than starting another screen.
		assertTrue(about.isFinishing());
	}
}
