package com.ralvivel.fsffeegyhj;

import android.graphics.Bitmap;

/**
 * Holds the one picture that an editor hands to ShareHelperActivity.
 */
public class BitmapStore {
	private static Bitmap mBitmap;

	public static void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public static Bitmap getBitmap() {
		return mBitmap;
	}

	public static void delBitmap() {
		mBitmap = null;
	}
}
