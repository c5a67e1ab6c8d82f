package com.ralvivel.fsffeegyhj;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The grid pictures, decoded once and kept by resource id within an eighth of the app's memory.
 */
public class BitmapCacheLru {
	private static LruCache<String, Bitmap> mCache;

	public static void initBitmapCache(Context context) {
		if (mCache != null) {
			return;
		}
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int cacheSize = am.getMemoryClass() * 1024 * 1024 / 8;
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public static Bitmap get(String key) {
		return mCache.get(key);
	}

	public static void put(String key, Bitmap bitmap) {
		mCache.put(key, bitmap);
	}
}
