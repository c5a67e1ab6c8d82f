package com.ralvivel.fsffeegyhj;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The page's "myjsobj": a tap on person A or B in the page tells the editor which person to edit.
 */
public class JavaScriptObject {
	private Context mContext;
	private Handler mHandler;

	public JavaScriptObject(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/** 0 for person A, 1 for person B. */
	@JavascriptInterface
	public void changePosition(int position) {
		if (position == 0) {
			mHandler.sendEmptyMessage(EditorActivity2.MSG_CHANGE_POSITION_0);
		} else if (position == 1) {
			mHandler.sendEmptyMessage(EditorActivity2.MSG_CHANGE_POSITION_1);
		}
	}
}
