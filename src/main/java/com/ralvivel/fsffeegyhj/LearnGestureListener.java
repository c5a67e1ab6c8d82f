/*
 * Logs each gesture callback from a GestureDetector under one tag and reports whether the gesture
 * was consumed; only onFling does more, accepting just a clear horizontal fling.
 */
package com.ralvivel.fsffeegyhj;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class LearnGestureListener extends GestureDetector.SimpleOnGestureListener{

	private Context mContext;
	private String appname = "myotee";
	private String LOG_TAG = "myoface";

	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		Log.d(LOG_TAG, "onSingleTapUp|" + ev.toString());
		return true;
	}
	@Override
	public void onShowPress(MotionEvent ev) {
		Log.d(LOG_TAG, "onShowPress|" + ev.toString());
	}

	@Override
	public void onLongPress(MotionEvent ev) {
		Log.d(LOG_TAG, "onLongPress|" + ev.toString());
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		Log.d(LOG_TAG, "onScroll|" + e1.toString());
		return true;
	}
	/**
	 * Returning true here lets the detector keep delivering the later callbacks of the same
	 * gesture.
	 */
	@Override
	public boolean onDown(MotionEvent ev) {
		Log.d(LOG_TAG, "onDownd|" + ev.toString());
		return true;
	}
	//快速滑动（类似于抛的动作）
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// Left swipe example: down at x=300, up at x=200 with velocityX -800 gives 100 > 50 and
		// 800 > 50, so true; vertical movement is never checked.
		Log.d(LOG_TAG, "onFling|" + e1.toString() + "|" + e2.toString() + "|" + velocityX + "|" + velocityY);
		// 水平滑动距离和速度都超过50时视为有效滑动
		if((e1.getX() - e2.getX() > 50)
				&& (Math.abs(velocityX) > 50)){
			return true;
		}
		if((e2.getX() - e1.getX() > 50)
				&& (Math.abs(velocityX) > 50)){
			return true;
		}
		return false;
	}
}
