// Stand-in for the Umeng analytics SDK, which no registry serves: each call is only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String LOG_TAG = "MobclickAgent";

	public static void setDebugMode(boolean debug) {
		Log.d(LOG_TAG, "setDebugMode " + debug);
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(LOG_TAG, "onEvent " + eventId);
	}

	public static void onResume(Context context) {
		Log.d(LOG_TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(LOG_TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onKillProcess(Context context) {
		Log.d(LOG_TAG, "onKillProcess");
	}
}
