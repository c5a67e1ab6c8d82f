// Stand-in for the Tencent QQ open SDK (which no registry serves): sign-in is a local session, and
// avatars and shares go to the QQ app (package com.tencent.mobileqq) with an Intent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private String mAppId;
	private String mOpenId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return mOpenId != null;
	}

	public String getOpenId() {
		return mOpenId;
	}

	/** Opens a local session; there is no server to sign in with. */
	public void login(Activity activity, String scope, IUiListener listener) {
		mOpenId = UUID.randomUUID().toString();
		JSONObject response = new JSONObject();
		try {
			response.put("openid", mOpenId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.onComplete(response);
	}

	/** There is no server to ask, so no answer comes. */
	public void requestAsync(String graphPath, Bundle params, String httpMethod, IUiListener listener, Object state) {
	}

	public void setAvatar(Activity activity, Bundle params, IUiListener listener) {
		sendToQQ(activity, Intent.ACTION_ATTACH_DATA, params, listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		sendToQQ(activity, Intent.ACTION_SEND, params, listener);
	}

	/** The QQ app answers later; only a missing app is reported, on the UI thread. */
	private void sendToQQ(Activity activity, String action, Bundle params, final IUiListener listener) {
		Intent intent = new Intent(action);
		intent.setPackage(QQ_PACKAGE);
		intent.setType("image/png");
		intent.putExtras(params);
		intent.putExtra("appId", mAppId);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onError(new UiError("QQ is not installed"));
				}
			});
		}
	}
}
