/*
 * Checks where the splash leads at start-up and that home's settings survive into a later start.
 * setUp resets the BasicData statics to their defaults before each test, because statics outlive a
 * single test in one JVM. launch() builds the splash, waits in real time for it to finish, and
 * returns the intent it started. The first test inverts the statics so that only the splash can
 * have restored them. The second flips the sound switch at home and relaunches to read it back.
 */
package com.ralvivel.fsffeegyhj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start (splash, then guide or home) and the home sound switch kept across a new start. */
@RunWith(RobolectricTestRunner.class)
public class HomeLaunchTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		BasicData.isSoundOn = true;
		BasicData.isShakeOn = false;
		BasicData.isNeverEnterEditorActivity = true;
		BasicData.isNeverEnterEditorActivity2 = true;
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** Starts the launcher as Android does and waits (at most 5 s) for its 2 s splash to hand over. */
	private Intent launch() throws InterruptedException {
		// The wait uses real sleeps, not looper idling: 50 rounds of 100 ms give the 5 s ceiling,
		// so a 2 s splash ends after about 20 rounds.
		Activity splash = Robolectric.buildActivity(LoadingPageActivity.class).setup().get();
		for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
			Thread.sleep(100);
		}
		assertTrue("splash still open after 5 s", splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensGuideAndStoresVersionThenLaterRunOpensHomeWithStoredSettings()
			throws Exception {
		BasicData.isSoundOn = false;
		BasicData.isShakeOn = true;
		BasicData.isNeverEnterEditorActivity = false;
		BasicData.isNeverEnterEditorActivity2 = false;
		// Every flag was set opposite to its default just above, so the default values asserted
		// below must have been written by this launch.
		Intent first = launch();
		assertEquals(GuidePageActivity.class.getName(), first.getComponent().getClassName());
		int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		assertTrue(versionCode > 0);
		// The first launch must store the package's versionCode under AppVersionCode; with it
		// stored, the next launch goes to home instead of the guide.
		assertEquals(versionCode, prefs().getInt("AppVersionCode", 0));
		// Nothing stored: sound on, shake off, neither editor entered yet.
		assertTrue(BasicData.isSoundOn);
		assertFalse(BasicData.isShakeOn);
		assertTrue(BasicData.isNeverEnterEditorActivity);
		assertTrue(BasicData.isNeverEnterEditorActivity2);

		// Flags are stored as ints, 0 for false and 1 for true. Each one here is the opposite of
		// its default, so each value read back proves it came from preferences. commit() writes
		// synchronously before the next launch reads.
		prefs().edit().putInt("SwitchSoundOn", 0).putInt("SwitchShakeOn", 1)
				.putInt("NeverEnteredEditorActivity", 0)
				.putInt("NeverEnteredEditorActivity2", 0).commit();
		Intent later = launch();
		assertEquals(StartActivity.class.getName(), later.getComponent().getClassName());
		assertFalse(BasicData.isSoundOn);
		assertTrue(BasicData.isShakeOn);
		assertFalse(BasicData.isNeverEnterEditorActivity);
		assertFalse(BasicData.isNeverEnterEditorActivity2);
	}

	@Test
	public void soundSwitchTappedAtHomeIsReadBackByTheNextStart() throws Exception {
		// Storing the current versionCode skips the guide, so launch() returns the home intent
		// that home is then built from.
		prefs().edit().putInt("AppVersionCode",
				app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode).commit();
		StartActivity home = Robolectric.buildActivity(StartActivity.class, launch()).setup().get();
		ImageView icon = (ImageView) home.findViewById(R.id.imageview_soundswitch);
		assertEquals(R.drawable.bt_homepage_sound_on, shadowOf(icon.getBackground()).getCreatedFromResId());
		icon.performClick();
		assertFalse(BasicData.isSoundOn);
		assertEquals(R.drawable.bt_homepage_sound_off, shadowOf(icon.getBackground()).getCreatedFromResId());

		BasicData.isSoundOn = true; // a new process starts from the default
		assertEquals(StartActivity.class.getName(), launch().getComponent().getClassName());
		// isSoundOn was just forced back to true, so only the stored switch can have turned it off
		// again.
		assertFalse(BasicData.isSoundOn);
	}
}
