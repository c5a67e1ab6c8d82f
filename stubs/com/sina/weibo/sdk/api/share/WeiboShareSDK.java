// Stand-in for the Sina Weibo SDK (which no registry serves): Weibo is another app (package
// com.sina.weibo), looked up with PackageManager and sent posts with an Intent; its answer comes
// back as an Intent with "errCode" and "errMsg".
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {
	public static final String WEIBO_PACKAGE = "com.sina.weibo";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboShareAPI(context, appKey);
	}

	private static class WeiboShareAPI implements IWeiboShareAPI {
		private Context mContext;
		private String mAppKey;
		private String mRegisteredKey;

		WeiboShareAPI(Context context, String appKey) {
			mContext = context;
			mAppKey = appKey;
		}

		@Override
		public boolean isWeiboAppInstalled() {
			try {
				mContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return isWeiboAppInstalled();
		}

		@Override
		public void registerApp() {
			mRegisteredKey = mAppKey;
		}

		@Override
		public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			// There is no store here to download the Weibo app from.
		}

		@Override
		public boolean sendRequest(SendMessageToWeiboRequest request) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(WEIBO_PACKAGE);
			intent.setType("image/png");
			intent.putExtra("appKey", mRegisteredKey);
			intent.putExtra("transaction", request.transaction);
			intent.putExtra("imageData", request.message.mediaObject.imageData);
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				mContext.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra("errCode")) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra("errCode", 0);
			response.errMsg = intent.getStringExtra("errMsg");
			handler.onResponse(response);
			return true;
		}
	}
}
