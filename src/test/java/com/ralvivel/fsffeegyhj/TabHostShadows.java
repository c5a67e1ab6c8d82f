package com.ralvivel.fsffeegyhj;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list and never fills the TabWidget, which the
 * editors read; RealTabHost and RealTabSpec let the real TabHost run. The host's part that
 * Robolectric lacks is starting a tab's activity inside the editor (LocalActivityManager): it is
 * started here as Robolectric starts activities.
 */
public class TabHostShadows {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class EmbeddedActivities {
		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).create().get().getWindow();
		}
	}
}
