// Stand-in for the WeChat open SDK (which no registry serves): WeChat is another app (package
// com.tencent.mm), looked up with PackageManager and sent requests with an Intent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Builds an IWXAPI that finds the WeChat app with PackageManager and sends it requests as
 * ACTION_SEND Intents.
 */
public class WXAPIFactory {
	public static final String WX_PACKAGE = "com.tencent.mm";

	/**
	 * checkSignature is ignored in this stub, unlike the WeChat SDK, which uses it to verify the
	 * WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXAPI(context, appId);
	}

	private static class WXAPI implements IWXAPI {
		private Context mContext;
		private String mAppId;

		WXAPI(Context context, String appId) {
			mContext = context;
			mAppId = appId;
		}

		@Override
		public void registerApp(String appId) {
			mAppId = appId;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(WX_PACKAGE);
			intent.setType("image/png");
			intent.putExtra("appId", mAppId);
			intent.putExtra("transaction", req.transaction);
			intent.putExtra("scene", req.scene);
			intent.putExtra("imageData", req.message.mediaObject.imageData);
			intent.putExtra("thumbData", req.message.thumbData);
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
		public boolean isWXAppInstalled() {
			try {
				mContext.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return isWXAppInstalled();
		}
	}
}
